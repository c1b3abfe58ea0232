/*
 * Named MAC input values, kept in a TreeMap by name; adding a name again replaces its value, and
 * getMacData returns the live map.
 */
package com.obvoza.pospay.client.security;

import java.util.Map;
import java.util.TreeMap;

public class MACBasis {
	private Map macData = new TreeMap();

	public void addMacData(String name, String value) {
		macData.put(name, value);
	}

	public void addMacData(String name, int value) {
		// Boxed as Integer so the generator zero-pads it.
		macData.put(name, new Integer(value));
	}

	public void addMacData(String name, long value) {
		macData.put(name, new Long(value));
	}

	public void addMacData(String name, byte[] value) {
		macData.put(name, value);
	}

	public void addMacData(String name, MACBasis value) {
		macData.put(name, value);
	}

	public Map getMacData() {
		return macData;
	}
}
