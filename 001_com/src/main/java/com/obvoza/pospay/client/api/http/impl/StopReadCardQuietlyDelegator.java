/*
 * Declares GET as this delegator's HTTP method and registers StopReadCardQuietlyV1_0, supplied by
 * Spring through the constructor, as its handler for version "1.0".
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StopReadCardQuietlyDelegator extends AbstractServiceDelegator {

    @Autowired
    public StopReadCardQuietlyDelegator(StopReadCardQuietlyV1_0 stopReadCardQuietlyV1_0) {
        supportedHttpMethod = "GET";

        implementedVersions.put("1.0", stopReadCardQuietlyV1_0);
    }
}
