/*
 * Routes card info response calls: only GET is accepted, and only version "1.0", which is handed
 * to CardInfoResponseV1_0.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CardInfoResponseDelegator extends AbstractServiceDelegator {
	@Autowired
	public CardInfoResponseDelegator(final CardInfoResponseV1_0 cardInfoResponseV1_0) {
		supportedHttpMethod = "GET";
		implementedVersions.put("1.0", cardInfoResponseV1_0);
	}
}
