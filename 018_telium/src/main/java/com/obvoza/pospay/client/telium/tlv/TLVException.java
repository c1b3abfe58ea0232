/*
 * Unchecked exception for TLV encoding and decoding failures, with constructors for no message, a
 * message, or a message plus cause.
 */
package com.obvoza.pospay.client.telium.tlv;

/**
 * Class for TLV exceptions
 * 
 */
public class TLVException extends RuntimeException
{
	private static final long serialVersionUID = -1192074111905284816L;

	public TLVException()
	{
		super();
	}

	public TLVException(String message)
	{
		super(message);
	}
	
	public TLVException(String message, Throwable throwable)
	{
		super(message, throwable);
	}
}
