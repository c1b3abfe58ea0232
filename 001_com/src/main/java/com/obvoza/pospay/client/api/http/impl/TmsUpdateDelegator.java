/*
 * Declares POST as this delegator's HTTP method and registers the Spring-injected TmsUpdateV1_0 as
 * its version "1.0" handler.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TmsUpdateDelegator extends AbstractServiceDelegator {

    @Autowired
    public TmsUpdateDelegator(TmsUpdateV1_0 tmsUpdateV1_0) {

        supportedHttpMethod = "POST";

        implementedVersions.put("1.0", tmsUpdateV1_0);
    }
}
