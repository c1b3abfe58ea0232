/*
 * A Spring-managed holder of a single supported version number, which starts at 7 and can be read
 * or replaced through its accessors.
 */
package com.obvoza.pospay.client.commons.additionaldata;

import org.springframework.stereotype.Component;

@Component
public class AdditionalDataVersion {

    private int supportedVersion = 7;

    /**
     * @param supportedVersion the supportedVersion to set
     */
    public void setSupportedVersion(int supportedVersion) {
        this.supportedVersion = supportedVersion;
    }

    /**
     * @return the supportedVersion
     */
    public int getSupportedVersion() {
        return supportedVersion;
    }

}
