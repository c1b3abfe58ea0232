/*
 * Parses a dotted version string into major, minor and patch once, at construction; the getters
 * only read the stored numbers. Null, more than three parts, or any part that is not an integer
 * ends in VersionParserException.
 */
package com.obvoza.pospay.client.postinstaller;

/**
 * Splits a version string of the form major.minor.patch (e.g. "5.2.6") into its numbers. Missing
 * trailing parts count as 0, so "5.2" reads as 5.2.0.
 */
public class VersionParser {

    private int major;
    private int minor;
    private int patch;

    public VersionParser(String version) {
        if (version == null) {
            throw new VersionParserException("No version given");
        }
        // String.split drops trailing empty parts, so "5." gives one part and reads as 5.0.0. An
        // empty string gives one empty part, which parseInt rejects below.
        String[] parts = version.trim().split("\\.");
        if (parts.length > 3) {
            throw new VersionParserException("Version '" + version + "' has more than three parts");
        }
        try {
            major = Integer.parseInt(parts[0]);
            minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            patch = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
        } catch (NumberFormatException e) {
            throw new VersionParserException("Version '" + version + "' is not of the form major.minor.patch", e);
        }
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }
}
