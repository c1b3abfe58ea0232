package com.obvoza.pospay.client.data.model;

/**
 * A log in request contains the acquirer identifier, a version string and a timeout.
 */
public class LoginRequest {

	/**
	 * The fields are final in practice, because the class has no setters. A request is fixed once
	 * it is built.
	 */
	private int acquirerId;
	private String version;
	private int timeout;
	private String beaconId;

	public LoginRequest(int acquirerId, String version, int timeout, String beaconId) {
		this.acquirerId = acquirerId;
		this.version = version;
		this.timeout = timeout;
		this.beaconId = beaconId;
	}

	public int getAcquirerId() {
		return acquirerId;
	}

	public String getVersion() {
		return version;
	}
	
	public int getTimeout() {
		return timeout;
	}

	public String getBeaconId() {
		return beaconId;
	}
}
