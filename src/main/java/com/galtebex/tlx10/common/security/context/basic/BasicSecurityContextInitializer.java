/*
 * Basic-authentication security context: the user name is whatever the servlet container
 * authenticated, and each user gets a validator that knows a single group, "Everyone".
 */
package com.galtebex.tlx10.common.security.context.basic;

import com.galtebex.tlx10.common.security.UserGroupValidator;
import com.galtebex.tlx10.common.security.context.HttpSecurityContextInitializer;

import jakarta.servlet.http.HttpServletRequest;

import java.security.Principal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BasicSecurityContextInitializer extends HttpSecurityContextInitializer {

    @Override
    public String getRemoteUser(HttpServletRequest httpServletRequest) {
        return httpServletRequest.getRemoteUser();
    }

    @Override
    public UserGroupValidator getValidator(HttpServletRequest httpServletRequest, Principal principal) {
        Map<String, Boolean> userGroups = new LinkedHashMap<>();
        userGroups.put("Everyone", true);

        return new UserGroupValidator() {
            @Override
            public boolean isUserInGroup(String roleName) {
                // Names not in the map give null and fall back to false, so
                // isUserInGroup("Everyone") is true and isUserInGroup("Admins") is false.
                return userGroups.get(roleName) != null ? userGroups.get(roleName) : false;
            }

            @Override
            public List<String> getAllUserGroups() {
                // A new list is returned each time, so callers can change it without touching the
                // map.
                return new ArrayList<>(userGroups.keySet());
            }
        };
    }
}
