/*
 * Registers GetPreAuthV1_0 as the version 1.0 handler and sets POST as the supported HTTP method.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetPreAuthDelegator extends AbstractServiceDelegator {
	@Autowired
	public GetPreAuthDelegator(GetPreAuthV1_0 getPreAuthV1_0) {
		supportedHttpMethod = "POST";
	    implementedVersions.put("1.0", getPreAuthV1_0);
	}
}
