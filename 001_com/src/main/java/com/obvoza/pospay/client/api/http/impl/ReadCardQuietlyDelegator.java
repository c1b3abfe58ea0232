/*
 * Spring bean that routes GET requests for version "1.0" of this endpoint to the injected
 * ReadCardQuietlyV1_0 handler.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReadCardQuietlyDelegator extends AbstractServiceDelegator {

    @Autowired
    public ReadCardQuietlyDelegator(ReadCardQuietlyV1_0 readCardQuietlyV1_0) {
        supportedHttpMethod = "GET";
        implementedVersions.put("1.0", readCardQuietlyV1_0);
    }
}
