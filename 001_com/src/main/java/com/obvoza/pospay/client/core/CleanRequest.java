/*
 * ServerRequest that adds one int cause, which stays zero until set.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.data.model.ServerRequest;

public class CleanRequest extends ServerRequest {
	private int cause;

	public void setCause(int cause) {
		this.cause = cause;
	}

	public int getCause() {
		return cause;
	}
}
