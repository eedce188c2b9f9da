package com.galtebex.tlx10.common.license;

import com.galtebex.tlx10.common.persistence.Configuration;
import com.galtebex.tlx10.common.persistence.entities.domain.setting.audit.LogonHistoryFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class LicenseValidator
{
    /**
     * Also sets how many characters are taken after the marker: "yyyy-MM-dd" is 10 characters
     * long.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Marker that a decoded license key must contain; the expiry date follows directly after it.
     * Changing it invalidates all existing license keys.
     */
    public static String SECRET = "|LICENSE_SECRET|";

    /**
     * Checks if the license is expiring in less than 14 days.
     * Takes into account the showLicenseWarning configuration property.
     * @return true if the license is expiring in less than 14 days.
     * @throws LicenseExpiredException if the license is expired.
     * @throws LicenseMissingOrInvalidException if the license key is corrupt or no license
     * is supplied and more than 10 users have logged in.
     */
    public static boolean isLicenseExpiring() throws LicenseMissingOrInvalidException, LicenseExpiredException
    {
        String storedLicense = Configuration.getInstance("DEFAULT").getLicense();
        if (storedLicense != null)
        {
            long daysToExpire = validateLicense(storedLicense);
            // An expired or corrupt key still throws here. The warning setting only decides
            // whether the 14-day check is reported.
            if (Configuration.getInstance("DEFAULT").getShowLicenseWarning())
            {
                return daysToExpire < 14;
            }
        }
        else
        {
            // With no license, up to 10 distinct logins are allowed. The 11th makes this throw.
            if (LogonHistoryFactory.getDistinctLogins() > 10)
            {
                throw new LicenseMissingOrInvalidException();
            }
        }

        return false;
    }

    /**
     * Gets the expiration date from the configured license key, without checking whether it has passed.
     * @return expiration date, or an empty string if there is no license or it's invalid.
     */
    public static String getLicenseExpire()
    {
        String storedLicense = Configuration.getInstance("DEFAULT").getLicense();
        if (storedLicense != null)
        {
            try {
                return getExpiryString(storedLicense);
            } catch (LicenseMissingOrInvalidException e) {
                return "";
            }
        }
        else
            return "";
    }

    /**
     * Validates license key (expiration date). Does not check for maximum installations or users.
     * @param key The license key.
     * @return The number of days left until the license expires
     * @throws LicenseExpiredException if the license is expired.
     * @throws LicenseMissingOrInvalidException if the license key is corrupt.
     */
    public static long validateLicense(String key) throws LicenseExpiredException, LicenseMissingOrInvalidException {
        try
        {
            String dateString = getExpiryString(key);
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            Date expiryDate = dateFormat.parse(dateString);
            // The parsed date is midnight at the start of the expiry day, so the key counts as
            // expired from that midnight on.
            int compare = new Date().compareTo(expiryDate);
            if (compare > 0)
            {
                throw new LicenseExpiredException();
            }
            long ms = expiryDate.getTime() - new Date().getTime();
            // Truncates toward zero: 36 hours left gives 1 day, and 20 hours left gives 0 days.
            return TimeUnit.DAYS.convert(ms, TimeUnit.MILLISECONDS);
        }
        catch(LicenseExpiredException e)
        {
            // Rethrown so the Throwable handler below does not turn an expiry into an invalid-key
            // error.
            throw e;
        }
        catch (Throwable t)
        {
            // Any decode, substring or parse failure is reported as a missing or invalid license.
            throw new LicenseMissingOrInvalidException();
        }
    }

    public static String getExpiryString(String key) throws LicenseMissingOrInvalidException {
        String decodedKey = LicenseHelper.decode(key);
        if (decodedKey.indexOf(SECRET) == -1)
        {
            throw new LicenseMissingOrInvalidException();
        }
        // The 10 characters right after the first marker are the expiry date, and any trailing
        // text is ignored. Fewer than 10 characters after the marker throws
        // StringIndexOutOfBoundsException.
        return decodedKey.substring(decodedKey.indexOf(SECRET) + SECRET.length()).substring(0, DATE_FORMAT.length());
    }
}
