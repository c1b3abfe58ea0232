package com.obvoza.pospay.client.util;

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
        String path = System.getenv("PPP_HOME") + "/sw/java/";
        JarFile jarfile = new JarFile(path + jarFileShortName);
        manifest = jarfile.getManifest();
        // The manifest object is kept in a field, so the jar can be closed right away.
        jarfile.close();
    }

    /**
     * Returns null when the manifest lacks this attribute.
     */
    public String getImplementationVersion() {
        return manifest.getMainAttributes().
                getValue("Implementation-Version");
    }

    public String getBundleVersion() {
        return manifest.getMainAttributes().
                getValue("Bundle-Version");
    }

}
