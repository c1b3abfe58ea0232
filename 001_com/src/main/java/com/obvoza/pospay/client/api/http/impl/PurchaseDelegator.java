/*
 * Registers PurchaseV1_0 as version "1.0" of the purchase endpoint and accepts POST only.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PurchaseDelegator extends AbstractServiceDelegator {

    @Autowired
    PurchaseDelegator(PurchaseV1_0 purchaseV1_0) {
        this.supportedHttpMethod = "POST";
        this.implementedVersions.put("1.0", purchaseV1_0);
    }

}
