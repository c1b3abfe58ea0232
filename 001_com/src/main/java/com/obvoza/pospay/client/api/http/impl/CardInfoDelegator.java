/*
 * Routes card info calls: only GET is accepted, and only version "1.0", which goes to
 * CardInfoV1_0.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CardInfoDelegator extends AbstractServiceDelegator {
	@Autowired
	public CardInfoDelegator(final CardInfoV1_0 cardInfoV1_0) {
		supportedHttpMethod = "GET";
		implementedVersions.put("1.0", cardInfoV1_0);
	}
}
