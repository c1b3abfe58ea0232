/*
 * Contract for parsers that map one input string to one result string.
 */
package com.obvoza.pospay.client.telium.util;

public abstract class GenericParser {

	public abstract String parse(String input);
}
