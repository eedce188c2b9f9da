package com.galtebex.tlx10.common.persistence.entities.domain.setting.audit;

import com.galtebex.tlx10.common.persistence.UnitOfWork;

import jakarta.persistence.EntityManager;

public class LogonHistoryFactory {

    private LogonHistoryFactory() {
        /** Hidden constructor for utility class */
    }

    private static EntityManager getSession() {
        return UnitOfWork.getSettingsSession();
    }

    /**
     * Returns the number of distinct users in the logon history
     * @return Int representing the number of distinct user names in the logon history
     */
    public static int getDistinctLogins() {
        // count(distinct) skips null user names and yields 0 on an empty table. Going through
        // Number accepts whichever numeric type the provider returns.
        return ((Number)UnitOfWork.getSingleResultOrNull(
                getSession()
                        .createQuery("select count(distinct lh.userName) from LogonHistory lh")
        )).intValue();
    }
}
