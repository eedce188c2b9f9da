/*
 * Tests entities of the mapping database. Credentials are matched to the user in the thread's
 * security context, and the reserved administration user name is refused. UserSession rows are
 * stored and read back by session id. Every credential change is recorded as an audit row with the
 * old or new mapped user name.
 */
package com.galtebex.tlx10.common.persistence.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtebex.tlx10.common.DatabaseTest;
import com.galtebex.tlx10.common.persistence.UnitOfWork;
import com.galtebex.tlx10.common.persistence.entities.domain.mapping.Credential;
import com.galtebex.tlx10.common.persistence.entities.domain.mapping.CredentialFactory;
import com.galtebex.tlx10.common.persistence.entities.domain.mapping.UserSession;
import com.galtebex.tlx10.common.persistence.entities.domain.mapping.audit.AdministrativeActionHistory;
import com.galtebex.tlx10.common.persistence.entities.domain.mapping.audit.AdministrativeActionHistoryFactory;

import jakarta.persistence.EntityManager;

import java.time.Instant;
import java.util.List;

import org.junit.jupiter.api.Test;

class MappingTest extends DatabaseTest {

    /**
     * Returns the system user names of the credentials that belong to the current login.
     */
    private static List<String> owners() {
        return CredentialFactory.getCredentialsForCurrentUser().stream().map(Credential::getSystemUserName).toList();
    }

    @Test
    void credentialsOfTheCurrentUser() {
        EntityManager mapping = UnitOfWork.getMappingSession();
        mapping.persist(new Credential("Carol", "CAROL1", "carol@example.local"));
        mapping.persist(new Credential("dave", "DAVE1", null));
        // The constructor refuses the reserved administration user name with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new Credential("carol", Credential.JDE_ADMINISTRATION_USER_NAME, null));

        // Owners are matched without regard to case or the domain prefix. The upper-case name and
        // the domain-qualified name both find the mixed-case owner, and the other owner's
        // credential is never listed.
        login("CAROL");
        assertEquals(List.of("CAROL1"), owners());
        login("DOMAIN\\carol");
        assertEquals(List.of("CAROL1"), owners());
        login("DOMAIN\\nobody");
        assertEquals(List.of(), owners());
        // A login with no name matches no owner and gives an empty list rather than failing.
        login(null);
        assertEquals(List.of(), owners());
    }

    @Test
    void userSessionsAreStored() {
        UserSession session = new UserSession();
        session.setSessionId("session-1");
        session.setPrincipal("carol");
        session.setCreationTime(Instant.now());
        session.setLastRequest(Instant.now());
        UnitOfWork.getMappingSession().persist(session);
        // Flushing and then clearing the session makes find() read from the database instead of
        // returning the cached object.
        UnitOfWork.getMappingSession().flush();
        UnitOfWork.getMappingSession().clear();
        assertEquals("carol", UnitOfWork.getMappingSession().find(UserSession.class, "session-1").getPrincipal());
    }

    @Test
    void mappingChangesAreAudited() {
        Credential credential = new Credential("erin", "ERIN1", "erin@example.local");
        UnitOfWork.getMappingSession().persist(credential);
        AdministrativeActionHistoryFactory.logInsert(credential, "admin");
        // Logging before and after the rename records the old name and then the new name. The four
        // rows read back in id order therefore give INSERT, UPDATE FROM, UPDATE TO and DELETE,
        // with mapped names ERIN1, ERIN1, ERIN2 and ERIN2.
        AdministrativeActionHistoryFactory.logUpdateFrom(credential, "admin");
        credential.updateSystemUserName("ERIN2");
        AdministrativeActionHistoryFactory.logUpdateTo(credential, "admin");
        AdministrativeActionHistoryFactory.logDelete(credential, "admin");

        List<AdministrativeActionHistory> rows = UnitOfWork.getMappingSession()
                .createQuery("select a from AdministrativeActionHistory a where a.userName = 'erin' order by a.id", AdministrativeActionHistory.class)
                .getResultList();
        assertEquals(List.of("INSERT", "UPDATE FROM", "UPDATE TO", "DELETE"), rows.stream().map(AdministrativeActionHistory::getAction).toList());
        assertEquals(List.of("ERIN1", "ERIN1", "ERIN2", "ERIN2"), rows.stream().map(AdministrativeActionHistory::getMappedUserName).toList());
        // The database user name is the connection's user, SA on the test database. The logged
        // user is the string passed to each log call.
        assertEquals("SA", rows.get(0).getDatabaseUserName());
        assertEquals("admin", rows.get(0).getLoggedUser());
    }
}
