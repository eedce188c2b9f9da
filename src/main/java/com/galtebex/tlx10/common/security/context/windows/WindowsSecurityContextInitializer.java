/*
 * Windows-authentication security context: the user name comes from the servlet container, while
 * group membership is read once from the Waffle WindowsPrincipal into a map that the returned
 * validator then answers from.
 */
package com.galtebex.tlx10.common.security.context.windows;

import com.galtebex.tlx10.common.security.UserGroupValidator;
import com.galtebex.tlx10.common.security.context.HttpSecurityContextInitializer;

import jakarta.servlet.http.HttpServletRequest;

import java.security.Principal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import waffle.servlet.WindowsPrincipal;
import waffle.windows.auth.WindowsAccount;

public class WindowsSecurityContextInitializer extends HttpSecurityContextInitializer {

    @Override
    public String getRemoteUser(HttpServletRequest httpServletRequest) {
        return httpServletRequest.getRemoteUser();
    }

    @Override
    public UserGroupValidator getValidator(HttpServletRequest httpServletRequest, Principal principal) {
        Map<String, Boolean> userGroups = new LinkedHashMap<>();

        // Any other principal type, null included, leaves the map empty, so the validator reports
        // no groups.
        if (principal instanceof WindowsPrincipal) {
            WindowsPrincipal windowsPrincipal = (WindowsPrincipal) principal;
            for (WindowsAccount account : windowsPrincipal.getGroups().values()) {
                if (!account.getFqn().startsWith("S-")) {
                    // The key is the group name as given but the role check upper-cases it; e.g.
                    // "DOMAIN\Sales" is stored under that key with the result of
                    // isUserInRole("DOMAIN\SALES"). A false result still adds the key, so
                    // getAllUserGroups can list a group for which isUserInGroup is false.
                    userGroups.put(account.getFqn(), httpServletRequest.isUserInRole(account.getFqn().toUpperCase()));
                }
            }
        }

        return new UserGroupValidator() {
            @Override
            public boolean isUserInGroup(String roleName) {
                return userGroups.get(roleName) != null ? userGroups.get(roleName) : false;
            }

            @Override
            public List<String> getAllUserGroups() {
                return new ArrayList<>(userGroups.keySet());
            }
        };
    }
}
