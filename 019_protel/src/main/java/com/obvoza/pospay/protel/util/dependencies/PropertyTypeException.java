/*
 * Reports a property whose value has the wrong type, keeping the key and an optional cause.
 */
package com.obvoza.pospay.protel.util.dependencies;

public class PropertyTypeException extends PropertiesManagerException
{
	private static final long serialVersionUID = 1L;

	private String property;
	
	public PropertyTypeException(String property, Exception ex)
	{
		super(ex);
		this.property = property;
	}
	
	public PropertyTypeException(String property)
	{
		// Delegates with a null cause.
		this(property, null);
	}
	
	/**
	 * Returns property with wrong type.
	 * @return String property
	 */
	public String getProperty()
	{
		return property;
	}
	
	/**
	 * (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage()
	{
		// For example, key "timeout" yields "Value of property timeout is not of the expected
		// type."
		return "Value of property " + getProperty() + 
			" is not of the expected type.";
	}	
}
