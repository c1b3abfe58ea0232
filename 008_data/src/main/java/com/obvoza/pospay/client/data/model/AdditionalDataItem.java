package com.obvoza.pospay.client.data.model;

/**
 * One name/value pair of additional data sent with a server request. Two items are equal when
 * name and value are equal; the database id takes no part.
 */
public class AdditionalDataItem {

	private Object id;
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AdditionalDataItem)) {
			return false;
		}
		AdditionalDataItem other = (AdditionalDataItem) o;
		return (name == null ? other.name == null : name.equals(other.name))
				&& (value == null ? other.value == null : value.equals(other.value));
	}

	@Override
	public int hashCode() {
		// This uses the same fields as equals, so equal items hash alike. For example, name "a"
		// with a null value gives 31 * 97 = 3007.
		return 31 * (name == null ? 0 : name.hashCode()) + (value == null ? 0 : value.hashCode());
	}
}
