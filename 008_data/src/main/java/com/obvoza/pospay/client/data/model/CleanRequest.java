/*
 * Server request that adds a single integer cause to ServerRequest's fields.
 */
package com.obvoza.pospay.client.data.model;

public class CleanRequest extends ServerRequest {

	private int cause;
	
	public void setCause(int cause) {
		this.cause = cause;
	}
	
	public int getCause() {
		return cause;
	}
}
