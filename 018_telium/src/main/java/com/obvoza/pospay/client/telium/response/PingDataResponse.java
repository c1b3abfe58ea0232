/*
 * Turns a ping reply into a flag that is true only when the response's status code equals the
 * ping-OK constant.
 */
package com.obvoza.pospay.client.telium.response;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;

public class PingDataResponse {
	private boolean success = false;
	
	public PingDataResponse(Response response) {
		success = response.getStatusCode() == ManisonConstants.MANCMD_RESPONSE_PING_OK.getValue();
	}
	
	public boolean isSuccess() {
		return success;
	}
}
