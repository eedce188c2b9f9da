/*
 * Keeps two JPA persistence units, a settings store and a mapping store. Each unit has a static
 * factory that is built lazily and shared by all threads, while each thread holds its own
 * EntityManager and a started flag per unit in ThreadLocals. A caller runs start to open a
 * transaction on both units, works through getSettingsSession and getMappingSession, then ends
 * with complete to commit or undo to roll back. Both of these clear the thread's state, so the
 * next start opens fresh. The reload methods commit the calling thread's work, close a factory and
 * rebuild it from the configuration files.
 */
package com.galtebex.tlx10.common.persistence;

import com.galtebex.tlx10.common.configuration.ApplicationConfiguration;
import com.galtebex.tlx10.common.configuration.ConfigurationProperties;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;
import jakarta.persistence.PersistenceException;
import jakarta.persistence.Query;
import jakarta.persistence.TransactionRequiredException;
import jakarta.persistence.TypedQuery;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UnitOfWork
{

    /**
     * Created by the init methods and shared by every thread; the destroy methods set it back to
     * null, so the next init rebuilds it.
     */
    private static EntityManagerFactory settingsEMFactory;
    private static EntityManagerFactory mappingEMFactory;

    /**
     * Per-thread session; start reuses one already set here instead of asking the factory for
     * another.
     */
    private static ThreadLocal<EntityManager> settingsSession = new ThreadLocal<EntityManager>();
    private static ThreadLocal<EntityManager> mappingSession = new ThreadLocal<EntityManager>();

    /**
     * Per-thread flag where null or false both mean start has not begun a transaction on this
     * thread; complete and undo act only when it is true and then remove it.
     */
    private static ThreadLocal<Boolean> settingsSessionStarted = new ThreadLocal<Boolean>();
    private static ThreadLocal<Boolean> mappingSessionStarted = new ThreadLocal<Boolean>();

    private static final Logger LOG = LoggerFactory.getLogger(UnitOfWork.class);

    private UnitOfWork()
    {

    }

    /**
     * Loading the class by name registers the JDBC driver; a missing class is only logged, so
     * initialization goes on and any failure shows later when the factory connects.
     */
    private static void validateDriver(String driver)
    {
        // The following code is just to assure the JDBC driver is loaded in the application context
        try
        {
            Class.forName(driver);
        }
        catch (ClassNotFoundException e)
        {
            LOG.error("Driver class not found: " + driver, e);
        }
    }

    private static synchronized void initSettingsSession() throws IOException
    {
        // Lazy one-time creation; synchronized, so two first requests racing here build one factory.
        if (settingsEMFactory == null)
        {
            validateDriver("org.h2.Driver");

            Properties props = new Properties();

            // Reads the settings properties file from the configuration folder; an IOException
            // leaves the factory null and propagates to start, so the next start tries again.
            try (InputStream is = new FileInputStream(
                    Paths.get(ApplicationConfiguration.getConfigFolder().toString(), "settingsdatabase.properties")
                            .toString()))
            {
                props.load(is);
            }

            settingsEMFactory = Persistence.createEntityManagerFactory("transparentlogonsettings", props);

        }
    }

    /**
     * Builds a throwaway factory from the current mapping properties and opens and rolls back a
     * transaction to prove the database is reachable. Any exception, including a missing
     * properties file or an unsupported dialect from loadMappingProperties, is logged and gives
     * false; the shared mapping factory is not touched.
     */
    public static boolean testConnection()
    {
        try
        {
            Properties properties = loadMappingProperties();
            try (EntityManagerFactory connectionFactory = Persistence.createEntityManagerFactory("mapping", properties))
            {
                EntityManager session = connectionFactory.createEntityManager();
                session.getTransaction().begin();

                session.getTransaction().rollback();
            }
        }
        catch (Exception t)
        {
            LOG.error("Connection test failed: ", t);
            return false;
        }
        return true;
    }

    /**
     * Tries the configured mapping properties first. If loading them, building the factory or the
     * begin/rollback check fails, it falls back to the persistence unit's own defaults. The
     * session it creates is stored for the calling thread, so that thread's next start reuses it.
     */
    private static synchronized void initMappingSession()
    {
        if (mappingEMFactory == null)
        {
            // The following code is just to assure the JDBC driver is loaded in the application context
            validateDriver("oracle.jdbc.OracleDriver");

            // The following code is just to assure the JDBC driver is loaded in the application context
            validateDriver("com.microsoft.sqlserver.jdbc.SQLServerDriver");

            try
            {
                Properties properties = loadMappingProperties();

                mappingEMFactory = Persistence.createEntityManagerFactory("mapping", properties);

                // Commits and drops any session this thread still holds from an earlier factory
                // before a session from the new factory is stored.
                commitAndClose(mappingSession);

                EntityManager session = mappingEMFactory.createEntityManager();
                mappingSession.set(session);

                // Test the session
                session.getTransaction().begin();
                session.getTransaction().rollback();
            }
            catch (Exception t)
            {
                // Fall back to the mapping persistence unit without the configured properties

                t.printStackTrace();

                LOG.error("Could not load mapping session", t);

                // The factory that failed its test is closed before it is replaced
                if (mappingEMFactory != null)
                {
                    mappingEMFactory.close();
                }

                // The fallback factory is checked the same way; if that check fails too, the
                // exception leaves this method and reaches the caller of start.
                mappingEMFactory = Persistence.createEntityManagerFactory("mapping");
                EntityManager session = mappingEMFactory.createEntityManager();

                mappingSession.set(session);

                // Test the session
                session.getTransaction().begin();
                session.getTransaction().rollback();
            }
        }
    }

    /**
     * Commits settings first, then mapping, each in its own try so a failure in one still lets the
     * other finish. Returns false only when flush or commit throws a PersistenceException that is
     * not a TransactionRequiredException; other exceptions are logged and leave the result as it
     * was. Example: settings commits, mapping fails on a constraint, mapping is rolled back, both
     * sessions are closed and false is returned.
     */
    public static boolean complete()
    {

        boolean success = true;

        try
        {
            if (settingsSessionStarted != null && settingsSessionStarted.get() != null
                    && settingsSessionStarted.get())
            {
                EntityManager session = settingsSession.get();
                if (session != null && session.isOpen())
                {
                    try
                    {
                        // TransactionRequiredException extends PersistenceException, so its catch
                        // must stay first; that case is ignored and does not mark failure.
                        session.flush();
                        session.getTransaction().commit();

                        if (LOG.isInfoEnabled())
                        {
                            LOG.info("UOW complete, commit transaction for settingsSession {}", session);
                        }
                    }
                    catch (TransactionRequiredException e)
                    {
                    }
                    catch (PersistenceException e)
                    {
                        success = false;

                        try
                        {
                            LOG.error("UOW undo, rollback transaction for settingsSession {}: {}", session,
                                    e.getMessage());
                            session.getTransaction().rollback();
                        }
                        catch (TransactionRequiredException e1)
                        {
                            LOG.debug("UOW complete, missing transaction for settingsSession {}", session);
                        }
                    }
                    // The session is closed and removed whether or not the commit worked, so a
                    // later start on this thread creates a new one.
                    session.close();
                    settingsSession.remove();
                }
                // The flag is cleared even when the session was already closed, ending this
                // thread's unit of work.
                settingsSessionStarted.remove();
            }
        }
        catch (Exception ex)
        {
            LOG.error("Complete setting has an error",ex);
        }
        try
        {
            if (mappingSessionStarted != null && mappingSessionStarted.get() != null && mappingSessionStarted.get())
            {
                EntityManager session = mappingSession.get();
                if (session != null && session.isOpen())
                {
                    try
                    {
                        session.flush();
                        session.getTransaction().commit();
                        if (LOG.isInfoEnabled())
                        {
                            LOG.info("UOW complete, commit transaction for mappingSession {}", session);
                        }
                    }
                    catch (TransactionRequiredException e)
                    {
                        LOG.debug("UOW complete, missing transaction for mappingSession {}", session);
                    }
                    catch (PersistenceException e)
                    {
                        success = false;

                        try
                        {
                            LOG.error("UOW undo, rollback transaction for mappingSession {}: {}", session,
                                    e.getMessage());
                            session.getTransaction().rollback();
                        }
                        catch (TransactionRequiredException e1)
                        {
                        }
                    }
                    session.close();
                    mappingSession.remove();
                }
                mappingSessionStarted.remove();
            }
        }
        catch (Exception ex)
        {
            LOG.error("Complete mapping has an error",ex);
        }
        return success;
    }

    /**
     * Rolls back and closes each session whose started flag is true, settings first, ignoring a
     * missing transaction. Unlike complete, nothing is flushed, so pending changes are discarded.
     */
    public static void undo()
    {

        if (settingsSessionStarted != null && settingsSessionStarted.get() != null && settingsSessionStarted.get())
        {
            EntityManager session = settingsSession.get();
            if (session != null && session.isOpen())
            {
                try
                {
                    session.getTransaction().rollback();
                }
                catch (TransactionRequiredException e1)
                {
                }

                if (LOG.isInfoEnabled())
                {
                    LOG.info("UOW undo, rollback transaction for settingsSession {}", session);
                }
                session.close();
                settingsSession.remove();
            }
            settingsSessionStarted.remove();
        }

        if (mappingSessionStarted != null && mappingSessionStarted.get() != null && mappingSessionStarted.get())
        {
            EntityManager session = mappingSession.get();
            if (session != null && session.isOpen())
            {
                try
                {
                    session.getTransaction().rollback();
                }
                catch (TransactionRequiredException e1)
                {
                }

                if (LOG.isInfoEnabled())
                {
                    LOG.info("UOW undo, rollback transaction for mappingSession {}", session);
                }
                session.close();
                mappingSession.remove();
            }
            mappingSessionStarted.remove();
        }
    }

    /**
     * Both factories must already exist, since close is called on each field without a null check;
     * only the calling thread's started flags are cleared.
     */
    public static void destroy()
    {
        destroyMappingSession();
        destroySettingsSession();
    }

    private static void destroyMappingSession()
    {
        mappingEMFactory.close();
        mappingEMFactory = null;
        mappingSessionStarted.remove();
    }

    private static void destroySettingsSession()
    {
        settingsEMFactory.close();
        settingsEMFactory = null;
        settingsSessionStarted.remove();
    }

    /**
     * Order matters: the thread's open work is committed before the factory is closed. Init then
     * builds a new factory and also stores a fresh session for this thread.
     */
    public static void reloadMappingSession()
    {
        commitAndClose(mappingSession);
        destroyMappingSession();
        initMappingSession();
    }

    /**
     * Same order as for mapping, but init here creates no session, so the next start on this
     * thread opens one; an IOException leaves the factory null.
     */
    public static void reloadSettingsSession() throws IOException
    {
        commitAndClose(settingsSession);
        destroySettingsSession();
        initSettingsSession();
    }

    /**
     * Commits this thread's open transaction and closes its session before the factory is closed,
     * which would close the session and lose its changes; the next start opens a new one.
     */
    private static void commitAndClose(ThreadLocal<EntityManager> threadSession)
    {
        EntityManager session = threadSession.get();
        if (session != null && session.isOpen())
        {
            if (session.getTransaction().isActive())
            {
                session.flush();
                session.getTransaction().commit();
            }
            session.close();
        }
        threadSession.remove();
    }

    /**
     * Null until start has run on this thread, and null again after complete or undo.
     */
    public static EntityManager getSettingsSession()
    {

        return settingsSession.get();
    }

    /**
     * Merges the mappingdatabase properties file with values from the default configuration:
     * dialect, JDBC driver, url, credentials and sequence naming strategy. Non-H2 dialects require
     * a url, and an unknown dialect throws IllegalArgumentException.
     */
    private static Properties loadMappingProperties() throws IOException, SQLException
    {
        Properties result = new Properties();
        try (InputStream is = new FileInputStream(
            Paths.get(ApplicationConfiguration.getConfigFolder().toString(),
                    "mappingdatabase.properties").toString()))
        {
            result.load(is);
        }

        // Get dialect and set it explicitly, defaulting to H2
        String dialect = Configuration.getInstance(ConfigurationProperties.DEFAULT_CONFIG).getPropertyValue(ConfigurationProperties.DIALECT, false);
        if (dialect == null)
        {
            LOG.warn("Dialect is not configured for mapping db, will use H2");
            dialect = DatabaseDialect.H2.getValue();
        }

        // For SQL_SERVER this value is replaced below by a fixed dialect class, while the
        // configured name still drives the schema check.
        result.put("hibernate.dialect", dialect);

        if (DatabaseDialect.H2.getValue().equals(dialect))
        {
            result.put("jakarta.persistence.jdbc.driver", "org.h2.Driver");

        }
        else if (DatabaseDialect.ORACLE.getValue().equals(dialect))
        {
            result.put("jakarta.persistence.jdbc.driver", "oracle.jdbc.OracleDriver");

        }
        else if (DatabaseDialect.SQL_SERVER.getValue().equals(dialect))
        {
            result.put("jakarta.persistence.jdbc.driver", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
            result.put("hibernate.dialect", "org.hibernate.dialect.SQLServerDialect");
        }
        else
        {
            throw new IllegalArgumentException("Unsupported dialect \"" + dialect
                    + "\" no idea which driver to load.");
        }

        // The default H2 database don't require connection information
        // so if we failed to get it we just leave it to the defaults
        // but if we are on other database than H2 we should always have
        // connection information

        boolean useConnectionSetting = true;
        // Only the H2 default may run without a configured url; it then uses the persistence
        // unit's own connection settings.
        boolean useEnvironmentDefault = DatabaseDialect.H2.getValue().equals(dialect);

        // Ensure url is there
        String url = Configuration.getInstance(ConfigurationProperties.DEFAULT_CONFIG).getPropertyValue(ConfigurationProperties.DB_URL);
        // Under H2, a url that is blank or lacks jdbc:h2: turns off all connection settings,
        // including user and password.
        if (url == null || "".equals(url.trim())) //$NON-NLS-1$
        {
            if (!useEnvironmentDefault)
            {
                throw new IllegalStateException("JDBC url for mapping db is not configured");
            }
            else
            {
                useConnectionSetting = false;
            }
        }
        else
        {
            // With the H2 default only an H2 url is taken over
            if (!useEnvironmentDefault || url.contains("jdbc:h2:"))
            {

                // Example: a SQL_SERVER url containing neither trustServerCertificate nor
                // encrypt=false gets ";encrypt=true;trustServerCertificate=true" appended. The
                // suffix is skipped only when both strings are already present.
                if (DatabaseDialect.SQL_SERVER.getValue().equals(dialect))
                {
                    if (!url.contains("trustServerCertificate") || !url.contains("encrypt=false"))
                    {
                        // Additional connection settings for SQL Server
                        url = url.concat(";encrypt=true;trustServerCertificate=true");
                    }
                }

                result.put("jakarta.persistence.jdbc.url", url);
            }
            else
            {
                // No connection setup
                useConnectionSetting = false;
            }
        }

        // Only setup connection information if we have the connection url
        if (useConnectionSetting)
        {
            // Username
            String username = Configuration.getInstance(ConfigurationProperties.DEFAULT_CONFIG).getPropertyValue(ConfigurationProperties.DB_USERNAME);
            if (username != null && !"".equals(username.trim())) //$NON-NLS-1$
            {
                result.put("jakarta.persistence.jdbc.user", username); //$NON-NLS-1$

                // Dialects using the user as schema get it as default schema
                if (dialectNeedsSchema(dialect))
                {
                    // For ORACLE and SQL_SERVER the login name doubles as the default schema, so
                    // unqualified table names resolve in that user's schema.
                    result.put("hibernate.default_schema", username);
                }
            }
            // Password
            String password = Configuration.getInstance(ConfigurationProperties.DEFAULT_CONFIG).getPropertyValue(ConfigurationProperties.DB_PASSWORD);
            if (password != null && !"".equals(password.trim())) //$NON-NLS-1$
            {
                result.put("jakarta.persistence.jdbc.password", password); //$NON-NLS-1$
            }
        }
        // Uses the legacy naming strategy unless another one is configured
        String sequenceNaming = Configuration.getInstance(ConfigurationProperties.DEFAULT_CONFIG).getPropertyValue(ConfigurationProperties.DB_SEQUENCE_NAMING);
        // A missing or blank setting falls back to legacy, e.g. an unset value gives
        // hibernate.id.db_structure_naming_strategy=legacy.
        result.put("hibernate.id.db_structure_naming_strategy", sequenceNaming != null && !"".equals(sequenceNaming.trim()) ? sequenceNaming : "legacy");

        return result;
    }

    /**
     * Settings is opened before mapping, so if the settings init throws, mapping is not started.
     * Calling start again while a unit's flag is still true does nothing for that unit.
     */
    public static void start() throws IOException
    {
        if (settingsSessionStarted.get() == null || !settingsSessionStarted.get())
        {
            initSettingsSession();
            startSettingsSession();
        }

        if (mappingSessionStarted.get() == null || !mappingSessionStarted.get())
        {
            initMappingSession();
            startMappingSession();
        }
    }

    private static void startSettingsSession()
    {
        EntityManager session = settingsSession.get();

        // Reuses a session this thread already holds and creates one from the factory only when
        // none is set.
        if (session == null)
        {
            session = settingsEMFactory.createEntityManager();
            settingsSession.set(session);
        }

        session.getTransaction().begin();
        settingsSessionStarted.set(true);

        if (LOG.isInfoEnabled())
        {
            LOG.info("UOW start, new transaction for settingsSession {}", session);
        }

    }

    private static void startMappingSession()
    {
        EntityManager session = mappingSession.get();

        if (session == null)
        {
            session = mappingEMFactory.createEntityManager();
            mappingSession.set(session);
        }

        session.getTransaction().begin();
        mappingSessionStarted.set(true);

        if (LOG.isInfoEnabled())
        {
            LOG.info("UOW start, new transaction for mappingSession {}", session);
        }
    }

    /**
     * Checks only that both thread-local sessions exist, not that a transaction is open; after
     * initMappingSession the mapping session can exist before start.
     */
    public static boolean isActive()
    {
        return settingsSession.get() != null && mappingSession.get() != null;
    }

    public static EntityManager getMappingSession()
    {
        return mappingSession.get();
    }

    private static boolean dialectNeedsSchema(String dialect)
    {
        if (DatabaseDialect.ORACLE.getValue().equals(dialect))
        {
            return true;
        }

        if (DatabaseDialect.SQL_SERVER.getValue().equals(dialect))
        {
            return true;
        }

        // Default H2 doesn't require any additional options using default will be fine
        return false;
    }


    /**
     * Limits the query to one row, so zero rows give null and extra rows are ignored instead of
     * raising as getSingleResult would; the limit stays set on the passed query.
     */
    public static Object getSingleResultOrNull(Query query) {
        query.setMaxResults(1);
        List list = query.getResultList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Typed form of the same rule: a query matching three rows returns only the first under the
     * query's ordering.
     */
    public static <T> T getSingleResultOrNull(TypedQuery<T> query) {
        query.setMaxResults(1);
        List<T> list = query.getResultList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }
}
