package com.obvoza.pospay.client.tms;

/**
 * One task of a TMS job: its id, its type and, for log uploads, the timespan
 * (yyyy-MM-dd HH:mm:ss) of the logs to send.
 */
public class TMSJobTask {

	private final String id;
	private final String type;
	/**
	 * Null until set. Both dates are kept as text and never parsed or checked here, so keeping the
	 * yyyy-MM-dd HH:mm:ss form is the caller's job.
	 */
	private String fromDate;
	private String toDate;

	public TMSJobTask(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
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
