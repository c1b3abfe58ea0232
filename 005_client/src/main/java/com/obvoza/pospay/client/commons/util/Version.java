/*
 * Holds five version strings for the Java layer, the native layer, the pin pad, its driver and a
 * prepared native build, together with a long retVal. It is a plain holder with no logic of its
 * own. The no-argument constructor leaves every string null and retVal 0, so callers must fill it
 * through the setters.
 */
package com.obvoza.pospay.client.commons.util;

public class Version 
{
	private String posPayJavaVersion;
	private String posPayNativeVersion;
	private String pinPadVersion;
	private String pinPadDriverVersion;
	private String preparedNativeVersion;
	/**
	 * Stored and returned unchanged; nothing here interprets it.
	 */
	private long retVal;

	public Version() {
		super();
	}
	
	/**
	 * Parameter order matches the field order, and all six values are stored as given, nulls
	 * included.
	 */
	public Version(
		String posPayJavaVersion, String posPayNativeVersion,
		String pinPadVersion, String pinPadDriverVersion,
		String preparedNativeVersion, long retVal )
	{
		this.posPayJavaVersion = posPayJavaVersion;
		this.posPayNativeVersion = posPayNativeVersion;
		this.pinPadVersion = pinPadVersion;
		this.pinPadDriverVersion = pinPadDriverVersion;
		this.preparedNativeVersion = preparedNativeVersion;
		this.retVal = retVal;
	}

	public String getPosPayJavaVersion() { return posPayJavaVersion; }
	public String getPosPayNativeVersion() { return posPayNativeVersion; }
	public String getPinPadVersion() { return pinPadVersion; }
	public String getPinPadDriverVersion() { return pinPadDriverVersion; }
	public String getPreparedNativeVersion() { return preparedNativeVersion; }
	public long getRetVal() { return retVal; }

	public void setPosPayJavaVersion(String posPayJavaVersion) { this.posPayJavaVersion = posPayJavaVersion; }
	public void setPosPayNativeVersion(String posPayNativeVersion) { this.posPayNativeVersion = posPayNativeVersion; }
	public void setPinPadVersion(String pinPadVersion) { this.pinPadVersion = pinPadVersion; }
	public void setPinPadDriverVersion(String pinPadDriverVersion) { this.pinPadDriverVersion = pinPadDriverVersion; }
	public void setPreparedNativeVersion(String preparedNativeVersion) { this.preparedNativeVersion = preparedNativeVersion; }
	public void setRetVal(long retVal) { this.retVal = retVal; }

}
