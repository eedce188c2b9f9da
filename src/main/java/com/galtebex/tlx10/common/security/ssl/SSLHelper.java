package com.galtebex.tlx10.common.security.ssl;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SSLHelper {

    /**
     * Save the keystore to a file location...
     *
     * @param keystore
     * @param name
     * @param password
     * @throws IOException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     */
    public static void saveKeyStore(KeyStore keystore, String name, String password) throws IOException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException {
        // Overwrites any existing file at name. The stream is closed even when store throws.
        // password must not be null.
        try (FileOutputStream out = new FileOutputStream(name)) {
            keystore.store(out, password.toCharArray());
        }
    }

    /**
     * Load keystore from file location name, with password and type.
     *
     * @param name     Name of the file system entry
     * @param password Password to locate the store content
     * @param type    KeyStore type used in {@link #getCertificate(byte[], String, String, String)}.
     *                This can be direct certificate or key-store containing a sequence of certificates
     * @return KeyStore representing the store at the provided path.
     */
    public static KeyStore loadKeyStore(String name, String password, String type) throws KeyStoreException,
            IOException, CertificateException, NoSuchAlgorithmException {
        try (FileInputStream stream = new FileInputStream(name)) {
            return loadKeyStore(stream, password, type);
        }
    }

    /**
     *
     * @param name      Name of the file system entry
     * @param password  Password to locate the store content
     * @return KeyStore with default type representing the store at the provided path.
     */
    public static KeyStore loadKeyStore(String name, String password) throws IOException, KeyStoreException,
            CertificateException, NoSuchAlgorithmException {

        // The default type comes from the keystore.type security property.
        return loadKeyStore(name, password, KeyStore.getDefaultType());
    }

    /**
     * @param stream   The byte stream of the underlying entry
     * @param password Password to locate the store content
     * @param type     KeyStore type used in {@link #getCertificate(byte[], String, String, String)}.
     *                 This can be direct certificate or key-store containing a sequence of certificates
     * @return KeyStore of the given type representing the store read from the stream.
     */
    private static KeyStore loadKeyStore(InputStream stream, String password, String type) throws KeyStoreException,
            IOException, NoSuchAlgorithmException, CertificateException {
        KeyStore keystore = KeyStore.getInstance(type);
        // password must not be null. The stream is not closed here; callers that open it own it.
        keystore.load(stream, password.toCharArray());
        return keystore;
    }

    /**
     * @param input    The byte stream of the underlying entry
     * @param password Password to locate the store content
     * @param type     KeyStore type used in {@link #getCertificate(byte[], String, String, String)}.
     *                 This can be direct certificate or key-store containing a sequence of certificates
     * @return KeyStore representing the store read from the stream.
     */
    public static KeyStore verifyCertificate(InputStream input, String password, String type)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // Loading is the check: a wrong password or unreadable data makes load throw, and a
        // successful load returns the store.
        return loadKeyStore(input, password, type);
    }

    /**
     * @param input    The byte stream of the underlying entry
     * @param password Password to locate the store content
     * @return An enumeration representing as list of Strings representing the aliases defined in the store.
     */
    public static Enumeration<String> getAliases(InputStream input, String password) throws IOException {
        try {
            // Aliases are always read as PKCS12, whatever the real format is. Checked load
            // failures become IllegalStateException carrying only the message, while IOException
            // passes through.
            KeyStore keystore = loadKeyStore(input, password, "PKCS12");
            return keystore.aliases();
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.getMessage());
        }

    }

    /**
     *
     * @param certificateAsBytes    The byte array of the certificate
     * @param password              The password belonging to the certificate. Same as used in loading keystore
     * @param type                  KeyStore type used in {@link #getCertificate(byte[], String, String, String)}.
     *                              This can be direct certificate or key-store containing a sequence of certificates
     * @param alias                 The certificate alias in case the key-store is used.
     * @return the certificate, or null if not found or the store cannot be loaded.
     */
    public static Certificate getCertificate(byte[] certificateAsBytes, String password, String type, String alias){
        try {
            // A null type falls back to PKCS12.
            String keyStoreType = (type != null ? type : "PKCS12");
            KeyStore keystore = loadKeyStore(new ByteArrayInputStream(certificateAsBytes), password,keyStoreType);
            // Returns null when the alias is absent. Every load failure also yields null, so
            // callers cannot tell a bad password from a missing alias.
            return keystore.getCertificate(alias);
        }
        catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            return null;
        }
    }

    /**
     * @param certificateAsBytes    The byte array of the certificate
     * @param password              The password belonging to the certificate. Same as used in loading keystore
     * @param type                  KeyStore type used in {@link #getCertificate(byte[], String, String, String)}.
     *                              This can be direct certificate or key-store containing a sequence of certificates
     * @param alias                 The certificate alias in case the key-store is used.
     * @return A map containing the data in the certificate.
     */
    public static Map<String, Object> getCertificateInfo(byte[] certificateAsBytes, String password, String type, String alias) {
        Map<String, Object> result = new LinkedHashMap<>();
        Certificate cert = getCertificate(certificateAsBytes, password, type, alias);
        // A missing or non-X.509 certificate gives an empty map. The instanceof test alone already
        // excludes null.
        if (cert != null && cert instanceof X509Certificate) {
            X509Certificate x509Cert = (X509Certificate) cert;
            // LinkedHashMap keeps these keys in insertion order for display.
            result.put("Subject", x509Cert.getSubjectX500Principal().getName());
            result.put("Issuer", x509Cert.getIssuerX500Principal().getName());
            result.put("NotBefore", x509Cert.getNotBefore());
            result.put("NotAfter", x509Cert.getNotAfter());

            try {
                Collection<List<?>> subjectAlternativeNames = x509Cert.getSubjectAlternativeNames();
                // The result is null when the certificate has no subject alternative name
                // extension, and the key is then left out.
                if (subjectAlternativeNames != null) {
                    // The index is the GeneralName tag held in the first element of each entry,
                    // from 0 (other name) to 8 (registered ID). For example, [2, "host.example"]
                    // becomes "DNS host.example".
                    String[] names = new String[] {"Other Name", "RFC822 Name", "DNS", "X400 Address",
                            "Directory Name", "Edi Party Name", "Uniform Resource Identifier", "IPAddress", "Registered ID"};

                    List<String> subjectAltNames = subjectAlternativeNames.stream().map(list -> {
                        int namesIndex = Integer.parseInt(list.get(0).toString());
                        return names[namesIndex] + " " + list.get(1).toString();
                    }).toList();

                    // If parsing the alternative names fails, the four entries above are still
                    // returned.
                    result.put("SubjectAlternativeName", subjectAltNames);
                }
            }
            catch (CertificateParsingException e) {
                // do nothing
            }
        }
        return result;
    }
}
