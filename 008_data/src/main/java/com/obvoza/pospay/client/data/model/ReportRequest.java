/*
 * Groups the parameters of a report query, all fixed by the single constructor and readable
 * afterwards only through getters.
 */
package com.obvoza.pospay.client.data.model;

import java.util.Date;

public class ReportRequest {

    private int shiftNumber;
    private Date shiftStart;
    private Date shiftEnd;
    private int reportType;
    private int acquirerId;
    private int timeout;

    /**
     * The start and end Date objects are kept as the caller's own references, not copies, so later
     * changes to those Dates also change what this request returns.
     */
    public ReportRequest(int shiftNumber, Date shiftStart, Date shiftEnd, int reportType, 
            int acquirerId, int timeout) {
        this.shiftNumber = shiftNumber;
        this.shiftStart = shiftStart;
        this.shiftEnd = shiftEnd;
        this.reportType = reportType;
        this.acquirerId = acquirerId;
        this.timeout = timeout;
    }

    public int getShiftNumber() {
        return shiftNumber;
    }

    public Date getShiftStart() {
        return shiftStart;
    }

    public Date getShiftEnd() {
        return shiftEnd;
    }

    public int getReportType() {
        return reportType;
    }

    public int getAcquirerId() {
        return acquirerId;
    }

    public int getTimeout() {
        return timeout;
    }
}
