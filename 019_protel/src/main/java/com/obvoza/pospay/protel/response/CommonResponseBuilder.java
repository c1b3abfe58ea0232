/*
 * Each reply type has a builder that maps received receipt data to the Response to send.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.client.commons.util.ResponseVo;

public interface CommonResponseBuilder {

	Response createResponse(ResponseVo receiptData);
}
