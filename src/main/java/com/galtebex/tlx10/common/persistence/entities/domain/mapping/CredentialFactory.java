/*
 * Finds the Credential rows owned by the logged-in user through the mapping session that
 * UnitOfWork provides. The owner is matched case-insensitively. If nothing matches, it retries
 * with the part after the first backslash. With no logged-in user, it returns an empty list
 * without querying.
 */
package com.galtebex.tlx10.common.persistence.entities.domain.mapping;

import com.galtebex.tlx10.common.persistence.UnitOfWork;
import com.galtebex.tlx10.common.security.context.ThreadSingleSecurityContext;

import jakarta.persistence.EntityManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CredentialFactory {

	private CredentialFactory() {
	}

	/**
	 * Returns the credentials owned by the logged in user.
	 * 
	 * @return credentials
	 */
	@SuppressWarnings("unchecked")
	public static Collection<Credential> getCredentialsForCurrentUser() {

		String userName = ThreadSingleSecurityContext.getLoggedUserName();

		if(userName == null)
			return Collections.emptyList();
		
		// Both sides are lowercased, so a login of "CORP\Alice" is compared as "corp\alice"
		// against lower(owner).
		List<Credential> credentials = getSession().createQuery("select m from Credential m where lower (m.owner) = :userName").setParameter("userName", userName.toLowerCase()).getResultList();
		if (credentials.size() == 0) {
			// Retry with the part after the domain prefix
			String[] parts = userName.split("\\\\");
			if (parts.length > 1)
				credentials = getSession().createQuery("select m from Credential m where lower (m.owner) = :userName").setParameter("userName", parts[1].toLowerCase()).getResultList();
		}

		return credentials;
	}

	private static EntityManager getSession() {
		return UnitOfWork.getMappingSession();
	}
}
