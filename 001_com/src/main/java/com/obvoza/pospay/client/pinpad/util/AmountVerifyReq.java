/*
 * Holds the parameters of an amount verification request as a mutable bean: an amount string, a
 * Card, a verify method, prompt and wait text ids, and a sign schema with its input bytes. Values
 * are set either all at once through the full constructor or one at a time through setters after
 * the no-argument constructor, and each getter returns the stored field as it is.
 */
package com.obvoza.pospay.client.pinpad.util;

public class AmountVerifyReq {

	/**
	 * These are the values meant for verifyMethod, but the field is a plain int and no method here
	 * checks it against them.
	 */
	public final static int VERIFY_METHOD_PIN   = 1;
	public final static int VERIFY_METHOD_ENTER = 2;
	private int profile;
	private String amount;
	private Card card;
	private int verifyMethod;
	private int promptTextId;
	private int waitTextId;
	private int signSchema;
	/**
	 * Stored by reference: the constructor and setSignInData keep the caller's array and
	 * getSignInData returns that same array, so a change made through either side shows in both.
	 */
	private byte[] signInData;

	public AmountVerifyReq() {
	}

	public AmountVerifyReq(int profile, String amount, Card card,
			int verifyMethod, int promptTextId, int waitTextId,
			int signSchema, byte[] signID) {
		this.profile = profile;
		this.amount = amount;
		this.card = card;
		this.verifyMethod = verifyMethod;
		this.promptTextId = promptTextId;
		this.waitTextId = waitTextId;
		this.signSchema = signSchema;
		this.signInData = signID;
	}

	public String getAmount() {
		return amount;
	}

	public Card getCard() {
		return card;
	}

	public int getProfile() {
		return profile;
	}

	public int getPromptTextId() {
		return promptTextId;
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

	public int getVerifyMethod() {
		return verifyMethod;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}

	public void setPromptTextId(int promptTextId) {
		this.promptTextId = promptTextId;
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

	public void setVerifyMethod(int verifyMethod) {
		this.verifyMethod = verifyMethod;
	}

}
