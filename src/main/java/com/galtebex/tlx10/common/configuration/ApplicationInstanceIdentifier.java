package com.galtebex.tlx10.common.configuration;

/**
 * Holds the application instance identifier; null until it has been initialized
 */
public class ApplicationInstanceIdentifier {

	private static String IDENTIFIER;

	/**
	 * Allowed once only; a second call throws even when it passes the same id. Package-private, so
	 * outside code goes through ApplicationInstanceIdentifierInitializer.
	 */
	static void initializeIdentifier(String id) {
		if (IDENTIFIER != null) {
			throw new IllegalStateException("Application instance identifier has already been initialized");
		}
		IDENTIFIER = id;
	}

	public static String getIdentifier() {
		return IDENTIFIER;
	}

	private ApplicationInstanceIdentifier() {
		// Hide utility class constructor
	}

}
