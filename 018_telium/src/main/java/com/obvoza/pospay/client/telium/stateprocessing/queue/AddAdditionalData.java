/*
 * Queued action that carries a merchant id, an online flag, additional data and an expiry date,
 * and passes all four unchanged to RequestService.addAdditionalData when run.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

import no.pospay.common.additionaldata.AdditionalData;

public class AddAdditionalData implements ProcessQueueAction {
	private int multiMerchantId;
	private boolean isOnline;
	private final AdditionalData additionalData;
	private String expireDate;

	/**
	 * The id, flag and date are copied as values at construction, while additionalData is held by
	 * reference.
	 */
	public AddAdditionalData(int multiMerchantId, boolean isOnline, final AdditionalData additionalData,
			String expireDate) {
		this.multiMerchantId = multiMerchantId;
		this.isOnline = isOnline;
		this.additionalData = additionalData;
		this.expireDate = expireDate;
	}

	@Override
	public void execute(RequestService requestService) {
		requestService.addAdditionalData(multiMerchantId, isOnline, additionalData, expireDate);
	}
}
