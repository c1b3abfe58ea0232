/*
 * Registers LateCreditV1_0 as the version 1.0 implementation and sets POST as the supported HTTP
 * method in the inherited delegator fields.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Delegator for LateCredit-services.
 * 
 */
@Component
public class LateCreditDelegator extends AbstractServiceDelegator {

	@Autowired
	public LateCreditDelegator(LateCreditV1_0 lateCreditV1_0) {
		
		super();
		supportedHttpMethod = "POST";
		implementedVersions.put("1.0", lateCreditV1_0);
	}

	
}
