/*
 * Reads the stored private key text from the configuration for a given identifier, opening a unit
 * of work only when none is already active.
 */
package com.galtebex.tlx10.common.security.jwt;

import com.galtebex.tlx10.common.persistence.Configuration;
import com.galtebex.tlx10.common.persistence.UnitOfWork;
import com.galtebex.tlx10.common.persistence.entities.domain.setting.configuration.ConfigurationPropertyLarge;

import java.io.IOException;

public class JWTHelper {
    private static final String JDE_PRIVATE_KEY = "JDE_PRIVATE_KEY";

    public static String getPrivateKey(String identifier) throws IOException {
        // Reuses an active unit of work from the caller and ends only one it opened itself.
        boolean initDatabase = !UnitOfWork.isActive();
        if (initDatabase) {
            UnitOfWork.start();
        }

        Configuration repo = Configuration.getInstance(identifier);
        ConfigurationPropertyLarge keyRecord = repo.getConfigurationPropertyLarge(JDE_PRIVATE_KEY);
        // A missing record yields null rather than an exception.
        String result = keyRecord != null ? keyRecord.getValue() : null;

        if (initDatabase) {
            UnitOfWork.complete();
        }

        return result;
    }
}
