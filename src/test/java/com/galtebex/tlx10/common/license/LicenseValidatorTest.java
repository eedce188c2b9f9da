/*
 * Tests license validation against the logon history in the settings database. The number of
 * distinct user names that have logged on decides whether running without a key is allowed: up to
 * ten names pass, and the eleventh throws. A stored key is also expected to be refused by every
 * entry point. Each test counts from the rows already present, so leftover history does not change
 * the outcome.
 */
package com.galtebex.tlx10.common.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtebex.tlx10.common.DatabaseTest;
import com.galtebex.tlx10.common.configuration.ConfigurationProperties;
import com.galtebex.tlx10.common.persistence.Configuration;
import com.galtebex.tlx10.common.persistence.UnitOfWork;
import com.galtebex.tlx10.common.persistence.entities.domain.setting.audit.LogonHistory;
import com.galtebex.tlx10.common.persistence.entities.domain.setting.audit.LogonHistoryFactory;

import java.util.Date;

import org.junit.jupiter.api.Test;

class LicenseValidatorTest extends DatabaseTest {

    /**
     * Writes one LOGON history row in which only the user name varies, so each call adds at most
     * one distinct login.
     */
    private static void logon(String userName) {
        UnitOfWork.getSettingsSession().persist(new LogonHistory("LOGON", "127.0.0.1", "JDEUSER", userName, "junit", new Date(), "JDV"));
    }

    @Test
    void distinctLoginsCountUserNames() {
        int before = LogonHistoryFactory.getDistinctLogins();
        logon("history-a");
        logon("history-a");
        logon("history-b");
        // Three rows with two distinct names raise the count by two, not three.
        assertEquals(before + 2, LogonHistoryFactory.getDistinctLogins());
    }

    @Test
    void withoutKeyOnlyTenUsersPass() throws Exception {
        // Logons are added until exactly ten distinct names exist, whatever count the database
        // started with.
        for (int user = LogonHistoryFactory.getDistinctLogins(); user < 10; user++) {
            logon("user" + user);
        }
        assertEquals(10, LogonHistoryFactory.getDistinctLogins());
        assertFalse(LicenseValidator.isLicenseExpiring());
        // With no key stored there is no expiry, so the result is an empty string.
        assertEquals("", LicenseValidator.getLicenseExpire());

        // The eleventh distinct name goes past the unlicensed limit.
        logon("one-too-many");
        assertThrows(LicenseMissingOrInvalidException.class, LicenseValidator::isLicenseExpiring);
    }

    @Test
    void storedKeyIsRefused() throws Exception {
        // The key is written to the default configuration, where the validator reads it.
        // isLicenseExpiring, validateLicense and getExpiryString all throw for it, and the expiry
        // string stays empty.
        Configuration.getInstance(ConfigurationProperties.DEFAULT_CONFIG).updatePropertyValue(ConfigurationProperties.LICENSE_KEY, "SOME-KEY");
        assertThrows(LicenseMissingOrInvalidException.class, LicenseValidator::isLicenseExpiring);
        assertThrows(LicenseMissingOrInvalidException.class, () -> LicenseValidator.validateLicense("SOME-KEY"));
        assertThrows(LicenseMissingOrInvalidException.class, () -> LicenseValidator.getExpiryString("SOME-KEY"));
        assertEquals("", LicenseValidator.getLicenseExpire());
    }
}
