package com.galtebex.tlx10.common.license;

/**
 * The license key is valid but its expiry date has passed.
 */
public class LicenseExpiredException extends Exception
{
    public LicenseExpiredException()
    {
        // Kept apart from LicenseMissingOrInvalidException so callers can handle expiry
        // separately.
        super("The license has expired");
    }
}
