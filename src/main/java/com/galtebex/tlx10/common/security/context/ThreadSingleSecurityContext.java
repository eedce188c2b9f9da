/*
 * Keeps at most one SecurityContext per thread in a ThreadLocal and exposes it through static
 * getters. Only package code can install or clear it, so outside callers go through the
 * initializer. Every getter fails fast when nothing is installed on the calling thread.
 */
package com.galtebex.tlx10.common.security.context;

import com.galtebex.tlx10.common.security.UserGroupValidator;

import java.util.List;

public class ThreadSingleSecurityContext {
    private static final ThreadLocal<SecurityContext> SECURITY_CONTEXT_THREAD_LOCAL = new ThreadLocal<>();

    /**
     * Refuses to overwrite an existing context, so clearContext must run before a thread is reused
     * for another user.
     */
    static void initialize(String loggedUserName, String clientIpAddress, String clientBrowser, UserGroupValidator userGroupValidator) {
        if (SECURITY_CONTEXT_THREAD_LOCAL.get() != null) {
            throw new IllegalStateException("Security context already initialized!");
        } else {
            SECURITY_CONTEXT_THREAD_LOCAL.set(new SecurityContext(loggedUserName, clientIpAddress, clientBrowser, userGroupValidator));
        }
    }

    /**
     * After this call get() throws again until initialize runs.
     */
    static void clearContext() {
        SECURITY_CONTEXT_THREAD_LOCAL.set(null);
    }

    public static String getLoggedUserName() {
        return get().getLoggedUserName();
    }

    public static String getClientBrowser() {
        return get().getClientBrowser();
    }

    public static String getClientIpAddress() {
        return get().getClientIpAddress();
    }

    public static List<String> getAllUserGroups() {
        return get().getAllUserGroups();
    }

    public static boolean isUserInGroup(String roleName) {
        return get().isUserInGroup(roleName);
    }

    /**
     * Shared by all getters, so reading before initialize raises IllegalStateException instead of
     * returning null values.
     */
    private static SecurityContext get() {
        SecurityContext securityContext = SECURITY_CONTEXT_THREAD_LOCAL.get();
        if (securityContext != null) {
            return securityContext;
        } else {
            throw new IllegalStateException("Security context not initialized");
        }
    }
}
