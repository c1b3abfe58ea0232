/*
 * Binds ClosePedV1_0 to version "1.0" and sets GET as the supported HTTP method, using fields
 * inherited from AbstractServiceDelegator.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.apache.http.client.methods.HttpGet;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClosePedDelegator extends AbstractServiceDelegator {

    @Autowired
    public ClosePedDelegator(ClosePedV1_0 closePedV1_0) {
        supportedHttpMethod = HttpGet.METHOD_NAME;
        implementedVersions.put("1.0", closePedV1_0);
    }
    
}
