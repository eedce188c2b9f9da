/*
 * JPA entity in table SSO that maps an owner name to a system user name, plus an optional owner
 * email. Instances are built by the public constructor, which rejects the reserved administrator
 * name, or by JPA through the protected no-argument constructor, and are changed afterwards
 * through the update methods.
 */
package com.galtebex.tlx10.common.persistence.entities.domain.mapping;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

@Entity
@Table(name = "SSO")
public class Credential {

	/**
	 * User name of the JDE administrator, which may not be mapped.
	 */
	public static final String JDE_ADMINISTRATION_USER_NAME = "JDE";

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;

	/**
	 * JPA increments this on each update, so writing a stale copy fails with an optimistic locking
	 * error instead of overwriting newer data.
	 */
	@Version
	@Column(name = "VERSION")
	private int version;

	/**
	 * Lookups compare this value lowercased, so "Alice" and "alice" match the same row.
	 */
	@Column(name = "WINDOWSUSER", nullable = false)
	private String owner;

	@Column(name = "JDEUSER", nullable = false)
	private String systemUserName;

	@Column(name = "EMAIL")
	private String ownerEmail;

	/**
	 * For JPA only.
	 */
	protected Credential() {
	}

	public Credential(String owner, String systemUserName, String email) {
		// The equals check is case-sensitive, so only exactly "JDE" is rejected and "jde" is
		// accepted.
		if (JDE_ADMINISTRATION_USER_NAME.equals(systemUserName))
			throw new IllegalArgumentException("Mapping of the jde administrator is not allowed");
		this.owner = owner;
		this.systemUserName = systemUserName;
		this.ownerEmail = email;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	public void updateOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * @return the username
	 */
	public String getSystemUserName() {
		return systemUserName;
	}

	public void updateSystemUserName(String mappedUserName) {
		this.systemUserName = mappedUserName;
	}

	/**
	 * @return the email
	 */
	public String getOwnerEmail() {
		return ownerEmail;
	}

	public void updateOwnerEmail(String email) {
		this.ownerEmail = email;
	}
	
}
