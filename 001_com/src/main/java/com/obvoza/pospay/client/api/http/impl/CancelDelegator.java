/*
 * Routes cancel calls: only GET is accepted, and only version "1.0", which goes to CancelV1_0.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CancelDelegator extends AbstractServiceDelegator {
	@Autowired
	public CancelDelegator(final CancelV1_0 cancelV1_0) {
		supportedHttpMethod = "GET";
		implementedVersions.put("1.0", cancelV1_0);
	}

}
