/*
 * Registers SendOfflinesV1_0, injected by Spring through the constructor, as this delegator's
 * version "1.0" handler and declares GET as its HTTP method.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SendOfflinesDelegator extends AbstractServiceDelegator {

    @Autowired
    public SendOfflinesDelegator(SendOfflinesV1_0 sendOfflinesV1_0) {

        supportedHttpMethod = "GET";

        implementedVersions.put("1.0", sendOfflinesV1_0);
    }
}
