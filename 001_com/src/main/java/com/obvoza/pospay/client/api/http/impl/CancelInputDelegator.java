/*
 * Routes cancel-input calls: only GET is accepted, and only version "1.0", which goes to
 * CancelInputV1_0.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CancelInputDelegator extends AbstractServiceDelegator {
	@Autowired
	public CancelInputDelegator(final CancelInputV1_0 cancelInputV1_0) {
		supportedHttpMethod = "GET";
		implementedVersions.put("1.0", cancelInputV1_0);
	}
}
