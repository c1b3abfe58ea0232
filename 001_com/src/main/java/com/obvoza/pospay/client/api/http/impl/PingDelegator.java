/*
 * Registers PingV1_0 as the handler for version "1.0" of the ping service and restricts it to GET.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PingDelegator extends AbstractServiceDelegator {

    @Autowired
    public PingDelegator(PingV1_0 pingV1_0) {
        this.supportedHttpMethod = "GET";
        this.implementedVersions.put("1.0", pingV1_0);
    }

}
