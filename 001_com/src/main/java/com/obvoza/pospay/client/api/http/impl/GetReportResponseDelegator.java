/*
 * Registers GetReportResponseV1_0 as the version 1.0 handler in the inherited version map, with
 * GET as the supported method.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetReportResponseDelegator extends AbstractServiceDelegator{
	@Autowired
	public GetReportResponseDelegator(GetReportResponseV1_0 getReportResponseV1_0) {
		supportedHttpMethod = "GET";
	    implementedVersions.put("1.0", getReportResponseV1_0);
	    }
}
