/*
 * Maps a named configuration value in CONFIGURATION_PROPERTIES, scoped by an application instance
 * id. Name and instance id are fixed at construction, and only the value can change, through
 * updateValue.
 */
package com.galtebex.tlx10.common.persistence.entities.domain.setting.configuration;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

@Entity
@Table(name = "CONFIGURATION_PROPERTIES")
public class ConfigurationProperty {

    @Id
    @SequenceGenerator(name = "configurationPropertiesSequence", sequenceName = "SEQ_CONFIGURATION_PROPERTIES", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "configurationPropertiesSequence")
    @Column(name = "ID")
    private Long id;

    @Version
    @Column(name = "VERSION")
    private int version;

    /**
     * Declared not null, so persisting an instance built with a null name fails when the insert is
     * written.
     */
    @Column(name = "NAME", nullable = false)
    private String name;

    @Column(name = "PROPVAL")
    private String value;

    @Column(name = "APPLICATION_INSTANCE_ID")
    private String applicationInstanceId;

    protected ConfigurationProperty() {

    }

    public ConfigurationProperty(String name, String value, String applicationInstanceId) {
        this.name = name;
        this.value = value;
        this.applicationInstanceId = applicationInstanceId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getApplicationInstanceId() {
        return applicationInstanceId;
    }

    /**
     * On a managed instance the new value is written at the next flush and the provider bumps
     * version. A concurrent change to the same row then fails with an optimistic-lock error
     * instead of silently overwriting it.
     */
    public void updateValue(String value){
        this.value = value;
    }
}
