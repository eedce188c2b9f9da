/*
 * STAND-IN: the maker's license-key decoding is not part of this project. This replacement
 * decodes no key: it returns an empty text, which holds no license marker, so LicenseValidator
 * refuses every stored key with LicenseMissingOrInvalidException.
 */
package com.galtebex.tlx10.common.license;

public final class LicenseHelper
{
    private LicenseHelper()
    {
    }

    public static String decode(String key)
    {
        return "";
    }
}
