package com.galtebex.tlx10.common.configuration.annotations;

import com.galtebex.tlx10.common.configuration.PropertyCategory;
import com.galtebex.tlx10.common.configuration.PropertyFieldType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a String constant in ConfigurationProperties whose value is a property name. Configuration
 * finds the field by that value and reads this annotation through reflection, so RUNTIME retention
 * is required; without it getAnnotation returns null. Note that options() defaults to a
 * one-element array holding "", so options().length is above zero even when no options are
 * declared. isLargeField decides which table the value is read from, written to and deleted from.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TLConfigurationProperty
{
    /**
     * The category the property belongs to.
     * @return The category the property belongs to.
     */
    PropertyCategory category();

    /**
     * A human-readable property name that will be used in the UI.
     * @return A human-readable property name that will be used in the UI.
     */
    String friendlyName();

    /**
     * An optional description that is shown in the UI when editing a property.
     * @return A description of the field.
     */
    String description() default "";

    /**
     * A type of property that will resolve to HTML form field type.
     * @return A type of property that will resolve to HTML form field type.
     */
    PropertyFieldType fieldType();

    /**
     * A list of options that will be shown in case the field type is PropertyFieldType.SELECT.
     * @return A list of options that will be shown in case the field type is PropertyFieldType.SELECT.
     */
    String[] options() default "";

    /**
     * This property will be considered global for all instances (will be fetched from DEFAULT configuration if not set for a specific instance.)
     * @return True if the property is global
     */
    boolean isGlobal() default false;

    /**
     * This property is required
     * @return True if the property is required
     */
    boolean isRequired() default false;

    /**
     * This property is used to select a sub-category
     * @return True if the property is used to select a sub-category
     */
    boolean isSubCategorySelector() default false;

    /**
     * Only if isSubCategorySelector is true: The sub-category that will be shown when this property is active.
     * @return The sub-category that will be shown when this property is active.
     */
    PropertyCategory subCategory() default PropertyCategory.None;

    /**
     * The parent property that this property is a child of.
     */
    String parentPropertyName() default "";

    /**
     * The order of the property in the UI. Lower numbers are shown first.
     * @return The order of the property in the UI. Lower numbers are shown first.
     */
    int sortOrder() default 0;

    /**
     * This property is stored as a large property instead of a regular size property.
     * @return True if the property is stored as a large property.
     */
    boolean isLargeField() default false;

    /**
     * Minimum value for integer fields.
     * @return Minimum value for integer fields.
     */
    int min() default 0;

    /**
     * Maximum value for integer fields.
     * @return Maximum value for integer fields.
     */
    int max() default Integer.MAX_VALUE;
}
