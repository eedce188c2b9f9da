/*
 * Tests how ApplicationConfiguration resolves the executing folder and the paths below it. The
 * folder is derived from a class's code location, including jar and nested-jar URLs, and reading
 * it before it is set is refused. The instance identifier can be set only once. To simulate code
 * locations, Probe is defined again in a separate class loader whose getResource returns whatever
 * URL the test chooses.
 */
package com.galtebex.tlx10.common.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtebex.tlx10.common.DatabaseTest;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ApplicationConfigurationTest extends DatabaseTest {

    /** Loaded again by a class loader whose root resource is the given location. */
    static class Probe {
    }

    @AfterEach
    void restoreFolder() {
        // Tests change the static folder, and one of them clears it, so every test resets it for
        // the next one.
        ApplicationConfiguration.setExecutingFolder("src/test");
    }

    /**
     * The class file of Probe is read as bytes and defined in a new loader with a null parent. The
     * parent delegation cannot find Probe, so findClass defines it from these bytes. Every
     * resource lookup in that loader answers with the chosen root URL, and port -1 means the URL
     * has no port.
     */
    private static Class<?> probeLoadedAt(String location) throws Exception {
        byte[] bytes;
        try (InputStream in = Probe.class.getResourceAsStream("ApplicationConfigurationTest$Probe.class")) {
            bytes = in.readAllBytes();
        }
        URL root = new URL("file", "", -1, location);
        return new ClassLoader(null) {
            @Override
            public URL getResource(String name) {
                return root;
            }

            @Override
            protected Class<?> findClass(String name) {
                return defineClass(name, bytes, 0, bytes.length);
            }
        }.loadClass(Probe.class.getName());
    }

    @Test
    void foldersAndBuildPropertyResolveUnderTheExecutingFolder() throws Exception {
        String base = new File("src/test").getAbsolutePath();
        assertEquals(base, ApplicationConfiguration.getExecutingFolder());
        assertEquals(new File(base, "www"), ApplicationConfiguration.getWebResourceFolder());
        assertEquals(new File(base, "config").toPath(), ApplicationConfiguration.getConfigFolder());
        // Build properties come from the test folder, where "version" is "test"; a key that is
        // absent gives null.
        assertEquals("test", ApplicationConfiguration.getBuildProperty("version"));
        assertEquals(null, ApplicationConfiguration.getBuildProperty("noSuchKey"));
    }

    @Test
    void executingFolderFromClassLocation() throws Exception {
        // The test class lives under the build output, and the expected folder is the absolute
        // "target" directory.
        ApplicationConfiguration.setExecutingFolder(ApplicationConfigurationTest.class, true);
        assertEquals(new File("target").getAbsolutePath(), ApplicationConfiguration.getExecutingFolder());

        // The folder that holds the jar is expected, with %20 decoded to a space and everything
        // from "!" on dropped.
        ApplicationConfiguration.setExecutingFolder(probeLoadedAt("file:/opt/my%20app/app.jar!/BOOT-INF/classes!/"), false);
        assertEquals(new File("/opt/my app").getAbsolutePath(), ApplicationConfiguration.getExecutingFolder());

        // The nested-jar form, with "/!" separators, also resolves to the folder that holds the
        // jar.
        ApplicationConfiguration.setExecutingFolder(probeLoadedAt("nested:/srv/app/app.jar/!BOOT-INF/classes/!/"), false);
        assertEquals(new File("/srv/app").getAbsolutePath(), ApplicationConfiguration.getExecutingFolder());
    }

    @Test
    void folderReadBeforeItWasSetIsRefused() throws Exception {
        // The private static field is nulled by reflection to reproduce a folder that was never
        // set; restoreFolder sets it again after the test.
        Field folder = ApplicationConfiguration.class.getDeclaredField("executingFolder");
        folder.setAccessible(true);
        folder.set(null, null);
        assertThrows(IllegalStateException.class, ApplicationConfiguration::getConfigFolder);
    }

    @Test
    void instanceIdentifierIsSetOnce() {
        // The DatabaseTest static block has already set the identifier, so setting it again throws
        // and leaves the value unchanged.
        assertEquals(INSTANCE, ApplicationInstanceIdentifier.getIdentifier());
        assertThrows(IllegalStateException.class, () -> ApplicationInstanceIdentifierInitializer.setIdentifier("other"));
        assertEquals(INSTANCE, ApplicationInstanceIdentifier.getIdentifier());
    }
}
