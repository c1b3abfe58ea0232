/*
 * Registers LoyaltyCashV1_0 as the version 1.0 handler and sets POST as the supported HTTP method
 * in the inherited fields.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Delegator for LoyaltyCash-services.
 * 
 */
@Component
public class LoyaltyCashDelegator extends AbstractServiceDelegator{

	@Autowired
	public LoyaltyCashDelegator(LoyaltyCashV1_0 loyaltyCashV1_0) {
		
		super();
		supportedHttpMethod = "POST";
		implementedVersions.put("1.0", loyaltyCashV1_0);
	}
	
	

}
