/*
 * Carries the decoded key store and trust store bytes as received, either of which may be null
 * when the reply omitted it.
 */
package com.obvoza.pospay.client.servercommunication.ssl;

public class SecuritySettings {
	private byte[] keyStore;
	private byte[] trustStore;
	
	public SecuritySettings(byte[] keyStore, byte[] trustStore) {
		this.keyStore = keyStore;
		this.trustStore = trustStore;
	}

	public byte[] getKeyStore() {
		return keyStore;
	}

	public byte[] getTrustStore() {
		return trustStore;
	}

}
