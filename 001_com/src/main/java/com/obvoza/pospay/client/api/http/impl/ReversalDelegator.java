/*
 * Spring bean that routes POST requests for version "1.0" of the reversal endpoint to the injected
 * ReversalV1_0 handler.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReversalDelegator extends AbstractServiceDelegator {

    @Autowired
    public ReversalDelegator(ReversalV1_0 reversalV1_0) {
        supportedHttpMethod = "POST";
        implementedVersions.put("1.0", reversalV1_0);
    }
}
