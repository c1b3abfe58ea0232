/*
 * Spring bean that routes POST requests for version "1.0" of the send-input endpoint to the
 * injected SendInputV1_0 handler.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SendInputDelegator extends AbstractServiceDelegator {

    @Autowired
    public SendInputDelegator(SendInputV1_0 sendInputV1_0) {
        supportedHttpMethod = "POST";
        implementedVersions.put("1.0", sendInputV1_0);
    }
}
