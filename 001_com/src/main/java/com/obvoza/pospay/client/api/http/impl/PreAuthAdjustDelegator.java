/*
 * Binds PreAuthAdjustV1_0 as the version "1.0" handler for pre-authorization adjustments and
 * accepts only POST.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PreAuthAdjustDelegator extends AbstractServiceDelegator {

	@Autowired
	public PreAuthAdjustDelegator(PreAuthAdjustV1_0 preAuthAdjustV1_0) {
		this.supportedHttpMethod = "POST";
		this.implementedVersions.put("1.0", preAuthAdjustV1_0);
	}

}
