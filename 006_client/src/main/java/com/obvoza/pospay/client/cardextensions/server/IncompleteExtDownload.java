package com.obvoza.pospay.client.cardextensions.server;

/**
 * Marker row stored while a card extension download is in progress; it is removed when the
 * download completes, so a row left behind means the last download did not finish.
 */
public class IncompleteExtDownload {

	/** The value that is unique for each row in the database. */
	private Object id;

	/**
	 * The row carries nothing but its ID; only its presence matters.
	 */
	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}
}
