/*
 * Records a property key that could not be found and builds the message from it on each call: key
 * "port" gives "Property port not found."
 */
package com.obvoza.pospay.protel.util.dependencies;

public class PropertyNotFoundException extends PropertiesManagerException
{
	private static final long serialVersionUID = 1L;

	private String property;
	
	public PropertyNotFoundException(String property, Exception ex)
	{
		super(ex);
		this.property = property;
	}
	
	/**
	 * Delegates with a null cause.
	 */
	public PropertyNotFoundException(String property)
	{
		this(property, null);
	}
	
	/**
	 * Returns not found property.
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
		return "Property " + getProperty() + " not found.";
	}	
}
