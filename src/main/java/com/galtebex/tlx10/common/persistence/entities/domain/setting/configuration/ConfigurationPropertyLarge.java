/*
 * Same shape as ConfigurationProperty, but rows live in CONFIGURATION_PROPERTIES_LARGE and the
 * value is stored as a large object. Name and application instance id are fixed at construction,
 * and only the value changes, through updateValue.
 */
package com.galtebex.tlx10.common.persistence.entities.domain.setting.configuration;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

@Entity
@Table(name = "CONFIGURATION_PROPERTIES_LARGE")
public class ConfigurationPropertyLarge {

    @Id
    @SequenceGenerator(name = "configurationPropertiesLargeSequence", sequenceName = "SEQ_CONFIGURATION_PROPERTIES_LARGE", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "configurationPropertiesLargeSequence")
    @Column(name = "ID")
    private Long id;

    @Version
    @Column(name = "VERSION")
    private int version;

    @Column(name = "NAME", nullable = false)
    private String name;

    @Lob
    @Column(name = "PROPVAL")
    private String value;

    @Column(name = "APPLICATION_INSTANCE_ID")
    private String applicationInstanceId;

    protected ConfigurationPropertyLarge() {

    }

    public ConfigurationPropertyLarge(String name, String value, String applicationInstanceId) {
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
     * On a managed instance the change is written at the next flush and advances version, so a
     * concurrent change to the same row fails rather than overwriting it.
     */
    public void updateValue(String value){
        this.value = value;
    }
}
