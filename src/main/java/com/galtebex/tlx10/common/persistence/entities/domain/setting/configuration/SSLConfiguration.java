/*
 * JPA entity holding, per server name, a certificate or key store as a blob with its optional
 * password, alias and type, the type kept as a plain string and turned back into CertificateType
 * on read.
 */
package com.galtebex.tlx10.common.persistence.entities.domain.setting.configuration;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Blob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

@Entity
@Table(name = "SSL_CONFIGURATION")
public class SSLConfiguration {

    public enum CertificateType {
        PKCS12,
        JKS,
        RAW_TEXT;
    }

    @Id
    @Column(name = "SERVER", nullable = false)
    private String server;

    @Column(name = "CERTIFICATE", nullable = false)
    private Blob certificate;

    @Column(name = "PASSWORD")
    private String password;

    @Column(name = "ALIAS")
    private String alias;

    @Column(name = "TYPE")
    private String type;

    /**
     * No-argument constructor JPA needs to instantiate the entity when loading rows.
     */
    @SuppressWarnings("unused")
    protected SSLConfiguration() {

    }

    /**
     * Wraps the raw bytes in a SerialBlob, which can throw SQLException, and stores the enum
     * constant's name, e.g. JKS becomes "JKS".
     */
    public SSLConfiguration(String server, byte[] certificate, String password, String alias, CertificateType type) throws SQLException {
        this(server, new SerialBlob(certificate), password, alias, type.toString());
    }

    public SSLConfiguration(String server, Blob certificate, String password, String alias, String type) {
        this.server = server;
        this.certificate = certificate;
        this.password = password;
        this.alias = alias;
        this.type = type;
    }

    public String getServer() {
        return server;
    }

    /**
     * Enum.valueOf needs the stored string to match a constant name exactly, so any other TYPE
     * value makes this throw.
     */
    public CertificateType getType() {
        return CertificateType.valueOf(type);
    }

    public Blob getCertificate() {
        return certificate;
    }

    public String getPassword() {
        return password;
    }

    public String getAlias() {
        return alias;
    }

    public byte[] getCertificateAsBytes() {
        try {
            Blob certBlob = getCertificate();
            int blobLength = (int) certBlob.length();
            // Blob positions start at 1, so reading from 1 for the blob's length returns the whole
            // content; an SQLException from either call leads to the null return below.
            return certBlob.getBytes(1, blobLength);
        }
        catch (SQLException e) {}
        return null;
    }
}
