package com.obvoza.pospay.client.util;

/**
 * Exception thrown when a property exists but it is not of the expected type
 */
public class PropertyTypeException extends PropertiesManagerException {

	/**
	 * Fixed serial version, so serialized forms stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** String value of the property that has wrong type */
	private String property;

	/**
	 * Constructor
	 * 
	 * @param property
	 *            String value of the property that has wrong type
	 * @param cause
	 *            exception that caused this exception
	 */
	public PropertyTypeException(String property, Exception cause) {
		// The cause may be null; the convenience constructor passes null.
		super(cause);
		this.property = property;
	}

	/**
	 * Convenience constructor for specifying only property, uses the other
	 * constructor with null as exception.
	 * 
	 * @param property
	 *            the property of the incorrect type
	 */
	public PropertyTypeException(String property) {
		// Delegates with a null cause so that both constructors set the property field in one
		// place.
		this(property, null);
	}

	/**
	 * Returns the property that has the wrong type
	 */
	public String getProperty() {
		// May be null if the exception was built with a null property.
		return this.property;
	}

	/**
	 * The message is always built from the property and ignores any message of the cause.
	 */
	@Override
	public String getMessage() {
		// The message names the property but not the expected type, so callers who need the type
		// must log it themselves.
		return "Value of property " + getProperty()
				+ " is not of the expected type.";
	}

}
