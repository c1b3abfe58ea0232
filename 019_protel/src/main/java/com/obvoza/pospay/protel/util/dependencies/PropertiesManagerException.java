/*
 * Abstract checked base for the property exceptions; each subclass decides whether to pass a
 * message along with the cause.
 */
package com.obvoza.pospay.protel.util.dependencies;

public abstract class PropertiesManagerException extends Exception
{
	private static final long serialVersionUID = 1L;

	protected PropertiesManagerException(Exception ex)
	{
		super(ex);
	}
	
	protected PropertiesManagerException(String msg, Exception ex)
	{
		super(msg, ex);
	}
}
