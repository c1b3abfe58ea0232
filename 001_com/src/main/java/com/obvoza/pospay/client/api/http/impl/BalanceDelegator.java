/*
 * Routes balance calls: only POST is accepted, and only version "1.0", which goes to BalanceV1_0.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BalanceDelegator extends AbstractServiceDelegator {
	@Autowired
	public BalanceDelegator(final BalanceV1_0 balanceV1_0) {
		supportedHttpMethod = "POST";
		implementedVersions.put("1.0", balanceV1_0);
	}
}
