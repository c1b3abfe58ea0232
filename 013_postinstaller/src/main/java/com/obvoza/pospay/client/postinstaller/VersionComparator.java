/*
 * Orders version strings by their parsed major, then minor, then patch numbers. It returns the
 * difference of the first part that differs, or 0 when all three match.
 */
package com.obvoza.pospay.client.postinstaller;

import java.util.Comparator;

public class VersionComparator implements Comparator<String> {

    @Override
    public int compare(String version1, String version2) {
        VersionParser version1Parser = new VersionParser(version1);
        VersionParser version2Parser = new VersionParser(version2);
        if (version1Parser.getMajor() != version2Parser.getMajor()) {
            return version1Parser.getMajor() - version2Parser.getMajor();
        } else if (version1Parser.getMinor() != version2Parser.getMinor()) {
            // For example, equal majors with minors 2 and 10 give -8, so the first version sorts
            // earlier whatever the patches are.
            return version1Parser.getMinor() - version2Parser.getMinor();
        } else if (version1Parser.getPatch() != version2Parser.getPatch()) {
            return version1Parser.getPatch() - version2Parser.getPatch();
        } else {
            return 0;
        }
    }

}
