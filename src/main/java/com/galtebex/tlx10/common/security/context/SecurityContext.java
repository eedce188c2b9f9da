/*
 * Holds one user's request identity together with a validator, and answers group questions by
 * passing them to that validator. Instances are created only by ThreadSingleSecurityContext and
 * live per thread.
 */
package com.galtebex.tlx10.common.security.context;

import com.galtebex.tlx10.common.security.UserGroupValidator;

import java.util.List;

class SecurityContext implements UserGroupValidator {
    private final String loggedUserName;
    private final String clientIpAddress;
    private final String clientBrowser;
    private final UserGroupValidator userGroupValidator;

    SecurityContext(String loggedUserName, String clientIpAddress, String clientBrowser, UserGroupValidator userGroupValidator) {
        this.loggedUserName = loggedUserName;
        this.clientIpAddress = clientIpAddress;
        this.clientBrowser = clientBrowser;
        this.userGroupValidator = userGroupValidator;
    }

    public String getLoggedUserName() {
        return this.loggedUserName;
    }

    public String getClientIpAddress() {
        return this.clientIpAddress;
    }

    public String getClientBrowser() {
        return this.clientBrowser;
    }

    /**
     * Delegates without a null check; a null validator passed at construction fails here rather
     * than earlier.
     */
    public boolean isUserInGroup(String roleName) {
        return this.userGroupValidator.isUserInGroup(roleName);
    }

    public List<String> getAllUserGroups() {
        return this.userGroupValidator.getAllUserGroups();
    }
}
