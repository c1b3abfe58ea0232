/*
 * Checked exception for a failed properties load, carrying a message and its cause.
 */
package com.obvoza.pospay.protel.util.dependencies;

public class PropertiesLoadException extends PropertiesManagerException
{
	private static final long serialVersionUID = 1L;

	public PropertiesLoadException(String msg, Exception ex)
	{
		super(msg, ex);
	}
}
