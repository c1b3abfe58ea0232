/*
 * Builds install folder paths under the PPP_HOME external property: logs, config, sw/java and
 * sw/java/core. Every call re-reads the property, and an IllegalStateException is thrown when it
 * is absent.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.util.SystemUtils;

import java.io.File;
import java.nio.file.Path;

public class PosPayEnvironment {

    public static Path getLogsFolder() {
        return getPPPHome().resolve("logs");
    }

    public static Path getJavaFolder() {
        return getPPPHome().resolve("sw").resolve("java");
    }

    public static Path getConfigFolder() {
        return getPPPHome().resolve("config");
    }

    public static Path getCoreFolder() {
        return getJavaFolder().resolve("core");
    }

    private static Path getPPPHome() {
        return SystemUtils.readExternalProperty("PPP_HOME")
                .map(f -> new File(f).toPath())
                .orElseThrow(() -> new IllegalStateException("Missing PPP_HOME"));
    }
}
