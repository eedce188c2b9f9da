package com.galtebex.tlx10.common.configuration;

/**
 * HTML form field types a configuration property is edited with.
 */
public enum PropertyFieldType {
    TEXT,
    TEXTAREA,
    PASSWORD,
    NUMBER,
    BOOLEAN,
    SELECT,
    EMAIL
}
