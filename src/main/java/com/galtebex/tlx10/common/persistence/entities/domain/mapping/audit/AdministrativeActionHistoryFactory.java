/*
 * Writes audit rows for changes to a Credential. Each static method builds an
 * AdministrativeActionHistory from the credential's id, owner, system user name and owner email,
 * the caller-supplied user name, the database user name from HibernateUtil and the current time,
 * then persists it through the mapping session. The four methods differ only in the action label,
 * and each sets the type column to "0".
 */
package com.galtebex.tlx10.common.persistence.entities.domain.mapping.audit;

import com.galtebex.tlx10.common.persistence.UnitOfWork;
import com.galtebex.tlx10.common.persistence.entities.domain.mapping.Credential;
import com.galtebex.tlx10.common.util.HibernateUtil;

import jakarta.persistence.EntityManager;

import java.util.Date;

public class AdministrativeActionHistoryFactory {

    /**
     * Private constructor, so the class is reached only through its static methods.
     */
    private AdministrativeActionHistoryFactory() {

    }

    /**
     * persist only queues the insert in the mapping session, and the row reaches the table when
     * that session flushes or commits. A null userMapping throws NullPointerException before
     * anything is queued.
     */
    public static void logInsert(Credential userMapping, String userName) {
        Date currentDate = new Date();
        getSession().persist(new AdministrativeActionHistory("INSERT", "0", HibernateUtil.getDatabaseUserName(), currentDate, userMapping.getId(), userMapping.getOwner(), userMapping.getSystemUserName(), userMapping.getOwnerEmail(), userName));
    }

    public static void logUpdateFrom(Credential userMapping, String userName) {
        Date currentDate = new Date();
        getSession().persist(new AdministrativeActionHistory("UPDATE FROM", "0", HibernateUtil.getDatabaseUserName(), currentDate, userMapping.getId(), userMapping.getOwner(), userMapping.getSystemUserName(), userMapping.getOwnerEmail(), userName));
    }

    public static void logUpdateTo(Credential userMapping, String userName) {
        Date currentDate = new Date();
        getSession().persist(new AdministrativeActionHistory("UPDATE TO", "0", HibernateUtil.getDatabaseUserName(), currentDate, userMapping.getId(), userMapping.getOwner(), userMapping.getSystemUserName(), userMapping.getOwnerEmail(), userName));
    }

    public static void logDelete(Credential userMapping, String userName) {
        Date currentDate = new Date();
        getSession().persist(new AdministrativeActionHistory("DELETE", "0", HibernateUtil.getDatabaseUserName(), currentDate, userMapping.getId(), userMapping.getOwner(), userMapping.getSystemUserName(), userMapping.getOwnerEmail(), userName));
    }

    private static EntityManager getSession() {
        return UnitOfWork.getMappingSession();
    }

}
