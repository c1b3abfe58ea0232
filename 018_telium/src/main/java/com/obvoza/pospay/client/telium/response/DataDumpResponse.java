/*
 * Exposes a response's content as a raw byte array for dumping.
 */
package com.obvoza.pospay.client.telium.response;

public interface DataDumpResponse {
	public byte[] getDataDump();
}
