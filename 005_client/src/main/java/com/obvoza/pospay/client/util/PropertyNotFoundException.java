package com.obvoza.pospay.client.util;

/**
 * Exception thrown when a non existing property is specified
 */
public class PropertyNotFoundException extends PropertiesManagerException {

	/**
	 * Fixed serial version, so serialized forms stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** Property that was not found */
	private String property;

	/**
	 * Constructor
	 * 
	 * @param property
	 *            the missing property
	 * @param cause
	 *            exception that caused this exception
	 */
	public PropertyNotFoundException(String property, Exception cause) {
		// The cause may be null; the convenience constructor passes null.
		super(cause);
		this.property = property;
	}

	/**
	 * Convenience constructor for specifying only property, uses the other
	 * constructor with null as exception.
	 * 
	 * @param property
	 *            the missing property
	 */
	public PropertyNotFoundException(String property) {
		// Delegates with a null cause so that both constructors set the property field in one
		// place.
		this(property, null);
	}

	/**
	 * Returns the missing property
	 * 
	 * @return the missing property
	 */
	public String getProperty() {
		// Returns the key exactly as it was passed, which may be null.
		return this.property;
	}

	/**
	 * The message is always built from the property name and ignores any message of the cause.
	 */
	@Override
	public String getMessage() {
		// With a null property the message reads "Property null not found.".
		return "Property " + getProperty() + " not found.";
	}
}
