/*
 * Registers GetPreAuthResponseV1_0 as the version 1.0 handler in the inherited version map, with
 * GET as the supported method.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetPreAuthResponseDelegator extends AbstractServiceDelegator {
	@Autowired
	public GetPreAuthResponseDelegator(GetPreAuthResponseV1_0 getPreAuthResponseV1_0) {
		supportedHttpMethod = "GET";
	    implementedVersions.put("1.0", getPreAuthResponseV1_0);
	}
}
