package com.obvoza.pospay.protel.response;

import com.pos.pospayinterface.util.ResponseVo;

/**
 * One builder per reply type; error builders may ignore the argument.
 */
public interface CommonResponseBuilder {

	Response createResponse(ResponseVo receiptData);
}
