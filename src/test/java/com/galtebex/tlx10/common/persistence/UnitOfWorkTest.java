/*
 * Tests UnitOfWork, which keeps a settings session and a mapping session for the current thread.
 * complete() commits both sessions, undo() rolls both back, and the reload and destroy calls
 * rebuild them. The mapping database is chosen from the DB settings in DEFAULT_CONFIG once the
 * mapping session is reloaded. UnitOfWorkFilter wraps each request in its own unit of work. The
 * helpers look a row up by key and return null when it is absent, so tests can check whether a
 * commit or rollback happened.
 */
package com.galtebex.tlx10.common.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtebex.tlx10.common.DatabaseTest;
import com.galtebex.tlx10.common.configuration.ConfigurationProperties;
import com.galtebex.tlx10.common.persistence.entities.domain.mapping.Credential;
import com.galtebex.tlx10.common.persistence.entities.domain.setting.configuration.ConfigurationProperty;

import jakarta.persistence.EntityManager;
import jakarta.servlet.ServletException;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class UnitOfWorkTest extends DatabaseTest {

    /**
     * Finds the configuration row for an instance id, or null when no row matches.
     */
    private static ConfigurationProperty setting(String instance) {
        return UnitOfWork.getSingleResultOrNull(UnitOfWork.getSettingsSession()
                .createQuery("select p from ConfigurationProperty p where p.applicationInstanceId = :i", ConfigurationProperty.class)
                .setParameter("i", instance));
    }

    /**
     * The query is untyped, so the single result is cast.
     */
    private static Credential credential(String owner) {
        return (Credential) UnitOfWork.getSingleResultOrNull(UnitOfWork.getMappingSession()
                .createQuery("select c from Credential c where c.owner = :o").setParameter("o", owner));
    }

    /**
     * Unwraps the Hibernate Session and reads the JDBC URL from connection metadata, which shows
     * which database the session is connected to.
     */
    private static String url(EntityManager session) {
        return session.unwrap(Session.class).doReturningWork(c -> c.getMetaData().getURL());
    }

    @Test
    void completeCommitsAndUndoRollsBack() throws Exception {
        assertTrue(UnitOfWork.isActive());
        UnitOfWork.getSettingsSession().persist(new ConfigurationProperty("kept", "1", "uow-kept"));
        UnitOfWork.getMappingSession().persist(new Credential("uow-kept", "KEPT", null));
        // Both persists are committed together; complete() reports success and ends the unit.
        assertTrue(UnitOfWork.complete());
        assertFalse(UnitOfWork.isActive());

        UnitOfWork.start();
        UnitOfWork.getSettingsSession().persist(new ConfigurationProperty("gone", "1", "uow-gone"));
        UnitOfWork.getMappingSession().persist(new Credential("uow-gone", "GONE", null));
        // Flushing sends the inserts to the database first, so the undo must roll back statements
        // already run, not only pending changes.
        UnitOfWork.getSettingsSession().flush();
        UnitOfWork.getMappingSession().flush();
        UnitOfWork.undo();

        // A fresh unit started after the reload sees only committed rows: the kept rows are
        // present and the undone ones are absent.
        UnitOfWork.reloadSettingsSession();
        UnitOfWork.start();
        assertEquals("1", setting("uow-kept").getValue());
        assertNotNull(credential("uow-kept"));
        assertNull(setting("uow-gone"));
        assertNull(credential("uow-gone"));
        // Reloading the mapping session while a unit is open, then undoing it, leaves nothing
        // behind.
        UnitOfWork.reloadMappingSession();
        UnitOfWork.undo();

        // The test expects a credential committed earlier to be found again after destroy() and a
        // new start.
        UnitOfWork.destroy();
        UnitOfWork.start();
        assertNotNull(credential("uow-kept"));

        // A reload inside a unit of work keeps its changes, and the next start begins anew
        UnitOfWork.getSettingsSession().persist(new ConfigurationProperty("reload", "1", "uow-reload"));
        UnitOfWork.getMappingSession().persist(new Credential("uow-reload", "RELOAD", null));
        UnitOfWork.reloadMappingSession();
        UnitOfWork.reloadSettingsSession();
        UnitOfWork.start();
        assertNotNull(setting("uow-reload"));
        assertNotNull(credential("uow-reload"));
    }

    @Test
    void settingsPickTheMappingDatabase() throws Exception {
        Configuration defaults = Configuration.getInstance(ConfigurationProperties.DEFAULT_CONFIG);
        // With the default test settings the connection test succeeds and the mapping session is
        // on the in-memory mapping database.
        assertTrue(UnitOfWork.testConnection());
        assertEquals("jdbc:h2:mem:mapping", url(UnitOfWork.getMappingSession()));

        // The new URL takes effect only once reloadMappingSession() is called. The metadata URL
        // does not include the ";DB_CLOSE_DELAY=-1" part.
        defaults.updatePropertyValue(ConfigurationProperties.DB_URL, "jdbc:h2:mem:other;DB_CLOSE_DELAY=-1");
        UnitOfWork.reloadMappingSession();
        assertEquals("jdbc:h2:mem:other", url(UnitOfWork.getMappingSession()));
        // Wrong credentials make testConnection() return false without any reload.
        defaults.updatePropertyValue(ConfigurationProperties.DB_USERNAME, "sa");
        defaults.updatePropertyValue(ConfigurationProperties.DB_PASSWORD, "wrong");
        assertFalse(UnitOfWork.testConnection());

        // A non-H2 dialect with no URL cannot be opened: the bare mapping unit is used instead
        defaults.updatePropertyValue(ConfigurationProperties.DIALECT, DatabaseDialect.ORACLE.getName());
        defaults.deletePropertyValue(ConfigurationProperties.DB_URL);
        assertFalse(UnitOfWork.testConnection());
        UnitOfWork.reloadMappingSession();
        // The fallback is the file-based H2 mapping database, not the in-memory one.
        assertEquals("jdbc:h2:./database/mapping", url(UnitOfWork.getMappingSession()));

        defaults.updatePropertyValue(ConfigurationProperties.DIALECT, DatabaseDialect.SQL_SERVER.getName());
        // The port is unreachable and loginTimeout is short, so the failed test returns quickly.
        defaults.updatePropertyValue(ConfigurationProperties.DB_URL, "jdbc:sqlserver://localhost:1;loginTimeout=2");
        assertFalse(UnitOfWork.testConnection());

        // Deleting all four settings and reloading puts the mapping session back on the default
        // in-memory database.
        for (String name : new String[] {ConfigurationProperties.DIALECT, ConfigurationProperties.DB_URL,
                ConfigurationProperties.DB_USERNAME, ConfigurationProperties.DB_PASSWORD}) {
            defaults.deletePropertyValue(name);
        }
        UnitOfWork.reloadMappingSession();
        assertEquals("jdbc:h2:mem:mapping", url(UnitOfWork.getMappingSession()));
    }

    @Test
    void filterCommitsAfterTheChainAndRollsBackWhenItThrows() throws Exception {
        // The unit opened by DatabaseTest is closed first, so the filter starts and ends its own.
        UnitOfWork.complete();
        UnitOfWorkFilter filter = new UnitOfWorkFilter();
        MockHttpServletResponse committed = new MockHttpServletResponse();
        // The chain succeeds, so the filter commits its write and leaves the status at 200.
        filter.doFilter(new MockHttpServletRequest("GET", "/ok"), committed, (request, response) ->
                UnitOfWork.getSettingsSession().persist(new ConfigurationProperty("filter", "ok", "filter-ok")));
        assertEquals(200, committed.getStatus());

        MockHttpServletResponse failed = new MockHttpServletResponse();
        // The chain throws after flushing its write. The test expects the filter to roll back, set
        // status 500 and leave no active unit, without the exception reaching the test.
        filter.doFilter(new MockHttpServletRequest("GET", "/fail"), failed, (request, response) -> {
            UnitOfWork.getSettingsSession().persist(new ConfigurationProperty("filter", "fail", "filter-fail"));
            UnitOfWork.getSettingsSession().flush();
            throw new ServletException("chain failed");
        });
        assertEquals(500, failed.getStatus());
        assertFalse(UnitOfWork.isActive());

        // A new unit shows the outcome: the row from the successful request was committed, and the
        // row from the failed one was not.
        UnitOfWork.start();
        assertNotNull(setting("filter-ok"));
        assertNull(setting("filter-fail"));
    }
}
