/*
 * Lists the groups that configuration property annotations assign keys to, each with a display
 * label.
 */
package com.galtebex.tlx10.common.configuration;

public enum PropertyCategory {
    JDE_Enterprise_Server("JDE Enterprise Server"),
    JDE_Web_Server("JDE Web Server"),
    JDE_AIS("JDE AIS Server"),
    DAS("DAS Settings"),
    JDE_STUDIO("JDE Studio"),
    CROSS_REFERENCE("Cross Reference"),
    SSL("SSL"),
    HOMEPAGE("Homepage"),
    Database("Database"),
    Email("Email"),
    Admin("Admin"),
    JDE_Policy("JDE Policy"),
    STARTUP("Startup"),
    Authentication("Authentication"),
    SAML2("SAML2"),
    OAUTH("OAUTH"),
    WINDOWS("WINDOWS"),
    None("None");

    private String name;
    PropertyCategory(String name) {
        this.name = name;
    }

    /**
     * Returns the constructor label, e.g. "JDE AIS Server" for JDE_AIS, while name() still returns
     * the constant identifier.
     */
    public String getName() {
        return name;
    }
}
