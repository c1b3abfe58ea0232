/*
 * Wires PreAuthorizationV1_0 in as the only registered version, "1.0", of the pre-authorization
 * endpoint and limits it to POST.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PreAuthorizationDelegator extends AbstractServiceDelegator {

	@Autowired
	public PreAuthorizationDelegator(PreAuthorizationV1_0 preAuthorizationV1_0) {
		this.supportedHttpMethod = "POST";
		this.implementedVersions.put("1.0", preAuthorizationV1_0);
	}

}
