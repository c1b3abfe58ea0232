/*
 * Registers VoidActivationV1_0 as the version 1.0 void activation handler, accepting POST only,
 * through the inherited supportedHttpMethod and implementedVersions fields.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Void activation implementation of {@link AbstractServiceDelegator}
 */
@Component
public class VoidActivationDelegator extends AbstractServiceDelegator {

	@Autowired
	public VoidActivationDelegator(VoidActivationV1_0 activateV1_0) {
		supportedHttpMethod = "POST";
		implementedVersions.put("1.0", activateV1_0);
	}
}
