/*
 * Holds the inputs for a report request from the POS device in one mutable object: request
 * profile, report type, acquirer, merchant, shift number and a from/to date range. It can be
 * filled through the no-argument constructor and setters, or through either field constructor, and
 * the seven-argument one first delegates to the four-argument one.
 */
package com.obvoza.pospay.client.service.handler;

/**
 * Wrapper class to support transfer by HTTPTransport of all needed parameters for generating reports from the POS-device
 * and the acquirer/merchant identification.
 */
public class ReportServiceHttpTransportWrapper {

	private int reqProfile; 
	
	private int reportType; 
	
	private int acquirerId;
	
	private int shiftNum;
	
	/**
	 * Stored as given; nothing in this class parses or checks the date format.
	 */
	private String fromDate;
	
	private String toDate;
	
	private int merchantId;
	
	public ReportServiceHttpTransportWrapper() { /* Construct filled by setters */ }
	
	/**
	 * Leaves shiftNum at 0 and both dates at null, so a request that needs a shift or date range
	 * must use the longer constructor or the setters.
	 */
	public ReportServiceHttpTransportWrapper(int reqProfile, int reportType, int acquirerId, int merchantId) {
		this.reqProfile = reqProfile;
		this.reportType = reportType;
		this.acquirerId = acquirerId;
		this.merchantId = merchantId;
	}
	
	public ReportServiceHttpTransportWrapper(int reqProfile, int reportType, int acquirerId, int shiftNum, String fromDate, String toDate, int merchantId) {
		this(reqProfile, reportType,acquirerId,merchantId);
		this.shiftNum = shiftNum;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	public int getReqProfile() {
		return reqProfile;
	}

	public void setReqProfile(int reqProfile) {
		this.reqProfile = reqProfile;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public int getAcquirerId() {
		return acquirerId;
	}

	public void setAcquirerId(int acquirerId) {
		this.acquirerId = acquirerId;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public int getShiftNum() {
		return shiftNum;
	}

	public void setShiftNum(int shiftNum) {
		this.shiftNum = shiftNum;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}
	
}
