package com.obvoza.pospay.client.commons.util;

/**
 *
 * Request carrying mobile specific data.
 * It extends the PosPayRequest class. 
 *
 */


public class MobileRequest extends PosPayRequest {

	/*Beacon ID */
	private String beaconId;
	
	/**
	 * Leaves beaconId null and the merchant and terminal ids at 0.
	 */
	public MobileRequest() {
		
	}
	
	public MobileRequest(final int merchant, final int terminal) {
		super(merchant, terminal);
	}
	
	/**
	 * The beacon id is stored as given, including null.
	 */
	public MobileRequest(final int merchant, final int terminal, final String beaconId) {
		super(merchant, terminal);
		this.beaconId = beaconId;
	}
	
	/**
	 * Setter of the beaconId
	 * @param beaconId 
	 */
	
	public void setBeaconId(final String beaconId) {
		this.beaconId = beaconId;
	}
	
	/** 
	 * Getter of the beaconId
	 * @return  beaconId
	 */
	public String getBeaconId() {
		return beaconId;
	}

}
