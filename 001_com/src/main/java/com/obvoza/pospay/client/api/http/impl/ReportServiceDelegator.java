/*
 * Spring bean that routes POST requests for version "1.0" of the report endpoint to the injected
 * ReportServiceV1_0 handler.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportServiceDelegator extends AbstractServiceDelegator {

    @Autowired
    public ReportServiceDelegator(ReportServiceV1_0 reportServiceV1_0) {
        supportedHttpMethod = "POST";
        implementedVersions.put("1.0", reportServiceV1_0);
    }
}
