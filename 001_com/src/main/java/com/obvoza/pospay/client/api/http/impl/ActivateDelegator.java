/*
 * Routes activate calls: only POST is accepted, and only version "1.0", which goes to
 * ActivateV1_0.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivateDelegator extends AbstractServiceDelegator {
	@Autowired
	public ActivateDelegator(final ActivateV1_0 activateV1_0) {
		supportedHttpMethod = "POST";
		implementedVersions.put("1.0", activateV1_0);
	}
}
