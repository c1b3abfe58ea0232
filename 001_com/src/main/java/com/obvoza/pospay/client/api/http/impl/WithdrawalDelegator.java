/*
 * Registers WithdrawalV1_0 as the version 1.0 withdrawal handler, accepting POST only, through the
 * inherited supportedHttpMethod and implementedVersions fields.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Withdrawal implementation of {@link AbstractServiceDelegator}
 */

@Component
public class WithdrawalDelegator extends AbstractServiceDelegator {

	@Autowired
	public WithdrawalDelegator(WithdrawalV1_0 withdrawal1_0) {
		supportedHttpMethod = "POST";
		implementedVersions.put("1.0", withdrawal1_0);
	}
}
