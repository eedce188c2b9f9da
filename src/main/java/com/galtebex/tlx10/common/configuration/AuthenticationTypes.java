/*
 * Lists the supported authentication types, each carrying a name equal to its constant; the string
 * constants repeat those names where compile-time constants are required.
 */
package com.galtebex.tlx10.common.configuration;

public enum AuthenticationTypes {
	WINDOWS("WINDOWS"),
	SAML2("SAML2"),
	OAUTH("OAUTH");

	public static final String WINDOWS_VALUE = "WINDOWS";
	public static final String SAML2_VALUE = "SAML2";
	public static final String OAUTH_VALUE = "OAUTH";
	
	private String name;
	
	AuthenticationTypes(String name) {
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
}
