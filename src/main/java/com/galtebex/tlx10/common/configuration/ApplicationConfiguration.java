/*
 * Finds the folder the application runs from, keeps it in one static field, and builds the web
 * resource and config folders from it. A caller must set the folder first, either from a path
 * string or from where a class was loaded. Until then every getter throws IllegalStateException.
 * getBuildProperty reads build.properties from the config folder again on each call.
 */
package com.galtebex.tlx10.common.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ApplicationConfiguration {
    
    public static final String WEB_RESOURCE_FOLDER = "www";
    public static final String CONFIG_FOLDER = "config";

    private static File executingFolder;
    
    private static Logger logger = LoggerFactory.getLogger(ApplicationConfiguration.class);
    
    public static String getExecutingFolder() {
        if(executingFolder == null) 
            throw new IllegalStateException("Executing folder not initialized");
            
        // Only the encoded space "%20" is turned back into a space; other URL escapes stay as they
        // are.
        return executingFolder.getAbsolutePath().replace("%20", " ");
    }
    
    public static void setExecutingFolder(String folder) {
        executingFolder = new File(folder);
    }
    
    public static void setExecutingFolder(Class<?> executingClass, boolean fromDomain) throws URISyntaxException {
        String fullPath;
        if (fromDomain)
            fullPath = executingClass.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
        else
            fullPath = executingClass.getClassLoader().getResource("").getPath();
        // When running from inside a jar, keep only the path of the jar file itself
        String fileRegex = "file:(.*\\/.*.jar)!\\/(.*)";
        if (fullPath.matches(fileRegex)) {
            // Example: "file:/opt/app/app.jar!/BOOT-INF/classes/" becomes "/opt/app/app.jar".
            fullPath = fullPath.replaceAll(fileRegex, "$1");
        } else {
            // Example: "nested:/opt/app/app.jar/!BOOT-INF/classes/" becomes "/opt/app/app.jar".
            String nestedRegex = "nested:(.*\\/.*.jar)\\/!(.*)";
            if (fullPath.matches(nestedRegex)) {
                fullPath = fullPath.replaceAll(nestedRegex, "$1");
            }
        }
        // The folder holding the jar, or, for a classes directory such as "/opt/app/classes/", its
        // parent "/opt/app".
        executingFolder = new File(fullPath).getParentFile();
        logger.debug("Executing folder: {}", executingFolder);
    }
    
    public static File getWebResourceFolder() {
        String baseFolder = getExecutingFolder();
        if(baseFolder == null)
            return null;
        return Paths.get(baseFolder, WEB_RESOURCE_FOLDER).toFile();
    }
    
    public static Path getConfigFolder() {
        String baseFolder = getExecutingFolder();
        if(baseFolder == null)
            return null;
        return Paths.get(baseFolder, CONFIG_FOLDER);
    }

    public static String getBuildProperty(String name) throws IOException {
        Properties result = new Properties();
        Path configFolder = getConfigFolder();
        if(configFolder == null)
            return null;
        // A missing file throws IOException, and try-with-resources closes the stream.
        try(InputStream is = new FileInputStream(configFolder.resolve("build.properties").toFile())) {
            result.load(is);
        }
        // Gives null when the key is not in the file.
        return result.getProperty(name);
    }
    
}
