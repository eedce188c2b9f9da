package com.galtebex.tlx10.common;

import com.galtebex.tlx10.common.configuration.ApplicationConfiguration;
import com.galtebex.tlx10.common.configuration.ApplicationInstanceIdentifierInitializer;
import com.galtebex.tlx10.common.persistence.UnitOfWork;
import com.galtebex.tlx10.common.security.UserGroupValidator;
import com.galtebex.tlx10.common.security.context.ThreadSingleSecurityContextInitializer;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the tests: the executing folder is src/test, whose config/ names in-memory H2 databases;
 * each test runs in a unit of work that is rolled back after it, with the security context cleared.
 */
public abstract class DatabaseTest {

    public static final String INSTANCE = "test";

    static {
        // Runs once, before any test. The identifier may be set only once per JVM, so it cannot go
        // in @BeforeEach.
        ApplicationConfiguration.setExecutingFolder("src/test");
        ApplicationInstanceIdentifierInitializer.setIdentifier(INSTANCE);
    }

    @BeforeEach
    void startUnitOfWork() throws IOException {
        // Set again before every test because some tests change the folder or reset it to null.
        ApplicationConfiguration.setExecutingFolder("src/test");
        UnitOfWork.start();
    }

    @AfterEach
    void undoUnitOfWork() {
        // Rolled back, not committed, so one test's writes never reach the next.
        UnitOfWork.undo();
        ThreadSingleSecurityContextInitializer.clearContext();
    }

    /** Sets the thread's security context to the user, member of the given groups only. */
    public static void login(String user, String... groups) {
        // Any earlier context is cleared first, because a second initialization on the same thread
        // is refused.
        ThreadSingleSecurityContextInitializer.clearContext();
        ThreadSingleSecurityContextInitializer.initialize(user, "127.0.0.1", "junit", new UserGroupValidator() {
            @Override
            public boolean isUserInGroup(String roleName) {
                // Membership is an exact, case-sensitive match against the given groups.
                return List.of(groups).contains(roleName);
            }

            @Override
            public List<String> getAllUserGroups() {
                return List.of(groups);
            }
        });
    }
}
