/*
 * Returns the database user name by unwrapping UnitOfWork's settings session to a Hibernate
 * Session and reading its JDBC connection metadata.
 */
package com.galtebex.tlx10.common.util;

import com.galtebex.tlx10.common.persistence.UnitOfWork;

import org.hibernate.Session;

public class HibernateUtil {

    private HibernateUtil() {}

    public static String getDatabaseUserName() {
        Session session = UnitOfWork.getSettingsSession().unwrap(Session.class);
        return session.doReturningWork(connection -> connection.getMetaData().getUserName());
    }

}
