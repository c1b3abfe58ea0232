package com.obvoza.pospay.client.pinpad.util;

import java.io.Serializable;

/**
 * Contains information about the pin pad that is currently used.
 */
public class PinPadVersion implements Serializable
{

	/**
	 * Read-only after construction, since the class has no setters.
	 */
	private static final long serialVersionUID = 1L;

	/*Application software version.*/
	private String ppVersion = null;

	/*Device Driver version.*/
	private String ppDriverVersion = null;

	/*Device serial number.*/
	private String ppSerialNo = null;

	/*Device production date.*/
	private String ppProdDate = null;

	/**
	* Constructor for PinPadVersion.
	* @param ppVersion Application software version.
	* @param ppDriverVersion Pin Pad Device Driver version.
	* @param ppSerialNo Device serial number.
	* @param ppProdDate Device production date.
	*/
	public PinPadVersion(String ppVersion, String ppDriverVersion, String ppSerialNo, String ppProdDate) {
		// Any argument may be null; the getters then return null unchanged.
		this.ppVersion = ppVersion;
		this.ppDriverVersion = ppDriverVersion;
		this.ppSerialNo = ppSerialNo;
		this.ppProdDate = ppProdDate;

	}

	/**
	 * Return Device Driver version.
	 * @return Device Driver version
	**/
	public String getDriverVersion() {
		return ppDriverVersion;
	}

	/**
	 * Return Application software version.
	 * @return Application software version.
	**/
	public String getVersion() {
		return ppVersion;
	}

	/**
	 * Return Device production date.
	 * @return Device production date.
	**/
	public String getProductionDate() {
		return ppProdDate;
	}

	/**
	 * Return Device serial number.
	 * @return Device serial number.
	**/
	public String getSerialNumber() {
		return ppSerialNo;
	}
}
