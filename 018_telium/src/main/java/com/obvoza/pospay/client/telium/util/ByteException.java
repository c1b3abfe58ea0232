/*
 * Unchecked exception for byte conversion failures; as a RuntimeException it needs no throws
 * clause, and it can wrap an underlying cause.
 */
package com.obvoza.pospay.client.telium.util;

/**
 * Class for byte exceptions
 * 
 */
public class ByteException extends RuntimeException
{
	private static final long serialVersionUID = -5873621035219715829L;

	public ByteException()
	{
		super();
	}

	public ByteException(String message)
	{
		super(message);
	}
	
	public ByteException(String message, Throwable throwable)
	{
		super(message, throwable);
	}
}
