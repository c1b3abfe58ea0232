/*
 * Registers GetItemsValidatedResponseV1_0 as the version 1.0 handler in the inherited version map
 * and sets GET as the supported HTTP method.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetItemsValidatedResponseDelegator extends AbstractServiceDelegator{
	@Autowired
	public GetItemsValidatedResponseDelegator(GetItemsValidatedResponseV1_0 getItemsValidatedResponseV1_0) {
		supportedHttpMethod = "GET";
	    implementedVersions.put("1.0", getItemsValidatedResponseV1_0);
	    }
}
