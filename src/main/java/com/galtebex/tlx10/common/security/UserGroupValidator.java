/*
 * Contract for asking which groups the current user belongs to.
 */
package com.galtebex.tlx10.common.security;

import java.util.List;

public interface UserGroupValidator {
    boolean isUserInGroup(String roleName);

    List<String> getAllUserGroups();
}
