/*
 * Holds a byte array given at construction and returns that same array as its data dump.
 */
package com.obvoza.pospay.client.telium.response;

public class TerminalFileResponse implements DataDumpResponse {
	private byte[] dataDump;
	
	public TerminalFileResponse(byte[] dataDump) {
		this.dataDump = dataDump;
	}
	@Override
	public byte[] getDataDump() {
		return dataDump;
	}
}
