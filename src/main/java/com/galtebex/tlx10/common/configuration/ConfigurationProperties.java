/*
 * Defines the string keys under which configuration settings are stored and attaches
 * TLConfigurationProperty metadata to most of them. That metadata covers a PropertyCategory, an
 * input field type, a label and a sort order, and for some keys a required flag, option list,
 * bounds or global flag. Authentication settings form two levels: AUTHENTICATION_TYPE is the
 * selector, and each SAML2 or OAUTH entry names it as parent and states its own subCategory.
 * DEFAULTS maps a handful of keys to fallback string values and is filled once by the static
 * initializer when the class loads. All members are static.
 */
package com.galtebex.tlx10.common.configuration;

import com.galtebex.tlx10.common.configuration.annotations.TLConfigurationProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so callers refer to ConfigurationProperties.X directly and no
 * instance carries any state.
 */
public class ConfigurationProperties {
    /**
     * DEFAULT_CONFIG, INSTANCE_IDENTIFIER_PARAMETER and PORT carry no TLConfigurationProperty
     * annotation, so unlike every other key here they have no category, field type or sort order
     * attached.
     */
    public static final String DEFAULT_CONFIG = "DEFAULT";
    public static final String INSTANCE_IDENTIFIER_PARAMETER = "instanceIdentifier";
    public static final String PORT = "Port";

    /**
     * Only the Admin, Database, JDE_Policy and Email entries set isGlobal = true; every entry from
     * SSL onward leaves it out. sortOrder restarts at 1 in each category, so ADMIN_GROUP and
     * DIALECT both hold 1 without clashing.
     */
    @TLConfigurationProperty(category = PropertyCategory.Admin, fieldType = PropertyFieldType.SELECT, friendlyName = "Admin Group", isGlobal = true, sortOrder = 1)
    public static final String ADMIN_GROUP = "TLAdminGroup";

    /**
     * ADMIN_GROUP and READ_ONLY_GROUP are the only SELECT fields with no options array, and
     * neither is marked required.
     */
    @TLConfigurationProperty(category = PropertyCategory.Admin, fieldType = PropertyFieldType.SELECT, friendlyName = "Read Only Group", isGlobal = true, sortOrder = 2)
    public static final String READ_ONLY_GROUP = "TLReadOnlyGroup";

    @TLConfigurationProperty(category = PropertyCategory.Admin, fieldType = PropertyFieldType.TEXT, friendlyName = "License Key", isGlobal = true, sortOrder = 3)
    public static final String LICENSE_KEY = "TLLicenseKey";

    @TLConfigurationProperty(category = PropertyCategory.Admin, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Show License Warning", isGlobal = true, sortOrder = 4)
    public static final String SHOW_LICENSE_WARNING = "TLShowLicenseWarning";

    /**
     * Every SELECT entry that lists options is also isRequired = true, as here; the option labels
     * are plain strings, and the third one includes its spaces and parentheses exactly as written.
     */
    @TLConfigurationProperty(category = PropertyCategory.Database, fieldType = PropertyFieldType.SELECT, friendlyName = "Mapping Database Dialect", isRequired = true, options = {"H2", "Oracle", "SQL Server (2012+)"}, isGlobal = true, sortOrder = 1)
    public static final String DIALECT = "Dialect";

    /**
     * Key strings follow no single pattern: some start with TL, these start with db, others use
     * PascalCase such as DASServer. DEFAULTS is keyed by the string, so editing a value here moves
     * the setting to a new key, while renaming the constant does not.
     */
    @TLConfigurationProperty(category = PropertyCategory.Database, fieldType = PropertyFieldType.TEXT, friendlyName = "Mapping Database Url", isGlobal = true, sortOrder = 2)
    public static final String DB_URL = "dbUrl";

    @TLConfigurationProperty(category = PropertyCategory.Database, fieldType = PropertyFieldType.TEXT, friendlyName = "Mapping Database Username", isGlobal = true, sortOrder = 3)
    public static final String DB_USERNAME = "dbUsername";

    /**
     * PASSWORD is the field type of three entries: this one, SMTP_PASSWORD and JDE_ADMIN_PASSWORD.
     */
    @TLConfigurationProperty(category = PropertyCategory.Database, fieldType = PropertyFieldType.PASSWORD, friendlyName = "Mapping Database Password", isGlobal = true, sortOrder = 4)
    public static final String DB_PASSWORD = "dbPassword";

    /**
     * The label says Database Naming while the key says dbSequenceNaming; the key string is what
     * gets stored. No DEFAULTS entry exists, so DEFAULTS.get(DB_SEQUENCE_NAMING) returns null even
     * though the field is required.
     */
    @TLConfigurationProperty(category = PropertyCategory.Database, fieldType = PropertyFieldType.SELECT, friendlyName = "Database Naming", isRequired = true, options = {"standard", "legacy"}, isGlobal = true, sortOrder = 5)
    public static final String DB_SEQUENCE_NAMING = "dbSequenceNaming";

    /**
     * JDE_Policy and CROSS_REFERENCE are the only categories in which every entry has a DEFAULTS
     * value.
     */
    @TLConfigurationProperty(category = PropertyCategory.JDE_Policy, fieldType = PropertyFieldType.TEXT, friendlyName = "JDE Password Frequency", isGlobal = true, sortOrder = 1)
    public static final String MAX_FREQUENCY = "TLMaxFrequency";

    @TLConfigurationProperty(category = PropertyCategory.JDE_Policy, fieldType = PropertyFieldType.TEXT, friendlyName = "JDE Login Max Allowed Attempts", isGlobal = true, sortOrder = 2)
    public static final String MAX_ALLOWED_ATTEMPTS = "TLMaxAllowedAttempts";

    @TLConfigurationProperty(category = PropertyCategory.Email, fieldType = PropertyFieldType.TEXT, friendlyName = "SMTP Server", isGlobal = true, sortOrder = 1)
    public static final String SMTP_SERVER = "TLSMTPServer";

    /**
     * NUMBER type with no min, max or default; only JDE_LONG_PASSWORD_LENGTH sets bounds.
     */
    @TLConfigurationProperty(category = PropertyCategory.Email, fieldType = PropertyFieldType.NUMBER, friendlyName = "SMTP Port", isGlobal = true, sortOrder = 2)
    public static final String SMTP_PORT = "TLSMTPPort";

    /**
     * SMTP and SMTPS are the two choices, and no DEFAULTS entry presets either.
     */
    @TLConfigurationProperty(category = PropertyCategory.Email, fieldType = PropertyFieldType.SELECT, friendlyName = "SMTP Transport", isRequired = true, options = {"SMTP", "SMTPS"}, isGlobal = true, sortOrder = 3)
    public static final String SMTP_TRANSPORT = "TLSMTPTransport";

    @TLConfigurationProperty(category = PropertyCategory.Email, fieldType = PropertyFieldType.EMAIL, friendlyName = "SMTP Sender", isGlobal = true, sortOrder = 4)
    public static final String SMTP_SENDER = "TLSMTPSender";

    @TLConfigurationProperty(category = PropertyCategory.Email, fieldType = PropertyFieldType.PASSWORD, friendlyName = "SMTP Password", isGlobal = true, sortOrder = 5)
    public static final String SMTP_PASSWORD = "TLSMTPPassword";

    /**
     * The constant is EMAIL_SUBJECT but the stored key is TLSMTPSubject, which shares the TLSMTP
     * prefix with the other Email keys.
     */
    @TLConfigurationProperty(category = PropertyCategory.Email, fieldType = PropertyFieldType.TEXT, friendlyName = "Email Subject", isGlobal = true, sortOrder = 6)
    public static final String EMAIL_SUBJECT = "TLSMTPSubject";

    /**
     * All three SSL entries are BOOLEAN, none is global and none has a DEFAULTS value.
     */
    @TLConfigurationProperty(category = PropertyCategory.SSL, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Use SSL", sortOrder = 1)
    public static final String ENABLE_SSL = "useSSL";

    @TLConfigurationProperty(category = PropertyCategory.SSL, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Accept All Server Certificates", sortOrder = 2)
    public static final String ACCEPT_ALL_SSL_CERTIFICATES = "acceptAllSSLCertificates";

    @TLConfigurationProperty(category = PropertyCategory.SSL, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Use Windows Root Certificate Trust Store", sortOrder = 3)
    public static final String USE_SYSTEM_TRUST_STORE = "useSystemTrustStore";

    /**
     * STARTUP entries mix BOOLEAN and TEXT fields; none is required and none has a default.
     */
    @TLConfigurationProperty(category = PropertyCategory.STARTUP, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Auto Start On Boot", sortOrder = 1)
    public static final String AUTO_START = "autoStart";

    @TLConfigurationProperty(category = PropertyCategory.STARTUP, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Use X-Forwarded-* Headers", sortOrder = 2)
    public static final String USE_X_FORWARDED_HEADERS = "useXForwardedHeaders";

    /**
     * Labelled Server Path in its annotation but stored under contextPath.
     */
    @TLConfigurationProperty(category = PropertyCategory.STARTUP, fieldType = PropertyFieldType.TEXT, friendlyName = "Server Path", sortOrder = 3)
    public static final String CONTEXT_PATH = "contextPath";

    @TLConfigurationProperty(category = PropertyCategory.STARTUP, fieldType = PropertyFieldType.TEXT, friendlyName = "JAVA Options", sortOrder = 4)
    public static final String JAVA_OPTIONS = "javaOptions";

    /**
     * Both cross-reference flags are BOOLEAN and both are preset in DEFAULTS.
     */
    @TLConfigurationProperty(category = PropertyCategory.CROSS_REFERENCE, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Enable Cross Reference", sortOrder = 1)
    public static final String ENABLE_XREF = "EnableXREF";

    @TLConfigurationProperty(category = PropertyCategory.CROSS_REFERENCE, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Require user mapping", sortOrder = 2)
    public static final String XREF_REQUIRE_MAPPING = "xrefRequireMapping";

    /**
     * The only entry with isSubCategorySelector = true. Its options come from AuthenticationTypes
     * constants, which compiles because annotation element values must be constant expressions.
     * Each SAML2 and OAUTH entry below links back through parentPropertyName and names its branch
     * with subCategory.
     */
    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.SELECT, friendlyName = "Authentication Type", isSubCategorySelector = true, options = {AuthenticationTypes.WINDOWS_VALUE, AuthenticationTypes.SAML2_VALUE, AuthenticationTypes.OAUTH_VALUE}, isRequired = true, sortOrder = 1)
    public static final String AUTHENTICATION_TYPE = "AuthenticationType";

    /**
     * parentPropertyName names the AUTHENTICATION_TYPE key, the selector these entries depend on.
     */
    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "Federation metadata document", subCategory = PropertyCategory.SAML2, parentPropertyName = AUTHENTICATION_TYPE, isRequired = false, sortOrder = 1)
    public static final String SAML2_METADATA_XML = "SAML2_metadataXml";

    /**
     * sortOrder restarts within each subCategory: the SAML2 list runs 1 to 8 and the OAUTH list 1
     * to 11, both inside the Authentication category, where AUTHENTICATION_TYPE also holds 1.
     */
    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "Application Identifier", subCategory = PropertyCategory.SAML2, parentPropertyName = AUTHENTICATION_TYPE, isRequired = false, sortOrder = 2)
    public static final String SAML2_ENTITY_ID = "SAML2_EntityId";

    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "Identity Provider Identifier", subCategory = PropertyCategory.SAML2, parentPropertyName = AUTHENTICATION_TYPE, isRequired = false, sortOrder = 3)
    public static final String SAML2_IDP_IDENTIFIER = "SAML2_iDPIdentifier";

    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "Login Url", subCategory = PropertyCategory.SAML2, parentPropertyName = AUTHENTICATION_TYPE, isRequired = false, sortOrder = 4)
    public static final String SAML2_LOGIN_URL = "SAML2_LoginUrl";

    /**
     * SAML2_SLO_URL and SAML2_RESPONSE_URL omit isRequired, so they take the annotation's declared
     * default rather than the explicit false on their neighbours.
     */
    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "SLO Url", subCategory = PropertyCategory.SAML2, parentPropertyName = AUTHENTICATION_TYPE, sortOrder = 5)
    public static final String SAML2_SLO_URL = "SAML2_SLOUrl";


    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "Response Url", subCategory = PropertyCategory.SAML2, parentPropertyName = AUTHENTICATION_TYPE, sortOrder = 6)
    public static final String SAML2_RESPONSE_URL = "SAML2_ResponseUrl";

    /**
     * The only TEXTAREA field and the only one with isLargeField=true.
     */
    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXTAREA, friendlyName = "x509 Public Certificate", subCategory = PropertyCategory.SAML2, parentPropertyName = AUTHENTICATION_TYPE, isRequired = false, isLargeField=true, sortOrder = 7)
    public static final String SAML2_X509_CERT = "SAML2_x509cert";

    /**
     * Two request states are offered; the field is required, and DEFAULTS presets one of them.
     */
    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.SELECT, friendlyName = "Request State", subCategory = PropertyCategory.SAML2, parentPropertyName = AUTHENTICATION_TYPE, isRequired = true, options = {"HTTP Session", "Database"}, sortOrder = 8)
    public static final String SAML2_REQUEST_STATE = "SAML2_requestState";

    /**
     * The first four OAUTH entries are required; of those, only OAUTH_CLIENT_SCOPE has a DEFAULTS
     * value.
     */
    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "Issuer URI", subCategory = PropertyCategory.OAUTH, parentPropertyName = AUTHENTICATION_TYPE, isRequired = true, sortOrder = 1)
    public static final String OAUTH_ISSUER_URI = "OAUTH_issuerUri";

    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "Client ID", subCategory = PropertyCategory.OAUTH, parentPropertyName = AUTHENTICATION_TYPE, isRequired = true, sortOrder = 2)
    public static final String OAUTH_CLIENT_ID = "OAUTH_ClientId";

    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "Client Secret", subCategory = PropertyCategory.OAUTH, parentPropertyName = AUTHENTICATION_TYPE, isRequired = true, sortOrder = 3)
    public static final String OAUTH_CLIENT_SECRET = "OAUTH_ClientSecret";

    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "Client Scope", subCategory = PropertyCategory.OAUTH, parentPropertyName = AUTHENTICATION_TYPE, isRequired = true, sortOrder = 4)
    public static final String OAUTH_CLIENT_SCOPE = "OAUTH_ClientScope";

    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "User name attribute", subCategory = PropertyCategory.OAUTH, parentPropertyName = AUTHENTICATION_TYPE, isRequired = false, sortOrder = 5)
    public static final String OAUTH_USER_NAME_ATTRIBUTE = "OAUTH_userNameAttribute";

    /**
     * A BOOLEAN stored under OAUTH_loadMetadata; the constant name ends in URI but the key and
     * field type do not.
     */
    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Load metadata", subCategory = PropertyCategory.OAUTH, parentPropertyName = AUTHENTICATION_TYPE, isRequired = false, sortOrder = 6)
    public static final String OAUTH_LOAD_METADATA_URI = "OAUTH_loadMetadata";

    /**
     * This and the three endpoint URIs after it are optional TEXT fields with no defaults.
     */
    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "Authorization URI", subCategory = PropertyCategory.OAUTH, parentPropertyName = AUTHENTICATION_TYPE, isRequired = false, sortOrder = 7)
    public static final String OAUTH_AUTHORIZATION_URI = "OAUTH_authorizationUri";

    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "Token URI", subCategory = PropertyCategory.OAUTH, parentPropertyName = AUTHENTICATION_TYPE, isRequired = false, sortOrder = 8)
    public static final String OAUTH_TOKEN_URI = "OAUTH_tokenUri";

    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "JWK Set URI", subCategory = PropertyCategory.OAUTH, parentPropertyName = AUTHENTICATION_TYPE, isRequired = false, sortOrder = 9)
    public static final String OAUTH_JWK_SET_URI = "OAUTH_jwkSetUri";

    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.TEXT, friendlyName = "User Info URI", subCategory = PropertyCategory.OAUTH, parentPropertyName = AUTHENTICATION_TYPE, isRequired = false, sortOrder = 10)
    public static final String OAUTH_USER_INFO_URI = "OAUTH_userInfoUri";

    /**
     * Required SELECT offering default, login and select_account, but DEFAULTS has no entry for
     * it, so this class presets no choice.
     */
    @TLConfigurationProperty(category = PropertyCategory.Authentication, fieldType = PropertyFieldType.SELECT, friendlyName = "Prompt", subCategory = PropertyCategory.OAUTH, parentPropertyName = AUTHENTICATION_TYPE, isRequired = true, options = {"default", "login", "select_account"}, sortOrder = 11)
    public static final String OAUTH_PROMPT = "OAUTH_prompt";


    /**
     * The constant names say ADMIN while the keys say jdeEnt; storage uses the key strings.
     */
    @TLConfigurationProperty(category = PropertyCategory.JDE_Enterprise_Server, fieldType = PropertyFieldType.TEXT, friendlyName = "Enterprise Server", sortOrder = 1)
    public static final String JDE_ADMIN_SERVER = "jdeEntServer";

    @TLConfigurationProperty(category = PropertyCategory.JDE_Enterprise_Server, fieldType = PropertyFieldType.NUMBER, friendlyName = "Enterprise Server Port", sortOrder = 2)
    public static final String JDE_ADMIN_PORT = "jdeEntPort";

    @TLConfigurationProperty(category = PropertyCategory.JDE_Enterprise_Server, fieldType = PropertyFieldType.TEXT, friendlyName = "Enterprise Environment", sortOrder = 3)
    public static final String JDE_ADMIN_ENVIRONMENT = "jdeEntEnvironment";

    @TLConfigurationProperty(category = PropertyCategory.JDE_Enterprise_Server, fieldType = PropertyFieldType.TEXT, friendlyName = "Admin User", sortOrder = 4)
    public static final String JDE_ADMIN_USER = "jdeEntUser";

    @TLConfigurationProperty(category = PropertyCategory.JDE_Enterprise_Server, fieldType = PropertyFieldType.PASSWORD, friendlyName = "Admin Password", sortOrder = 5)
    public static final String JDE_ADMIN_PASSWORD = "jdeEntPassword";

    @TLConfigurationProperty(category = PropertyCategory.JDE_Enterprise_Server, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Long Password Feature", sortOrder = 6)
    public static final String JDE_LONG_PASSWORD_FEATURE = "jdeLongPasswordFeature";

    /**
     * The only entry with min and max, bounding it to 10 through 40.
     */
    @TLConfigurationProperty(category = PropertyCategory.JDE_Enterprise_Server, fieldType = PropertyFieldType.NUMBER, friendlyName = "Long Password Length", min = 10, max = 40, sortOrder = 7)
    public static final String JDE_LONG_PASSWORD_LENGTH = "jdeLongPasswordLength";


    /**
     * The AIS group has only server, port and protocol. The Web, DAS and Studio groups add
     * environment, a Use * ALL flag and an alternative path as sortOrder 4 to 6.
     */
    @TLConfigurationProperty(category = PropertyCategory.JDE_AIS, fieldType = PropertyFieldType.TEXT, friendlyName = "AIS Server", sortOrder = 1)
    public static final String JDE_AIS_SERVER = "jdeAisServer";

    @TLConfigurationProperty(category = PropertyCategory.JDE_AIS, fieldType = PropertyFieldType.NUMBER, friendlyName = "AIS Server Port", sortOrder = 2)
    public static final String JDE_AIS_SERVER_PORT = "jdeAisServerPort";

    /**
     * Each of the four protocol selectors offers http and https, is required and has no DEFAULTS
     * entry.
     */
    @TLConfigurationProperty(category = PropertyCategory.JDE_AIS, fieldType = PropertyFieldType.SELECT, friendlyName = "AIS Server Protocol", isRequired = true, options = {"http", "https"}, sortOrder = 3)
    public static final String JDE_AIS_PROTOCOL = "jdeAisProtocol";

    @TLConfigurationProperty(category = PropertyCategory.JDE_Web_Server, fieldType = PropertyFieldType.TEXT, friendlyName = "Web Server", sortOrder = 1)
    public static final String JDE_WEB_SERVER = "jdeWebServername";

    @TLConfigurationProperty(category = PropertyCategory.JDE_Web_Server, fieldType = PropertyFieldType.NUMBER, friendlyName = "Web Server Port", sortOrder = 2)
    public static final String JDE_WEB_PORT = "jdeWebPort";

    @TLConfigurationProperty(category = PropertyCategory.JDE_Web_Server, fieldType = PropertyFieldType.SELECT, friendlyName = "Web Server Protocol", isRequired = true, options = {"http", "https"}, sortOrder = 3)
    public static final String JDE_WEB_PROTOCOL = "jdeWebProtocol";

    @TLConfigurationProperty(category = PropertyCategory.JDE_Web_Server, fieldType = PropertyFieldType.TEXT, friendlyName = "Web Environment", sortOrder = 4)
    public static final String JDE_WEB_ENVIRONMENT = "jdeWebEnvironment";

    /**
     * The label Use * ALL repeats in three categories, but each has its own key, so the three
     * values are stored separately.
     */
    @TLConfigurationProperty(category = PropertyCategory.JDE_Web_Server, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Use * ALL", sortOrder = 5)
    public static final String JDE_WEB_STAR_ALL = "jdeWebStarALL";

    @TLConfigurationProperty(category = PropertyCategory.JDE_Web_Server, fieldType = PropertyFieldType.TEXT, friendlyName = "Alternative Path", sortOrder = 6)
    public static final String JDE_WEB_PATH = "jdeWebPath";

    /**
     * DAS keys use a DAS prefix in PascalCase, e.g. DASServer, unlike the camelCase jde keys.
     */
    @TLConfigurationProperty(category = PropertyCategory.DAS, fieldType = PropertyFieldType.TEXT, friendlyName = "DAS Server", sortOrder = 1)
    public static final String DAS_SERVER = "DASServer";

    @TLConfigurationProperty(category = PropertyCategory.DAS, fieldType = PropertyFieldType.NUMBER, friendlyName = "DAS Server Port", sortOrder = 2)
    public static final String DAS_PORT = "DASPort";

    @TLConfigurationProperty(category = PropertyCategory.DAS, fieldType = PropertyFieldType.SELECT, friendlyName = "DAS Protocol", isRequired = true, options = {"http", "https"}, sortOrder = 3)
    public static final String DAS_PROTOCOL = "DASProtocol";

    @TLConfigurationProperty(category = PropertyCategory.DAS, fieldType = PropertyFieldType.TEXT, friendlyName = "DAS Environment", sortOrder = 4)
    public static final String DAS_ENVIRONMENT = "DASEnvironment";

    @TLConfigurationProperty(category = PropertyCategory.DAS, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Use * ALL", sortOrder = 5)
    public static final String DAS_STAR_ALL = "DASStarALL";

    @TLConfigurationProperty(category = PropertyCategory.DAS, fieldType = PropertyFieldType.TEXT, friendlyName = "Alternative Path", sortOrder = 6)
    public static final String DAS_PATH = "DASPath";

    @TLConfigurationProperty(category = PropertyCategory.JDE_STUDIO, fieldType = PropertyFieldType.TEXT, friendlyName = "Studio Server", sortOrder = 1)
    public static final String JDE_STUDIO_SERVER = "jdeStudioServer";

    @TLConfigurationProperty(category = PropertyCategory.JDE_STUDIO, fieldType = PropertyFieldType.NUMBER, friendlyName = "Studio Server Port", sortOrder = 2)
    public static final String JDE_STUDIO_PORT = "jdeStudioPort";

    @TLConfigurationProperty(category = PropertyCategory.JDE_STUDIO, fieldType = PropertyFieldType.SELECT, friendlyName = "Studio Protocol", isRequired = true, options = {"http", "https"}, sortOrder = 3)
    public static final String JDE_STUDIO_PROTOCOL = "jdeStudioProtocol";

    @TLConfigurationProperty(category = PropertyCategory.JDE_STUDIO, fieldType = PropertyFieldType.TEXT, friendlyName = "Studio Environment", sortOrder = 4)
    public static final String JDE_STUDIO_ENVIRONMENT = "jdeStudioEnvironment";

    @TLConfigurationProperty(category = PropertyCategory.JDE_STUDIO, fieldType = PropertyFieldType.BOOLEAN, friendlyName = "Use * ALL", sortOrder = 5)
    public static final String JDE_STUDIO_STAR_ALL = "jdeStudioStarALL";

    @TLConfigurationProperty(category = PropertyCategory.JDE_STUDIO, fieldType = PropertyFieldType.TEXT, friendlyName = "Alternative Path", sortOrder = 6)
    public static final String JDE_STUDIO_PATH = "jdeStudioPath";

    /**
     * HOME_REDIRECT is the only HOMEPAGE entry yet carries sortOrder 6.
     */
    @TLConfigurationProperty(category = PropertyCategory.HOMEPAGE, fieldType = PropertyFieldType.TEXT, friendlyName = "Redirect to", sortOrder = 6)
    public static final String HOME_REDIRECT = "homeRedirect";

    /**
     * A public static HashMap filled by the static block below; a key with no entry returns null
     * from get. It must be declared above that block because static initializers run in source
     * order, and a put on a still-null field would throw NullPointerException.
     */
    public static final Map<String, String> DEFAULTS = new HashMap<>();

    static {
        // Every default is a String, including numbers and booleans, so the numeric values here,
        // such as "30", reach callers as text that must be parsed.
        DEFAULTS.put(ConfigurationProperties.MAX_FREQUENCY, "30");
        DEFAULTS.put(ConfigurationProperties.MAX_ALLOWED_ATTEMPTS, "3");
        // Stored as the string "true", not a Boolean, because the map holds only String values.
        DEFAULTS.put(ConfigurationProperties.ENABLE_XREF, "true");
        DEFAULTS.put(ConfigurationProperties.XREF_REQUIRE_MAPPING, "true");

        // One comma-separated string, not a list; nothing here splits it into separate scopes.
        DEFAULTS.put(ConfigurationProperties.OAUTH_CLIENT_SCOPE, "openid,profile,email");
        // "sub" is the OpenID Connect subject claim, which the openid scope above asks the
        // provider to return.
        DEFAULTS.put(ConfigurationProperties.OAUTH_USER_NAME_ATTRIBUTE, "sub");

        // "HTTP Session" equals the first SAML2_REQUEST_STATE option character for character, so
        // the preset is a listed choice; if either string changes, the preset would no longer
        // match an option.
        DEFAULTS.put(ConfigurationProperties.SAML2_REQUEST_STATE, "HTTP Session");

        // "10" sits exactly at the lower end of the 10 to 40 range declared on
        // JDE_LONG_PASSWORD_LENGTH.
        DEFAULTS.put(ConfigurationProperties.JDE_LONG_PASSWORD_LENGTH, "10");
    }
}
