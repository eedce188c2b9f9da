/*
 * Reads SSL settings from the settings database: the certificate row for the local host, and the
 * instance's SSL switch, which can be turned off in the same call. Each method opens a unit of
 * work only when none is active and completes only the one it opened.
 */
package com.galtebex.tlx10.common.security.ssl;

import com.galtebex.tlx10.common.configuration.ApplicationInstanceIdentifier;
import com.galtebex.tlx10.common.configuration.ConfigurationProperties;
import com.galtebex.tlx10.common.persistence.Configuration;
import com.galtebex.tlx10.common.persistence.UnitOfWork;
import com.galtebex.tlx10.common.persistence.entities.domain.setting.configuration.SSLConfiguration;

import java.io.IOException;
import java.net.InetAddress;

public class SSLRepository {

    /**
     * Returns certificate for current machine
     */
    public static SSLConfiguration getCertificate() throws IOException {
        // Looks up by this machine's host name as InetAddress reports it; getLocalHost can throw
        // UnknownHostException, which is an IOException.
        String server = InetAddress.getLocalHost().getHostName();
        return getCertificate(server);
    }

    private static SSLConfiguration getCertificate(String server) throws IOException {
        boolean initDatabase = !UnitOfWork.isActive();
        if (initDatabase) {
            UnitOfWork.start();
        }

        // Both sides are lower-cased, so "Web01" matches a row stored as "WEB01"; rows of type
        // RAW_TEXT are excluded.
        SSLConfiguration result = UnitOfWork.getSingleResultOrNull(
            UnitOfWork.getSettingsSession().createQuery(
                "select m from SSLConfiguration m " +
                    "where lower (m.server) = :server " +
                    "and (m.type) != 'RAW_TEXT'", SSLConfiguration.class)
                .setParameter("server", server.toLowerCase())
        );

        if (initDatabase) {
            UnitOfWork.complete();
        }

        return result;
    }

    public static boolean isSSLEnabled(boolean clear) throws IOException {
        boolean initDatabase = !UnitOfWork.isActive();
        if (initDatabase) {
            UnitOfWork.start();
        }

        Configuration config = Configuration.getInstance(ApplicationInstanceIdentifier.getIdentifier());
        boolean result = config.getUseSSL();
        // The value read before the update is returned, so clear = true on an enabled instance
        // returns true while setting ENABLE_SSL to "false".
        if (clear && result) {
            config.updatePropertyValue(ConfigurationProperties.ENABLE_SSL, "false");
        }

        if (initDatabase) {
            UnitOfWork.complete();
        }
        return result;
    }
}
