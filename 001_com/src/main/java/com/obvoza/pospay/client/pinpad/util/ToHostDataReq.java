/*
 * A small request bean for data sent to the host: a profile, a wait text id and a sign schema with
 * its input bytes, set through the full constructor or through setters.
 */
package com.obvoza.pospay.client.pinpad.util;

public class ToHostDataReq {

	private int profile;
	private int waitTextId;
	private int signSchema;
	/**
	 * Kept by reference by both the constructor and setSignInData, and returned as the same array.
	 */
	private byte[] signInData;

	public ToHostDataReq() {
	}

	public ToHostDataReq(int profile, int waitTextId, int signSchema,
			byte[] signID) {
		this.profile = profile;
		this.waitTextId = waitTextId;
		this.signSchema = signSchema;
		this.signInData = signID;
	}

	public int getProfile() {
		return profile;
	}

	public byte[] getSignInData() {
		return signInData;
	}

	public int getSignSchema() {
		return signSchema;
	}

	public int getWaitTextId() {
		return waitTextId;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}

	public void setSignInData(byte[] signID) {
		this.signInData = signID;
	}

	public void setSignSchema(int signSchema) {
		this.signSchema = signSchema;
	}

	public void setWaitTextId(int waitTextId) {
		this.waitTextId = waitTextId;
	}

}
