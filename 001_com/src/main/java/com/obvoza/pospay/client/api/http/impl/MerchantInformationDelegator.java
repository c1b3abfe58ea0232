/*
 * Registers MerchantInformationV1_0 as the version 1.0 handler and sets GET as the supported HTTP
 * method in the inherited delegator fields.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Delegator for MerchantInformation-services.
 * 
 */
@Component
public class MerchantInformationDelegator extends AbstractServiceDelegator {

	@Autowired
	public MerchantInformationDelegator(MerchantInformationV1_0 merchantInformationV1_0) {
		
		super();
		supportedHttpMethod = "GET";
		implementedVersions.put("1.0", merchantInformationV1_0);
	}



}
