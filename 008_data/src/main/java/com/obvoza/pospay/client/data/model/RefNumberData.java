package com.obvoza.pospay.client.data.model;

/**
 * The single stored counter behind the retrieval reference number.
 */
public class RefNumberData {

	private Object id;
	private int refNumber;

	public Object getId() {
		return id;
	}

	public int getRefNumber() {
		return refNumber;
	}

	/**
	 * Only the counter has a setter; the id is never set in this class.
	 */
	public void setRefNumber(int refNumber) {
		this.refNumber = refNumber;
	}
}
