/*
 * Tests the HTTP security context initializers and the thread's security context. The basic
 * initializer saves a context in the HTTP session and restores user, client address, browser and
 * the single group "Everyone" from the request. The Windows initializer builds the context from a
 * Waffle principal and the request's roles. These tests do not extend DatabaseTest, so each one
 * clears the thread context itself afterwards. The records below are test doubles for the Waffle
 * account interfaces.
 */
package com.galtebex.tlx10.common.security.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtebex.tlx10.common.security.context.basic.BasicSecurityContextInitializer;
import com.galtebex.tlx10.common.security.context.windows.WindowsSecurityContextInitializer;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import waffle.servlet.WindowsPrincipal;
import waffle.windows.auth.IWindowsAccount;
import waffle.windows.auth.IWindowsIdentity;
import waffle.windows.auth.IWindowsImpersonationContext;

class SecurityContextTest {

    /** A Windows identity as the caller's authenticator would hand it in. */
    private record Identity(String fqn, IWindowsAccount... groups) implements IWindowsIdentity {
        /**
         * Returns a fixed SID and an empty SID byte array, and hands back the groups given to the
         * constructor; impersonation is not used.
         */
        public String getSidString() { return "S-1-5-21-1"; }
        public byte[] getSid() { return new byte[0]; }
        public String getFqn() { return fqn; }
        public IWindowsAccount[] getGroups() { return groups; }
        public IWindowsImpersonationContext impersonate() { return null; }
        public void dispose() { }
        public boolean isGuest() { return false; }
    }

    private record Group(String fqn) implements IWindowsAccount {
        /**
         * The SID string is built from the name's hash, so each group gets its own SID.
         */
        public String getSidString() { return "S-1-5-21-" + fqn.hashCode(); }
        public String getFqn() { return fqn; }
        public String getName() { return fqn; }
        public String getDomain() { return "DOMAIN"; }
    }

    /**
     * The remote user, remote address and User-Agent header set here are what the context is
     * expected to report.
     */
    private static MockHttpServletRequest request(String user) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteUser(user);
        request.setRemoteAddr("10.1.2.3");
        request.addHeader("User-Agent", "JUnitBrowser");
        return request;
    }

    @AfterEach
    void clear() {
        ThreadSingleSecurityContextInitializer.clearContext();
    }

    @Test
    void basicContextComesFromTheSession() {
        HttpSecurityContextInitializer initializer = new BasicSecurityContextInitializer();
        MockHttpServletRequest request = request("alice");
        // Before anything is saved the request has no session, and restoring from it throws
        // SecurityException.
        assertNull(initializer.getSession(request));
        assertThrows(SecurityException.class, () -> initializer.initContextBasedOnSession(request));

        // Saving with a null context still creates the session, and restoring then reads the user,
        // address and browser from the request.
        initializer.saveSecurityContextToSession(request, null);
        assertNotNull(initializer.getSession(request));
        initializer.initContextBasedOnSession(request);
        assertEquals("alice", ThreadSingleSecurityContext.getLoggedUserName());
        assertEquals("10.1.2.3", ThreadSingleSecurityContext.getClientIpAddress());
        assertEquals("JUnitBrowser", ThreadSingleSecurityContext.getClientBrowser());
        assertEquals(List.of("Everyone"), ThreadSingleSecurityContext.getAllUserGroups());
        assertTrue(ThreadSingleSecurityContext.isUserInGroup("Everyone"));
        assertFalse(ThreadSingleSecurityContext.isUserInGroup("Admins"));
        // Restoring while the thread already has a context throws IllegalStateException. After
        // clearing it, reading the user throws as well.
        assertThrows(IllegalStateException.class, () -> initializer.initContextBasedOnSession(request));

        ThreadSingleSecurityContextInitializer.clearContext();
        assertThrows(IllegalStateException.class, ThreadSingleSecurityContext::getLoggedUserName);
    }

    @Test
    void windowsContextHasTheNamedGroupsOfThePrincipal() {
        WindowsPrincipal principal = new WindowsPrincipal(new Identity("DOMAIN\\bob",
                new Group("DOMAIN\\Admins"), new Group("DOMAIN\\Users"), new Group("S-1-5-21-4")));
        MockHttpServletRequest request = request("DOMAIN\\bob");
        // The request carries the admin group as a role, in upper case.
        request.addUserRole("DOMAIN\\ADMINS");

        new WindowsSecurityContextInitializer().initContextDirectly(request, principal);
        assertEquals("DOMAIN\\bob", ThreadSingleSecurityContext.getLoggedUserName());
        // Only the two domain-named groups are listed. They are sorted because their order is not
        // fixed.
        assertEquals(List.of("DOMAIN\\Admins", "DOMAIN\\Users"), ThreadSingleSecurityContext.getAllUserGroups().stream().sorted().toList());
        assertTrue(ThreadSingleSecurityContext.isUserInGroup("DOMAIN\\Admins"));
        // Membership is reported only for the group the request holds as a role, even though that
        // role differs in case. A group that is only in the principal's list, or is SID-named, is
        // not reported.
        assertFalse(ThreadSingleSecurityContext.isUserInGroup("DOMAIN\\Users"));
        assertFalse(ThreadSingleSecurityContext.isUserInGroup("S-1-5-21-4"));
    }
}
