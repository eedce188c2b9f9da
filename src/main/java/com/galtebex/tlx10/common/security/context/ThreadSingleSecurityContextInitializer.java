/*
 * Public entry point that lets code outside this package install and clear the package-private
 * per-thread security context.
 */
package com.galtebex.tlx10.common.security.context;

import com.galtebex.tlx10.common.security.UserGroupValidator;

public class ThreadSingleSecurityContextInitializer {
    /**
     * Throws IllegalStateException when the current thread already has a context.
     */
    public static void initialize(String loggedUserName, String clientIpAddress, String clientBrowser, UserGroupValidator userGroupValidator) {
        ThreadSingleSecurityContext.initialize(loggedUserName, clientIpAddress, clientBrowser, userGroupValidator);
    }

    public static void clearContext() {
        ThreadSingleSecurityContext.clearContext();
    }
}
