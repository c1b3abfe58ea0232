/*
 * Callback that receives a complete response together with its card extension data.
 */
package com.obvoza.pospay.client.telium.response;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;

public interface ResponseHandler {
	void handleResponse(CompleteResponse completeResponse, CardExtensionData cardExtensionData);
}
