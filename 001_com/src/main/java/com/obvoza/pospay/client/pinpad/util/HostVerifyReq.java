/*
 * Carries a host verification request: a status saying whether the host answered, an info text
 * given both as an id and as a string, a secondary info text value, a sign schema with its input
 * bytes, and an encSign byte array. Like the other request beans, it is filled through the full
 * constructor or through setters, with no checks on any value.
 */
package com.obvoza.pospay.client.pinpad.util;

public class HostVerifyReq {

	/**
	 * These are the values meant for status; any int is accepted and stored.
	 */
	public final static int STATUS_HOST_RESPONSE   = 1;
	public final static int STATUS_HOST_NORESPONSE = 2;

	private int profile;
	private int status;
	private int infoTextId;
	private String infoTextStr;
	private int secInfoText;
	private int signSchema;
	/**
	 * Both byte arrays are kept and returned by reference and are never copied, so a caller that
	 * reuses its buffer changes the request as well.
	 */
	private byte[] signInData;
	private byte[] encSign;

	public HostVerifyReq() {
	}

	public HostVerifyReq(int profile, int status, int infoTextId,
			String infoTextStr, int secInfoText, int signSchema,
			byte[] signID, byte[] encS) {
		this.profile = profile;
		this.status = status;
		this.infoTextId = infoTextId;
		this.infoTextStr = infoTextStr;
		this.secInfoText = secInfoText;
		this.signSchema = signSchema;
		this.signInData = signID;
		this.encSign = encS;
	}

	public byte[] getEncSign() {
		return encSign;
	}

	public int getInfoTextId() {
		return infoTextId;
	}

	public String getInfoTextStr() {
		return infoTextStr;
	}

	public int getProfile() {
		return profile;
	}

	public int getSecInfoText() {
		return secInfoText;
	}

	public byte[] getSignInData() {
		return signInData;
	}

	public int getSignSchema() {
		return signSchema;
	}

	public int getStatus() {
		return status;
	}

	public void setEncSign(byte[] encS) {
		this.encSign = encS;
	}

	public void setInfoTextId(int infoTextId) {
		this.infoTextId = infoTextId;
	}

	public void setInfoTextStr(String infoTextStr) {
		this.infoTextStr = infoTextStr;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}

	public void setSecInfoText(int secInfoText) {
		this.secInfoText = secInfoText;
	}

	public void setSignInData(byte[] signID) {
		this.signInData = signID;
	}

	public void setSignSchema(int signSchema) {
		this.signSchema = signSchema;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
