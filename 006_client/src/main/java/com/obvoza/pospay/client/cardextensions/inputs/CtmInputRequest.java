/*
 * Holds a prompt text and its MAC as raw bytes. A MAC given as a string is hex-decoded on entry,
 * so each two-character hex pair becomes one byte.
 */
package com.obvoza.pospay.client.cardextensions.inputs;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class CtmInputRequest {

	private String text;

	private byte[] mac;

	public CtmInputRequest() {
	}

	public CtmInputRequest(String text, byte[] mac) {
		this.text = text;
		this.mac = mac;
	}

	public CtmInputRequest(String text, String mac) {
		this.text = text;
		this.mac = convertMac(mac);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public byte[] getMac() {
		return mac;
	}

	public void setMac(byte[] mac) {
		this.mac = mac;
	}

	public void setMac(String mac) {
		this.mac = convertMac(mac);
	}

	/**
	 * Hex.decodeHex rejects an odd length or a non-hex character, and its DecoderException is
	 * rethrown unchecked. A null string fails at toCharArray, before any decoding.
	 */
	private byte[] convertMac(String mac) {
		try {
			return Hex.decodeHex(mac.toCharArray());
		} catch (DecoderException e) {
			throw new IllegalArgumentException("Invalid mac string", e);
		}
	}

}
