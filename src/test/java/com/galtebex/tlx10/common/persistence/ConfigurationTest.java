/*
 * Tests Configuration, the per-instance settings store. A value is looked up in the instance
 * first, then in DEFAULT_CONFIG, then in the built-in default. Large values are kept apart from
 * the regular properties. The dialect is stored by its Hibernate value and shown by its display
 * name. updatePropertyValue enforces options, the current user's groups and the presence of an SSL
 * certificate, while updatePropertyValueWithoutChecks skips those checks. The file also covers
 * OptionsHelper and reading the private key through JWTHelper. Every write is rolled back by
 * DatabaseTest after each test.
 */
package com.galtebex.tlx10.common.persistence;

import static com.galtebex.tlx10.common.configuration.ConfigurationProperties.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtebex.tlx10.common.DatabaseTest;
import com.galtebex.tlx10.common.configuration.Constants;
import com.galtebex.tlx10.common.configuration.OptionsHelper;
import com.galtebex.tlx10.common.configuration.ConfigurationProperties;
import com.galtebex.tlx10.common.security.jwt.JWTHelper;

import org.junit.jupiter.api.Test;

class ConfigurationTest extends DatabaseTest {

    private final Configuration instance = Configuration.getInstance("config-test");
    /**
     * The defaults object is shared by all instances, so writing through it changes what the
     * instance reads whenever the instance holds no value of its own.
     */
    private final Configuration defaults = Configuration.getInstance(DEFAULT_CONFIG);

    @Test
    void valueComesFromInstanceThenDefaultThenBuiltIn() throws Exception {
        // Worked trace: the built-in value is 30, a default of 40 overrides it, an instance value
        // of 50 overrides that, and deleting the instance value brings back 40.
        assertEquals("30", instance.getPropertyValue(MAX_FREQUENCY));
        defaults.updatePropertyValue(MAX_FREQUENCY, "40");
        assertEquals("40", instance.getPropertyValue(MAX_FREQUENCY));
        instance.updatePropertyValue(MAX_FREQUENCY, "50");
        assertEquals("50", instance.getPropertyValue(MAX_FREQUENCY));
        instance.deletePropertyValue(MAX_FREQUENCY);
        assertEquals("40", instance.getPropertyValue(MAX_FREQUENCY));

        // A certificate is stored as a large property. getConfigurationProperty therefore finds
        // nothing, getConfigurationPropertyLarge holds the value, and getPropertyValue reads it
        // from either store.
        instance.updatePropertyValue(SAML2_X509_CERT, "CERTIFICATE");
        assertEquals("CERTIFICATE", instance.getConfigurationPropertyLarge(SAML2_X509_CERT).getValue());
        assertNull(instance.getConfigurationProperty(SAML2_X509_CERT));
        assertEquals("CERTIFICATE", instance.getPropertyValue(SAML2_X509_CERT));
    }

    @Test
    void typedGettersReadTheirOwnSettings() {
        String[][] values = {{ADMIN_GROUP, "Admins"}, {READ_ONLY_GROUP, "Readers"}, {LICENSE_KEY, "KEY"},
                {SHOW_LICENSE_WARNING, "true"}, {ENABLE_SSL, "true"}, {USE_SYSTEM_TRUST_STORE, "true"},
                {JAVA_OPTIONS, "-Xmx1g"}, {CONTEXT_PATH, "/logon"}};
        // All three boolean getters read false while their settings are unset.
        assertFalse(instance.getShowLicenseWarning() || instance.getUseSSL() || instance.getUseSystemTrustStore());
        for (String[] value : values) {
            // The checks are skipped, so group names the current context does not hold, and a key,
            // can be stored directly.
            instance.updatePropertyValueWithoutChecks(value[0], value[1], false);
        }
        assertEquals("Admins", instance.getAdminGroup());
        assertEquals("Readers", instance.getReadOnlyGroup());
        assertEquals("KEY", instance.getLicense());
        assertTrue(instance.getShowLicenseWarning() && instance.getUseSSL() && instance.getUseSystemTrustStore());
        assertEquals("-Xmx1g", instance.getJavaOptions());
        assertEquals("/logon", instance.getContextPath());
    }

    @Test
    void dialectIsStoredByValueAndShownByName() throws Exception {
        // The display name "Oracle" is accepted, and the stored row holds the Hibernate dialect
        // class.
        defaults.updatePropertyValue(DIALECT, "Oracle");
        assertEquals(DatabaseDialect.ORACLE.getValue(), defaults.getConfigurationProperty(DIALECT).getValue());
        assertEquals("Oracle", instance.getPropertyValue(DIALECT));
        // By default the display name is returned; passing false returns the stored value instead.
        assertEquals(DatabaseDialect.ORACLE.getValue(), instance.getPropertyValue(DIALECT, false));
    }

    @Test
    void unknownNameAndEmptyRequiredValueAreRefused() {
        // Unknown names are refused on read and on write with an IllegalStateException that names
        // the property.
        IllegalStateException unknown = assertThrows(IllegalStateException.class, () -> instance.getPropertyValue("noSuchName"));
        assertEquals("Invalid property name: noSuchName", unknown.getMessage());
        assertThrows(IllegalStateException.class, () -> instance.updatePropertyValue("noSuchName", "x"));
        // With these two flags, reading the SMTP server while it has no value throws instead of
        // returning empty.
        assertThrows(IllegalStateException.class, () -> instance.getPropertyValue(SMTP_SERVER, true, false));
    }

    @Test
    void updateChecksOptionsGroupsAndCertificate() throws Exception {
        // The protocol must be one of its options, so "ftp" is refused and "https" is stored; the
        // unchecked update stores "ftp" anyway.
        assertThrows(IllegalStateException.class, () -> instance.updatePropertyValue(JDE_WEB_PROTOCOL, "ftp"));
        instance.updatePropertyValue(JDE_WEB_PROTOCOL, "https");
        assertEquals("https", instance.getPropertyValue(JDE_WEB_PROTOCOL));
        instance.updatePropertyValueWithoutChecks(JDE_WEB_PROTOCOL, "ftp", false);
        assertEquals("ftp", instance.getPropertyValue(JDE_WEB_PROTOCOL));

        // Group settings accept only groups of the logged-in user. "Admins" passes, "Others" is
        // refused, and the refused write leaves the admin group unchanged.
        login("alice", "Admins", "Users");
        instance.updatePropertyValue(ADMIN_GROUP, "Admins");
        assertThrows(IllegalStateException.class, () -> instance.updatePropertyValue(READ_ONLY_GROUP, "Others"));
        assertEquals("Admins", instance.getAdminGroup());

        // SSL can be enabled only once a certificate is available, and none exists in the test
        // setup.
        IllegalStateException noCertificate = assertThrows(IllegalStateException.class, () -> instance.updatePropertyValue(ENABLE_SSL, "true"));
        assertEquals("There is no SSL certificate available", noCertificate.getMessage());
    }

    @Test
    void dasAndAisProtocolsAreApart() throws Exception {
        // Each protocol is kept under its own name, so setting one does not change the other.
        instance.updatePropertyValue(DAS_PROTOCOL, "https");
        instance.updatePropertyValue(JDE_AIS_PROTOCOL, "http");
        assertEquals("https", instance.getPropertyValue(DAS_PROTOCOL));
        assertEquals("http", instance.getPropertyValue(JDE_AIS_PROTOCOL));
    }

    @Test
    void optionsOfAProperty() throws Exception {
        // Dialect options are the display names in enum order. Group options are the current
        // user's groups in the order they were given. A field that has no options throws.
        assertArrayEquals(new String[] {"H2", "Oracle", "SQL Server (2012+)"},
                OptionsHelper.getOptionsByProperty(ConfigurationProperties.class.getField("DIALECT")));
        login("bob", "Users", "Sales");
        assertArrayEquals(new String[] {"Users", "Sales"},
                OptionsHelper.getOptionsByProperty(ConfigurationProperties.class.getField("READ_ONLY_GROUP")));
        assertThrows(IllegalStateException.class,
                () -> OptionsHelper.getOptionsByProperty(Constants.class.getField("CLEANUP_PARAMETER")));
    }

    @Test
    void signingKeyIsTheStoredPrivateKey() throws Exception {
        // The key is stored under its raw name and read back through the instance identifier; an
        // instance with nothing stored gives null.
        instance.updatePropertyValueWithoutChecks("JDE_PRIVATE_KEY", "PRIVATE", true);
        assertEquals("PRIVATE", JWTHelper.getPrivateKey("config-test"));
        assertNull(JWTHelper.getPrivateKey("no-such-instance"));

        // Outside a unit of work the key is read in one of its own, which is closed again
        UnitOfWork.undo();
        // Once the unit has been rolled back the stored key is gone. The read leaves no active
        // unit behind.
        assertNull(JWTHelper.getPrivateKey("config-test"));
        assertFalse(UnitOfWork.isActive());
    }
}
