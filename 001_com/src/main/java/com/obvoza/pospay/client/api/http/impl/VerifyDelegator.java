/*
 * Declares POST as this delegator's HTTP method and registers the Spring-injected VerifyV1_0 as
 * its version "1.0" handler.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VerifyDelegator extends AbstractServiceDelegator {

    @Autowired
    public VerifyDelegator(VerifyV1_0 verifyV1_0) {

        supportedHttpMethod = "POST";

        implementedVersions.put("1.0", verifyV1_0);
    }
}
