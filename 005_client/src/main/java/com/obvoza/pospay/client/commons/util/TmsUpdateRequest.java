/*
 * Extends a PosPayRequest with one int, tmsToUse, which is 0 unless set by constructor or setter.
 */
package com.obvoza.pospay.client.commons.util;

public class TmsUpdateRequest extends PosPayRequest
{
	private int tmsToUse;

	public TmsUpdateRequest() {
		super();
	}
	
	public TmsUpdateRequest(int tmsToUse) {
		this.tmsToUse = tmsToUse;
	}

	public int getTmsToUse() {
		return tmsToUse;
	}

	public void setTmsToUse(int tmsToUse) {
		this.tmsToUse = tmsToUse;
	}
	
}
