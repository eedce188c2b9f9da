/*
 * Gives the selectable options for a configuration property field. Admin and read-only group
 * properties get every user group from the current thread's security context. Other properties get
 * the options declared on their TLConfigurationProperty annotation.
 */
package com.galtebex.tlx10.common.configuration;

import com.galtebex.tlx10.common.configuration.annotations.TLConfigurationProperty;
import com.galtebex.tlx10.common.security.context.ThreadSingleSecurityContext;
import com.galtebex.tlx10.common.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.util.Arrays;

public final class OptionsHelper {

	public static String[] getOptionsByProperty(Field configurationProperty) {

		// Matches by name alone against the public fields of ConfigurationProperties; a name not
		// found there throws.
		boolean isConfigurationProperty = isValidField(configurationProperty.getName());
		if (!isConfigurationProperty) {
			throw new IllegalStateException("Property is not of class " + ConfigurationProperties.class.getName());
		}

		String fieldName = ReflectionUtil.getStringConstantValue(configurationProperty);

		// Switches on the field's string constant value, not on its Java field name.
		switch (fieldName) {
		case ConfigurationProperties.ADMIN_GROUP:
		case ConfigurationProperties.READ_ONLY_GROUP:
			return ThreadSingleSecurityContext.getAllUserGroups().toArray(new String[0]);

		default:
			// Assumes the field carries TLConfigurationProperty, since getAnnotation returns null
			// otherwise.
			return configurationProperty.getAnnotation(TLConfigurationProperty.class).options();
		}

	}

	private static boolean isValidField(String fieldName) {
		return Arrays.stream(ConfigurationProperties.class.getFields()).anyMatch(f -> f.getName().equals(fieldName));
	}
}
