package com.obvoza.pospay.client.data.model;

/**
 * Adds the report text to the status code and text carried by ServerResponse.
 */
public class ReportResponse extends ServerResponse {

	private String reportText;

	public ReportResponse(int statusCode, String statusText, String reportText) {
		super(statusCode, statusText);
		this.reportText = reportText;
	}

	public String getReportText() {
		return reportText;
	}

	/**
	 * The report text can be replaced after construction; the status code and text go to
	 * ServerResponse.
	 */
	public void setReportText(String reportText) {
		this.reportText = reportText;
	}
}
