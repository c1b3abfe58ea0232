/*
 * Registers OpenPedV1_0 as the version 1.0 handler and sets POST as the supported HTTP method in
 * the inherited delegator fields.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Delegator for openPed-services.
 * 
 */
@Component
public class OpenPedDelegator extends AbstractServiceDelegator {

	@Autowired
	public OpenPedDelegator(OpenPedV1_0 openPedV1_0) {
		
		super();
		supportedHttpMethod = "POST";
		implementedVersions.put("1.0", openPedV1_0);
	}

}
