/*
 * Spring bean that routes POST requests for version "1.0" of this endpoint to the injected
 * RecurringPaymentCardTokenV1_0 handler.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecurringPaymentCardTokenDelegator extends AbstractServiceDelegator {

    @Autowired
    public RecurringPaymentCardTokenDelegator(RecurringPaymentCardTokenV1_0 rpt) {

        supportedHttpMethod = "POST";
        implementedVersions.put("1.0",  rpt);
    }
}
