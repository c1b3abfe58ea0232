/*
 * Declares GET as this delegator's HTTP method and registers TransactionResultV1_0, injected by
 * Spring through the constructor, as its handler for version "1.0".
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransactionResultDelegator extends AbstractServiceDelegator {

    @Autowired
    public TransactionResultDelegator(TransactionResultV1_0 transactionResultV1_0) {
        supportedHttpMethod = "GET";

        implementedVersions.put("1.0", transactionResultV1_0);
    }
}
