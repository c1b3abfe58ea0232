/*
 * Spring bean that routes POST requests for version "1.0" of the refund endpoint to the injected
 * RefundV1_0 handler.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RefundDelegator extends AbstractServiceDelegator {

    @Autowired
    RefundDelegator(RefundV1_0 refundV1_0) {
        supportedHttpMethod = "POST";
        implementedVersions.put("1.0", refundV1_0);
    }
}
