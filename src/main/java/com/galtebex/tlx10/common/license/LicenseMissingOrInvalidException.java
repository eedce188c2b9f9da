package com.galtebex.tlx10.common.license;

/**
 * The license key is corrupt, or no key is stored while more than the unlicensed number of users
 * have logged in.
 */
public class LicenseMissingOrInvalidException extends Exception
{
    public LicenseMissingOrInvalidException()
    {
        // Missing and corrupt keys share one message and cannot be told apart.
        super("The license is missing or invalid");
    }
}
