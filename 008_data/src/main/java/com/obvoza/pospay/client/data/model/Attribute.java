package com.obvoza.pospay.client.data.model;

/**
 * A named value kept in the ATTRIBUTES table; the name is the key, so saving an attribute with a
 * name that is already stored replaces its value.
 */
public class Attribute {

	/**
	 * There are no setters, so changing a value in code means building a new Attribute with the
	 * same name.
	 */
	private String name;
	private String value;

	/**
	 * Used by Hibernate when loading a row.
	 */
	protected Attribute() {
	}

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "Attribute[name=" + name + ",value=" + value + "]";
	}
}
