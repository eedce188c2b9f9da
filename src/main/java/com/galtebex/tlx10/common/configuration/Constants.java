/*
 * Holds the cleanup parameter name as a shared string constant.
 */
package com.galtebex.tlx10.common.configuration;

public final class Constants {
	
	public static final String CLEANUP_PARAMETER ="Cleanup";
}
