package com.obvoza.pospay.client.util;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class ManifestInspector {

    private Manifest manifest;

    /**
     * Reads the manifest of a jar under $PPP_HOME/sw/java. If PPP_HOME is unset, the path starts
     * with the text "null".
     */
    public ManifestInspector(final String jarFileShortName)
            throws IOException {
        this(new File(System.getenv("PPP_HOME") + "/sw/java/" + jarFileShortName));
    }

    /**
     * Reads the manifest of the given jar.
     */
    public ManifestInspector(final File jar) throws IOException {
        JarFile jarfile = new JarFile(jar);
        manifest = jarfile.getManifest();
        // The manifest object is kept in a field, so the jar can be closed right away.
        jarfile.close();
    }

    /**
     * Returns null when the manifest lacks this attribute.
     */
    public String getImplementationVersion() {
        if (manifest == null) {
            return null;
        }
        return manifest.getMainAttributes().
                getValue("Implementation-Version");
    }

    public String getBundleVersion() {
        if (manifest == null) {
            return null;
        }
        return manifest.getMainAttributes().
                getValue("Bundle-Version");
    }

    /**
     * True for the project's own jars, whose bundle name starts with the project's package root.
     */
    public boolean isPosPayJar() {
        if (manifest == null) {
            return false;
        }
        String name = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
        return name != null && name.startsWith("com.obvoza.pospay");
    }

    /**
     * The bundle version, or the implementation version when the jar has none.
     */
    public String getVersion() {
        String version = getBundleVersion();
        return version != null ? version : getImplementationVersion();
    }

}
