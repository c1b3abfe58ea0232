/*
 * Turns a MACBasis into MAC input bytes for an algorithm id.
 */
package com.obvoza.pospay.client.security;

public interface IMACGenerator {

	byte[] getMACMessage(int macAlgId, MACBasis data) throws com.obvoza.pospay.client.exceptions.SecurityException;
}
