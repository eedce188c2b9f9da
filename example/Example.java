/*
 * Shows one run of the library from start to finish. It fixes the executing folder and instance
 * identifier, opens a unit of work and gives the thread a security context whose only group is
 * "Everyone". It then writes one setting at instance level and one at default level, and reads
 * three values that come from the instance, the defaults and the built-in value. Finally it
 * persists a credential, audits it, lists the current user's credentials, checks the license and
 * commits.
 */
import com.galtebex.tlx10.common.configuration.ApplicationConfiguration;
import com.galtebex.tlx10.common.configuration.ApplicationInstanceIdentifierInitializer;
import com.galtebex.tlx10.common.configuration.ConfigurationProperties;
import com.galtebex.tlx10.common.license.LicenseValidator;
import com.galtebex.tlx10.common.persistence.Configuration;
import com.galtebex.tlx10.common.persistence.UnitOfWork;
import com.galtebex.tlx10.common.persistence.entities.domain.mapping.Credential;
import com.galtebex.tlx10.common.persistence.entities.domain.mapping.CredentialFactory;
import com.galtebex.tlx10.common.persistence.entities.domain.mapping.audit.AdministrativeActionHistoryFactory;
import com.galtebex.tlx10.common.security.UserGroupValidator;
import com.galtebex.tlx10.common.security.context.ThreadSingleSecurityContextInitializer;

import java.util.List;

/**
 * One short use of the library, run from the project root so that config/ is used (see README).
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // Configuration is read from under this folder, so it must be set before anything else
        // touches settings or sessions.
        ApplicationConfiguration.setExecutingFolder(".");
        // The identifier can be set only once per JVM; a second call throws IllegalStateException,
        // as ApplicationConfigurationTest checks.
        ApplicationInstanceIdentifierInitializer.setIdentifier("example");
        System.out.println("version: " + ApplicationConfiguration.getBuildProperty("version"));

        // Both sessions used below belong to this unit of work, and nothing is stored until
        // complete() is called.
        UnitOfWork.start();
        // The validator answers for the context: the user belongs to "Everyone" and to no other
        // group.
        ThreadSingleSecurityContextInitializer.initialize("DOMAIN\\alice", "127.0.0.1", "example", new UserGroupValidator() {
            public boolean isUserInGroup(String roleName) {
                return "Everyone".equals(roleName);
            }

            public List<String> getAllUserGroups() {
                return List.of("Everyone");
            }
        });

        Configuration instance = Configuration.getInstance("example");
        instance.updatePropertyValue(ConfigurationProperties.CONTEXT_PATH, "/example");
        // This value is stored in the shared default configuration, not under "example". The read
        // through the instance below still finds it by falling back to the defaults.
        Configuration.getInstance(ConfigurationProperties.DEFAULT_CONFIG).updatePropertyValue(ConfigurationProperties.JDE_WEB_SERVER, "jde.example.local");
        System.out.println("instance value  contextPath = " + instance.getContextPath());
        System.out.println("DEFAULT value   jdeWebServername = " + instance.getPropertyValue(ConfigurationProperties.JDE_WEB_SERVER));
        // Neither the instance nor the defaults hold this property, so the built-in value is
        // printed.
        System.out.println("built-in value  TLMaxFrequency = " + instance.getPropertyValue(ConfigurationProperties.MAX_FREQUENCY));

        Credential credential = new Credential("alice", "ALICE01", "alice@example.local");
        UnitOfWork.getMappingSession().persist(credential);
        AdministrativeActionHistoryFactory.logInsert(credential, "DOMAIN\\alice");
        // Owners match without regard to case or the domain prefix, so the domain-qualified login
        // finds the credential persisted above in this same unit of work.
        for (Credential c : CredentialFactory.getCredentialsForCurrentUser()) {
            System.out.println("mapping: " + c.getOwner() + " -> " + c.getSystemUserName() + " (id " + c.getId() + ")");
        }

        // Throws LicenseMissingOrInvalidException when no key is stored and more than ten distinct
        // users have logged on, or when the stored key is refused.
        System.out.println("license expiring: " + LicenseValidator.isLicenseExpiring());
        // Prints whether the unit of work committed both sessions.
        System.out.println("committed: " + UnitOfWork.complete());
        ThreadSingleSecurityContextInitializer.clearContext();
    }
}
