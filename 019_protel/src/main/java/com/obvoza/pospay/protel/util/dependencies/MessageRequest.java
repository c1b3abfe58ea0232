package com.obvoza.pospay.protel.util.dependencies;

/**
 * Message to show on the terminal, optionally needing operator acknowledgement.
 */
public class MessageRequest
{
	private String id;
	private String text;
	private int displayTimer;
	private boolean operatorAck;
	
	public MessageRequest(String id, String text, boolean operatorAck)
	{
		// -1 marks that no display timer was given.
		displayTimer = -1;
		this.id = id;
		this.text = text;
		this.operatorAck = operatorAck;
	}
	
	public MessageRequest(String id, String text, boolean operatorAck, int displayTimer)
	{
		this.id = id;
		this.text = text;
		this.operatorAck = operatorAck;
		this.displayTimer = displayTimer;
	}

	/**
	 * @return Id associated with the data request
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 * @return Optional text to display on the terminal
	 */
	public String getText()
	{
		return text;
	}
	
	/**
	 * @return Optional timer
	 */
	public int getDisplayTimer()
	{
	    return this.displayTimer;	
	}
	
	/**
	 * @return true if operator acknowledgement is required
	 */
	public boolean getOperatorAck()
	{
	    return this.operatorAck;	
	}

	public String toString()
	{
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
