/*
 * Wraps one financial admin request in three slots: AuthRq, ReportRq and ReconRq. Its layout
 * matches FinAdmRs, which holds the matching AuthRs, ReportRs and Recon.
 */
package com.pos.client.xml.protocol;

/**
 * Class FinAdmRq.
 */
public class FinAdmRq implements java.io.Serializable {

    /**
     * The three slots are independent and nothing here enforces that only one is filled. Callers
     * decide which request is sent by choosing which setter they call.
     */
    private com.pos.client.xml.protocol.AuthRq _authRq;

    private com.pos.client.xml.protocol.ReportRq _reportRq;

    private com.pos.client.xml.protocol.ReconRq _reconRq;

    public FinAdmRq() {
        super();
    } //-- com.pos.client.xml.protocol.FinAdmRq()

    public com.pos.client.xml.protocol.AuthRq getAuthRq() {
        return this._authRq;
    } //-- com.pos.client.xml.protocol.AuthRq getAuthRq()

    public void setAuthRq(final com.pos.client.xml.protocol.AuthRq authRq) {
        this._authRq = authRq;
    } //-- void setAuthRq(com.pos.client.xml.protocol.AuthRq)

    public com.pos.client.xml.protocol.ReportRq getReportRq() {
        return this._reportRq;
    } //-- com.pos.client.xml.protocol.ReportRq getReportRq()

    public void setReportRq(final com.pos.client.xml.protocol.ReportRq reportRq) {
        this._reportRq = reportRq;
    } //-- void setReportRq(com.pos.client.xml.protocol.ReportRq)

    public com.pos.client.xml.protocol.ReconRq getReconRq() {
        return this._reconRq;
    } //-- com.pos.client.xml.protocol.ReconRq getReconRq()

    public void setReconRq(final com.pos.client.xml.protocol.ReconRq reconRq) {
        this._reconRq = reconRq;
    } //-- void setReconRq(com.pos.client.xml.protocol.ReconRq)

}
