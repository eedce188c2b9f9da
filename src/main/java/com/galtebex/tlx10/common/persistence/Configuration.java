/*
 * Reads, writes and deletes named settings for one application instance, stored as rows in either
 * a regular or a large property table of the settings session. Each name must match the value of a
 * public String constant in ConfigurationProperties, and the annotation on that constant picks the
 * table and, on write, the allowed options. Reads fall back from the instance's own row to the
 * DEFAULT_CONFIG row and then to the built-in DEFAULTS; the typed getters all go through this
 * path. Writes and deletes touch only the instance's own rows. Objects are cached, one per
 * identifier.
 */
package com.galtebex.tlx10.common.persistence;

import com.galtebex.tlx10.common.configuration.ConfigurationProperties;
import com.galtebex.tlx10.common.configuration.OptionsHelper;
import com.galtebex.tlx10.common.configuration.PropertyFieldType;
import com.galtebex.tlx10.common.configuration.annotations.TLConfigurationProperty;
import com.galtebex.tlx10.common.persistence.entities.domain.setting.configuration.ConfigurationProperty;
import com.galtebex.tlx10.common.persistence.entities.domain.setting.configuration.ConfigurationPropertyLarge;
import com.galtebex.tlx10.common.security.ssl.SSLRepository;
import com.galtebex.tlx10.common.util.ReflectionUtil;

import jakarta.persistence.Query;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;

public class Configuration
{
    /**
     * Application instance id that every query of this object filters on; it is set once, when
     * getInstance creates the object.
     */
    private String identifier;
    /**
     * Cache holding one Configuration per identifier; it is private, entries are only added in
     * getInstance and never removed.
     */
    private static final HashMap<String, Configuration> CONFIGURATIONS = new HashMap<>();

    private Configuration(String identifier)
    {
        this.identifier = identifier;
    }

    /**
     * Synchronized so two threads asking for the same identifier cannot create two objects; a
     * second call with "A" returns the object made by the first.
     */
    public static synchronized Configuration getInstance(String identifier)
    {
        if (!CONFIGURATIONS.containsKey(identifier))
        {
            CONFIGURATIONS.put(identifier, new Configuration(identifier));
        }

        return CONFIGURATIONS.get(identifier);
    }

    public String getAdminGroup()
    {
        return getPropertyValue(ConfigurationProperties.ADMIN_GROUP);
    }

    public String getReadOnlyGroup() { return getPropertyValue(ConfigurationProperties.READ_ONLY_GROUP); }

    public String getLicense()
    {
        return getPropertyValue(ConfigurationProperties.LICENSE_KEY);
    }

    public boolean getShowLicenseWarning()
    {
        String showLW = getPropertyValue(ConfigurationProperties.SHOW_LICENSE_WARNING);
        // A missing value and any text other than "true" (case ignored by parseBoolean) both count
        // as false; the SSL and trust store getters below follow the same rule.
        return showLW != null && Boolean.parseBoolean(showLW);
    }

    public boolean getUseSSL() {
        String useSSL = getPropertyValue(ConfigurationProperties.ENABLE_SSL);
        return useSSL != null && Boolean.parseBoolean(useSSL);
    }

    public boolean getUseSystemTrustStore() {
        String useSystemTrustStore = getPropertyValue(ConfigurationProperties.USE_SYSTEM_TRUST_STORE);
        return useSystemTrustStore != null && Boolean.parseBoolean(useSystemTrustStore);
    }

    public String getJavaOptions() {
        return getPropertyValue(ConfigurationProperties.JAVA_OPTIONS);
    }

    public String getContextPath() {
        return getPropertyValue(ConfigurationProperties.CONTEXT_PATH);
    }

    public String getPropertyValue(String name)
    {
        // Passes autoConvert as true, so a stored dialect value comes back as its dialect name.
        return getPropertyValue(name, true);
    }

    public String getPropertyValue(String name, boolean autoConvert, boolean canBeNullOrEmpty)
    {
        String value = getPropertyValue(name, autoConvert);

        // Rejects the empty string as well as null when the caller demands a value; the exception
        // message carries the property name.
        if (!canBeNullOrEmpty && (value == null || value.isEmpty())) {
            throw new IllegalStateException("Invalid property value for property: " + name);
        }

        return value;
    }

    public String getPropertyValue(String name, boolean autoConvert)
    {
        // getFieldMeta throws IllegalStateException for a name that is not a
        // ConfigurationProperties constant, so unknown names fail before any query runs.
        TLConfigurationProperty fieldMeta = getFieldMeta(name).getAnnotation(TLConfigurationProperty.class);

        // The isLargeField flag decides which entity table is searched; a value saved in the other
        // table would not be seen here.
        if (fieldMeta.isLargeField()) {
            return getPropertyValueLarge(name, autoConvert);
        } else {
            return getPropertyValueSmall(name, autoConvert);
        }
    }

    private String getPropertyValueSmall(String name, boolean autoConvert) {
        // query the database for the property
        ConfigurationProperty property = UnitOfWork.getSingleResultOrNull(UnitOfWork.getSettingsSession()
                .createQuery("select p from ConfigurationProperty p where p.name like :name and p.applicationInstanceId = :applicationInstanceId", ConfigurationProperty.class)
                .setParameter("name", name)
                .setParameter("applicationInstanceId", identifier));

        // The fallback runs only when no row exists for this instance; a row whose value is null
        // skips the DEFAULT_CONFIG lookup and goes straight to the built-in default below.
        if (property == null)
        {
            // if not found, query the DEFAULT instance and return that if found
            property = UnitOfWork.getSingleResultOrNull(UnitOfWork.getSettingsSession()
                    .createQuery("select p from ConfigurationProperty p where p.name like :name and p.applicationInstanceId = :applicationInstanceId", ConfigurationProperty.class)
                    .setParameter("name", name)
                    .setParameter("applicationInstanceId", ConfigurationProperties.DEFAULT_CONFIG));
        }

        String propertyValue = property != null ? property.getValue() : null;

        // if not found, return the default value from the constants
        if (propertyValue == null)
        {
            // Built-in defaults are returned as they are; the dialect conversion in the next
            // branch applies only to values read from the database.
            propertyValue = getDefaultValue(name);
        } else if (ConfigurationProperties.DIALECT.equals(name) && autoConvert) {
            // Maps the stored dialect value to its name; if no dialect matches, the stored text is
            // returned unchanged.
            for (DatabaseDialect dialect : DatabaseDialect.values())
            {
                if (dialect.getValue().equals(propertyValue)) {
                    propertyValue = dialect.getName();
                    break;
                }
            }
        }

        return propertyValue;
    }

    private String getPropertyValueLarge(String name, boolean autoConvert) {
        // query the database for the property
        ConfigurationPropertyLarge property = UnitOfWork.getSingleResultOrNull(UnitOfWork.getSettingsSession()
                .createQuery("select p from ConfigurationPropertyLarge p where p.name like :name and p.applicationInstanceId = :applicationInstanceId", ConfigurationPropertyLarge.class)
                .setParameter("name", name)
                .setParameter("applicationInstanceId", identifier));

        // Same three-step fallback as the regular table: instance row, then DEFAULT_CONFIG row,
        // then built-in default.
        if (property == null)
        {
            // if not found, query the DEFAULT instance and return that if found
            property = UnitOfWork.getSingleResultOrNull(UnitOfWork.getSettingsSession()
                    .createQuery("select p from ConfigurationPropertyLarge p where p.name like :name and p.applicationInstanceId = :applicationInstanceId", ConfigurationPropertyLarge.class)
                    .setParameter("name", name)
                    .setParameter("applicationInstanceId", ConfigurationProperties.DEFAULT_CONFIG));
        }

        String propertyValue = property != null ? property.getValue() : null;

        // if not found, return the default value from the constants
        if (propertyValue == null)
        {
            propertyValue = getDefaultValue(name);
        } else if (ConfigurationProperties.DIALECT.equals(name) && autoConvert) {
            for (DatabaseDialect dialect : DatabaseDialect.values())
            {
                if (dialect.getValue().equals(propertyValue)) {
                    propertyValue = dialect.getName();
                    break;
                }
            }
        }

        return propertyValue;
    }

    public Field getFieldMeta(String name) {
        // Takes the first public String field of ConfigurationProperties whose constant value
        // equals the name; fields of other types are dropped by the type check before their value
        // is read.
        Optional<Field> field = Arrays.stream(ConfigurationProperties.class.getFields()).filter(prop -> prop.getType() == String.class && ReflectionUtil.getStringConstantValue(prop).equals(name)).findFirst();
        if (field.isEmpty()) {
            throw new IllegalStateException("Invalid property name: " + name);
        }
        return field.get();
    }

    public String getDefaultValue(String name)
    {
        // Built-in value for the name; read paths use it only after both database lookups yield no
        // value.
        return ConfigurationProperties.DEFAULTS.get(name);
    }

    public void updatePropertyValue(String name, String value) throws IOException {
        // validate single select properties
        Field field = getFieldMeta(name);

        // Reverses the read-side conversion: a dialect name from the caller is stored as that
        // dialect's value, so a read with autoConvert returns the name again; unmatched text is
        // stored as given.
        if (ConfigurationProperties.DIALECT.equals(name)) {
            for (DatabaseDialect dialect : DatabaseDialect.values())
            {
                if (dialect.getName().equals(value)) {
                    value = dialect.getValue();
                    break;
                }
            }
        }

        // Turning SSL on needs a certificate in SSLRepository; any other value for ENABLE_SSL,
        // such as "false", is saved without this check.
        if (ConfigurationProperties.ENABLE_SSL.equals(name) && value.equals("true") && SSLRepository.getCertificate() == null) {
            throw new IllegalStateException("There is no SSL certificate available");
        }

        // check if value is an option
        var isOption = field.getAnnotation(TLConfigurationProperty.class).fieldType() ==  PropertyFieldType.SELECT &&
                field.getAnnotation(TLConfigurationProperty.class).options().length > 0 &&
                !name.equals(ConfigurationProperties.DIALECT);

        // The options() default is a one-element array holding an empty string, so the length
        // check passes for every SELECT field; the dialect is left out because it was mapped
        // above. The value must equal one entry from OptionsHelper exactly.
        if (isOption) {
            String optionValueToSave = value;
            var options = OptionsHelper.getOptionsByProperty(field);

            if (Arrays.stream(options).noneMatch(optionValue -> optionValue.equals(optionValueToSave))) {
                throw new IllegalStateException("Option value: '" + value + "' is not a valid option for property '" + name + "'");
            }
        }

        // The table is chosen from the annotation here, so callers of updatePropertyValue never
        // pass the flag themselves.
        boolean largeField = field.getAnnotation(TLConfigurationProperty.class).isLargeField();
        updatePropertyValueWithoutChecks(name, value, largeField);
    }

    /**
     * Skips the dialect mapping, SSL and option checks; callers must pass the flag matching the
     * field's annotation, or the value lands in a table that reads for that name do not search.
     */
    public void updatePropertyValueWithoutChecks(String name, String value, boolean largeField) {
        if (largeField) {
            ConfigurationPropertyLarge property = getConfigurationPropertyLarge(name);
            // Only this instance's row is looked up, so a first write creates an instance-level
            // override and leaves the DEFAULT_CONFIG row untouched.
            if (property == null) {
                property = new ConfigurationPropertyLarge(name, value, identifier);
                UnitOfWork.getSettingsSession().persist(property);
            }
            // Runs for new and existing rows alike; for a new row it sets the value the
            // constructor already received.
            property.updateValue(value);
        } else {
            ConfigurationProperty property = getConfigurationProperty(name);
            if (property == null) {
                property = new ConfigurationProperty(name, value, identifier);
                UnitOfWork.getSettingsSession().persist(property);
            }
            property.updateValue(value);
        }
    }

    /**
     * Returns this instance's own row or null, with no fallback to DEFAULT_CONFIG, unlike the read
     * path.
     */
    public ConfigurationPropertyLarge getConfigurationPropertyLarge(String name)
    {
        return UnitOfWork.getSingleResultOrNull(UnitOfWork.getSettingsSession()
                .createQuery("select p from ConfigurationPropertyLarge p where p.name like :name and p.applicationInstanceId = :applicationInstanceId", ConfigurationPropertyLarge.class)
                .setParameter("name", name)
                .setParameter("applicationInstanceId", identifier));
    }

    public ConfigurationProperty getConfigurationProperty(String name)
    {
        return UnitOfWork.getSingleResultOrNull(UnitOfWork.getSettingsSession()
                .createQuery("select p from ConfigurationProperty p where p.name like :name and p.applicationInstanceId = :applicationInstanceId", ConfigurationProperty.class)
                .setParameter("name", name)
                .setParameter("applicationInstanceId", identifier));
    }

    public void deletePropertyValue(String name) {
        TLConfigurationProperty field = getFieldMeta(name).getAnnotation(TLConfigurationProperty.class);
        boolean largeField = field.isLargeField();
        deletePropertyValue(name, largeField);
    }

    /**
     * Removes only rows of this instance, so a later read falls back again; for example, deleting
     * an override on instance A makes getPropertyValue return the DEFAULT_CONFIG row's value, or
     * the built-in default if that row is absent.
     */
    public void deletePropertyValue(String name, boolean largeField) {
        if (largeField) {
            Query deleteQuery = UnitOfWork.getSettingsSession()
                    .createQuery("DELETE FROM ConfigurationPropertyLarge c WHERE c.applicationInstanceId = :identifier and c.name like :name")
                    .setParameter("identifier", identifier)
                    .setParameter("name", name);

            deleteQuery.executeUpdate();
        } else {
            Query deleteQuery = UnitOfWork.getSettingsSession()
                    .createQuery("DELETE FROM ConfigurationProperty c WHERE c.applicationInstanceId = :identifier and c.name like :name")
                    .setParameter("identifier", identifier)
                    .setParameter("name", name);

            deleteQuery.executeUpdate();
        }
    }
}
