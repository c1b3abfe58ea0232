/*
 * Holds a message for a display: its identifier, its text, whether the operator must acknowledge
 * it, and an optional display timer.
 */
package com.obvoza.pospay.client.dialog;

/**
 * This class holds the request to a display.
 * 
 */
public class MessageRequest {

	private String id;
	private String text;
	/**
	 * Stays -1 when the three-argument constructor is used, so getDisplayTimer returns -1 when no
	 * timer was passed.
	 */
	private int displayTimer = -1;
	private boolean operatorAck;

	/**
	 * @param id
	 * @param text
	 * @param operatorAck
	 */
	public MessageRequest(String id, String text, boolean operatorAck) {
		super();
		this.id = id;
		this.text = text;
		this.operatorAck = operatorAck;
	}

	/**
	 * @param id
	 * @param text
	 * @param operatorAck
	 * @param displayTimer
	 */
	public MessageRequest(String id, String text, boolean operatorAck, int displayTimer) {
		super();
		this.id = id;
		this.text = text;
		this.operatorAck = operatorAck;
		this.displayTimer = displayTimer;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public int getDisplayTimer() {
		return displayTimer;
	}

	public boolean getOperatorAck() {
		return operatorAck;
	}

	@Override
	public String toString() {
		// Prints all four fields, for example
		// MessageRequest[Id=x,Text=y,DisplayTimer=-1,OperatorAck=false].
		StringBuilder buf = new StringBuilder();
		buf.append("MessageRequest[Id=");
		buf.append(id);
		buf.append(",Text=");
		buf.append(text);
		buf.append(",DisplayTimer=");
		buf.append(displayTimer);
		buf.append(",OperatorAck=");
		buf.append(operatorAck);
		buf.append("]");
		return buf.toString();
	}

}
