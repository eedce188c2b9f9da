/*
 * Tests the SSL helper and repository against one real PKCS12 keystore, which the JDK keytool
 * creates once before any test runs. The file stays in a temp folder and its bytes stay in a
 * static field, so each test can read the same keystore by path, by stream or as a byte array. The
 * helper tests cover loading, saving under a new password, reading aliases and certificate
 * details, and what a wrong password returns. The last test stores keystores as settings rows
 * keyed by the upper-cased host name, then checks which row the repository returns and how the SSL
 * switch is read.
 */
package com.galtebex.tlx10.common.security.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtebex.tlx10.common.DatabaseTest;
import com.galtebex.tlx10.common.configuration.ConfigurationProperties;
import com.galtebex.tlx10.common.persistence.Configuration;
import com.galtebex.tlx10.common.persistence.UnitOfWork;
import com.galtebex.tlx10.common.persistence.entities.domain.setting.configuration.SSLConfiguration;
import com.galtebex.tlx10.common.persistence.entities.domain.setting.configuration.SSLConfiguration.CertificateType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SSLTest extends DatabaseTest {

    /**
     * Static, so one folder serves the whole class and the file made in makeKeystore is still
     * there for every test.
     */
    @TempDir
    static Path folder;
    /**
     * Raw bytes of server.p12, fed to the byte-array and stream overloads.
     */
    static byte[] keystore;

    @BeforeAll
    static void makeKeystore() throws Exception {
        Path file = folder.resolve("server.p12");
        // Runs keytool from the running JDK, so no tool on the PATH is needed. It makes a
        // self-signed RSA 2048 pair valid for two days, with alias server, one DNS and one e-mail
        // alternative name, and secret as both store and key password.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost, O=Test", "-ext", "SAN=dns:localhost,email:admin@example.local",
                "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", "secret", "-keypass", "secret")
                .inheritIO().start();
        // Exit code zero means keytool wrote the file; otherwise the class fails here rather than
        // later on a missing file.
        assertEquals(0, keytool.waitFor());
        keystore = Files.readAllBytes(file);
    }

    @Test
    void keystoreIsSavedLoadedAndRead() throws Exception {
        KeyStore loaded = SSLHelper.loadKeyStore(folder.resolve("server.p12").toString(), "secret", "PKCS12");
        String copy = folder.resolve("copy.p12").toString();
        // Writes the loaded store to a second file under a new password. The reload below uses the
        // overload without a store type and still finds the alias.
        SSLHelper.saveKeyStore(loaded, copy, "other");
        assertTrue(SSLHelper.loadKeyStore(copy, "other").containsAlias("server"));
        assertNotNull(SSLHelper.verifyCertificate(new ByteArrayInputStream(keystore), "secret", "PKCS12").getCertificate("server"));
        assertEquals(List.of("server"), Collections.list(SSLHelper.getAliases(new ByteArrayInputStream(keystore), "secret")));
        // A null store type is accepted and the certificate is still found.
        assertNotNull(SSLHelper.getCertificate(keystore, "secret", null, "server"));

        Map<String, Object> info = SSLHelper.getCertificateInfo(keystore, "secret", "PKCS12", "server");
        // Names come back without the space after the comma that keytool was given. Issuer equals
        // Subject because the certificate is self-signed.
        assertEquals("CN=localhost,O=Test", info.get("Subject"));
        assertEquals("CN=localhost,O=Test", info.get("Issuer"));
        assertTrue(((Date) info.get("NotBefore")).before((Date) info.get("NotAfter")));
        // Each alternative name is a type label plus its value, in the order passed to keytool's
        // SAN option.
        assertEquals(List.of("DNS localhost", "RFC822 Name admin@example.local"), info.get("SubjectAlternativeName"));
    }

    @Test
    void wrongPasswordGivesNoCertificate() {
        // With a wrong password these two lookups return null and an empty map, while
        // verifyCertificate throws instead.
        assertNull(SSLHelper.getCertificate(keystore, "wrong", "PKCS12", "server"));
        assertTrue(SSLHelper.getCertificateInfo(keystore, "wrong", "PKCS12", "server").isEmpty());
        assertThrows(Exception.class, () -> SSLHelper.verifyCertificate(new ByteArrayInputStream(keystore), "wrong", "PKCS12"));
    }

    @Test
    void sslSettingNeedsACertificateForThisHost() throws Exception {
        String host = InetAddress.getLocalHost().getHostName();
        // The row id is the upper-cased host name; although the host matches, a row of type
        // RAW_TEXT yields no certificate.
        UnitOfWork.getSettingsSession().persist(new SSLConfiguration(host.toUpperCase(), keystore, "secret", "server", CertificateType.RAW_TEXT));
        assertNull(SSLRepository.getCertificate());

        // The old row must be removed first because the new one has the same id.
        UnitOfWork.getSettingsSession().remove(UnitOfWork.getSettingsSession().find(SSLConfiguration.class, host.toUpperCase()));
        UnitOfWork.getSettingsSession().persist(new SSLConfiguration(host.toUpperCase(), keystore, "secret", "server", CertificateType.PKCS12));
        SSLConfiguration stored = SSLRepository.getCertificate();
        // Feeds the stored fields back into the helper to show that the persisted bytes, password,
        // type name and alias still open the keystore.
        assertNotNull(SSLHelper.getCertificate(stored.getCertificateAsBytes(), stored.getPassword(), stored.getType().name(), stored.getAlias()));

        Configuration configuration = Configuration.getInstance(INSTANCE);
        configuration.updatePropertyValue(ConfigurationProperties.ENABLE_SSL, "true");
        // Once ENABLE_SSL is set, both argument values report SSL on, while getUseSSL stays false,
        // so isSSLEnabled does not just mirror that getter.
        assertTrue(SSLRepository.isSSLEnabled(false));
        assertTrue(SSLRepository.isSSLEnabled(true));
        assertFalse(configuration.getUseSSL());
    }
}
