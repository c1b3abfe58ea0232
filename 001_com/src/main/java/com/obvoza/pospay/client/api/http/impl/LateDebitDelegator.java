/*
 * Registers LateDebitV1_0 under version 1.0 and sets POST as the supported HTTP method in the
 * inherited delegator fields.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Delegator for LateDebit-services.
 * 
 */
@Component
public class LateDebitDelegator extends AbstractServiceDelegator {

	@Autowired
	public LateDebitDelegator(LateDebitV1_0 lateDebitV1_0) {
		
		super();
		supportedHttpMethod = "POST";
		implementedVersions.put("1.0", lateDebitV1_0);
	}

	
}
