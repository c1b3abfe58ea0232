/*
 * Carries the parameters of a report request on top of the shared PosPayRequest fields: a report
 * type code, acquirer and profile ids, and for shift reports an optional from/to time window. The
 * fuller constructors chain down to the three-id one. They then parse the window strings with a
 * strict yyyyMMddHHmmss formatter and reject a window whose end comes before its start.
 */
package com.obvoza.pospay.client.commons.util;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 
 * This wrapper class is used to hold data that are needed for the scenario: "Get Report"
 * 
 *
 */
public class ReportRequest extends PosPayRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Report type codes 1 to 6 for the reportType field; nothing here checks that a stored type is
	 * one of them.
	 */
	public static final int REPORT_TOTAL = 1;
	public static final int REPORT_DETAIL = 2;
	public static final int REPORT_OFFLINE = 3;
	public static final int REPORT_RECONCILIATION = 4;
	public static final int REPORT_SHIFT = 5;
	public static final int REPORT_TRANSFERREDOTX = 6;
	
	private int acquirerId;
	private int reportType;
	private int profileId;
	private Timestamp fromDate;
	private Timestamp toDate;
	
	/**
	 * Defaults to REPORT_TOTAL; the ids stay 0 and both dates stay null.
	 */
	public ReportRequest() {
		reportType = REPORT_TOTAL;
	}

	public ReportRequest(int reportProfile, int reportType, int acquirerId) {
		this.profileId = reportProfile;
		this.reportType = reportType;
		this.acquirerId = acquirerId;
	}

	/**
	 * The window is parsed only when shiftNum is above 0, and then fromDate is required while
	 * toDate may be null or empty. For example, a toDate one second before fromDate throws
	 * IllegalArgumentException. With shiftNum 0 both strings are ignored.
	 */
	public ReportRequest(int reportProfile, int reportType, int acquirerId, int shiftNum, String fromDate, String toDate) {
		this(reportProfile, reportType, acquirerId);
	    super.setShiftNum(shiftNum);
		if (shiftNum>0) {
			this.fromDate = getDate_YYYYMMDDMMSS(fromDate);
			if (toDate!=null && !toDate.equals("")) 
			{
				this.toDate = getDate_YYYYMMDDMMSS(toDate);
				if (this.toDate.before(this.fromDate))
					throw new IllegalArgumentException("ToDate is before FromDate");
			}
		}
	}

	public ReportRequest(int merchantId, int terminalId, int reportProfile, int reportType, 
			int acquirerId, int shiftNum, String fromDate, String toDate)
	{
		this(reportProfile, reportType, acquirerId, shiftNum, fromDate, toDate);
		setMerchantId(merchantId);
		setTerminalId(terminalId);
	}

	
	
	private Timestamp getDate_YYYYMMDDMMSS(String dateTimeString)
	{
		if (dateTimeString == null || dateTimeString.equals("")) 
			throw new IllegalArgumentException("Date is null");
		
		// The formatter uses the default locale and time zone, so the same string can map to a
		// different instant on a differently configured machine.
		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		formatter.applyPattern("yyyyMMddHHmmss");
		// Non-lenient parsing turns out-of-range fields, such as month 13, into a ParseException.
		// That exception is printed to standard output and rethrown as IllegalArgumentException
		// naming the input.
		formatter.setLenient(false);
		try {
			return new Timestamp(formatter.parse( dateTimeString ).getTime());
		} catch (ParseException e) {
			e.printStackTrace(System.out);
			throw new IllegalArgumentException("Date["+dateTimeString+"] is not on a proper format");
		}
	}
	
	
	public void setAcquirerId(int i) {
		acquirerId = i;
	}
	
	public void setReportType(int i) {
		reportType = i;
	}
	
	public int getReportType(){
		return reportType;
	}
	

	public int getAcquirerId() {
		return acquirerId;
	}
	
	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}
	
	/**
	 * A profile id of 0 or below, including the unset default, is returned as null rather than as
	 * a number.
	 */
	public Integer getProfileId() {
		return profileId>0?new Integer(profileId):null;
	}
	
	public String toString() {

		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getName() + ": [");
		buf.append("reportType=" + reportType);
		buf.append(",acquirerId=" + acquirerId);
		// Prints the raw profileId, so an unset profile shows 0 here even though getProfileId
		// returns null.
		buf.append(",profileId=" + profileId);
		buf.append(",shiftNum=" + super.getShiftNum());
		buf.append(",fromDate=" + getFromDate());
		buf.append(",toDate=" + getToDate());
		buf.append("]");
		
		return buf.toString();
	}

	public Timestamp getFromDate() {
		return fromDate;
	}

	public void setFromDate(Timestamp fromDate) {
		this.fromDate = fromDate;
	}

	public Timestamp getToDate() {
		return toDate;
	}

	public void setToDate(Timestamp toDate) {
		this.toDate = toDate;
	}

}
