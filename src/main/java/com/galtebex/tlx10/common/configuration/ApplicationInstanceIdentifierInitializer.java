/*
 * Makes the package-private identifier initializer public; a second non-null initialization throws
 * IllegalStateException.
 */
package com.galtebex.tlx10.common.configuration;

public class ApplicationInstanceIdentifierInitializer {
	public static void setIdentifier(String identifier) {
		ApplicationInstanceIdentifier.initializeIdentifier(identifier);
	}

	private ApplicationInstanceIdentifierInitializer() {
		// Hide utility class constructor
	}
}
