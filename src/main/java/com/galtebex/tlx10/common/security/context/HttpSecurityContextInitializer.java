/*
 * Moves a caller's identity from an HTTP request into the per-thread security context, either
 * directly or through the HTTP session. Subclasses supply the user name and the group validator.
 * saveSecurityContextToSession stores both in the session, and initContextBasedOnSession later
 * reads them back, adds the client address and User-Agent header, and installs them for the
 * current thread. initContextDirectly skips the session and builds the context from the request at
 * once. Both init methods throw if the thread already holds a context, so the caller must clear it
 * between requests on a reused thread.
 */
package com.galtebex.tlx10.common.security.context;

import com.galtebex.tlx10.common.security.UserGroupValidator;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.security.Principal;

public abstract class HttpSecurityContextInitializer {
    static final String USER_NAME_ATTRIBUTE = "userName";
    static final String USER_GROUP_VALIDATOR_ATTRIBUTE = "userGroupValidator";

    public abstract String getRemoteUser(HttpServletRequest httpRequest);

    public void saveSecurityContextToSession(HttpServletRequest httpRequest, Principal principal) {
        String remoteUser = this.getRemoteUser(httpRequest);
        // Creates a session if none exists, so saving always succeeds in storing both attributes.
        HttpSession httpSession = httpRequest.getSession();
        httpSession.setAttribute(USER_NAME_ATTRIBUTE, remoteUser);
        UserGroupValidator userGroupValidator = this.getValidator(httpRequest, principal);
        httpSession.setAttribute(USER_GROUP_VALIDATOR_ATTRIBUTE, userGroupValidator);
    }

    public HttpSession getSession(HttpServletRequest httpRequest) {
        // Passing false avoids creating an empty session just to find that nothing was saved.
        HttpSession httpSession = httpRequest.getSession(false);
        // A session counts only when both attributes were stored; a session holding just one
        // yields null.
        if (httpSession != null && httpSession.getAttribute(USER_NAME_ATTRIBUTE) != null && httpSession.getAttribute(USER_GROUP_VALIDATOR_ATTRIBUTE) != null) {
            return httpSession;
        } else {
            return null;
        }
    }

    public void initContextBasedOnSession(HttpServletRequest httpRequest) {
        HttpSession httpSession = this.getSession(httpRequest);
        if (httpSession == null) {
            // Reached when no session exists or saveSecurityContextToSession never filled it.
            throw new SecurityException("No session has been opened");
        } else {
            String remoteUser = (String)httpSession.getAttribute(USER_NAME_ATTRIBUTE);
            UserGroupValidator userGroupValidator = (UserGroupValidator)httpSession.getAttribute(USER_GROUP_VALIDATOR_ATTRIBUTE);
            String clientAddress = httpRequest.getRemoteAddr();
            String clientBrowser = httpRequest.getHeader("User-Agent");
            // Throws IllegalStateException if this thread already has a context set.
            ThreadSingleSecurityContextInitializer.initialize(remoteUser, clientAddress, clientBrowser, userGroupValidator);
        }
    }

    public void initContextDirectly(HttpServletRequest httpRequest, Principal principal) {
        String remoteUser = this.getRemoteUser(httpRequest);
        UserGroupValidator userGroupValidator = this.getValidator(httpRequest, principal);
        String clientAddress = httpRequest.getRemoteAddr();
        String clientBrowser = httpRequest.getHeader("User-Agent");
        // Re-evaluates the user and validator on every call instead of reusing session state.
        ThreadSingleSecurityContextInitializer.initialize(remoteUser, clientAddress, clientBrowser, userGroupValidator);
    }

    public abstract UserGroupValidator getValidator(HttpServletRequest httpRequest, Principal principal);
}
