/*
 * Holds the reply to a FinAdmRq in three slots, AuthRs, ReportRs and Recon, one for each request
 * kind and each null until set.
 */
package com.pos.client.xml.protocol;

/**
 * Class FinAdmRs.
 */
public class FinAdmRs implements java.io.Serializable {

    private com.pos.client.xml.protocol.AuthRs _authRs;

    private com.pos.client.xml.protocol.ReportRs _reportRs;

    /**
     * The recon answer is typed Recon, not ReconRs, unlike the other two slots, which pair an Rq
     * with an Rs.
     */
    private com.pos.client.xml.protocol.Recon _recon;

    public FinAdmRs() {
        super();
    } //-- com.pos.client.xml.protocol.FinAdmRs()

    public com.pos.client.xml.protocol.AuthRs getAuthRs() {
        return this._authRs;
    } //-- com.pos.client.xml.protocol.AuthRs getAuthRs()

    public void setAuthRs(final com.pos.client.xml.protocol.AuthRs authRs) {
        this._authRs = authRs;
    } //-- void setAuthRs(com.pos.client.xml.protocol.AuthRs)

    public com.pos.client.xml.protocol.ReportRs getReportRs() {
        return this._reportRs;
    } //-- com.pos.client.xml.protocol.ReportRs getReportRs()

    public void setReportRs(final com.pos.client.xml.protocol.ReportRs reportRs) {
        this._reportRs = reportRs;
    } //-- void setReportRs(com.pos.client.xml.protocol.ReportRs)

    /**
     * Since each slot starts null, a caller can check which getter returns non-null to see which
     * answer is present.
     */
    public com.pos.client.xml.protocol.Recon getRecon() {
        return this._recon;
    } //-- com.pos.client.xml.protocol.Recon getRecon()

    public void setRecon(final com.pos.client.xml.protocol.Recon recon) {
        this._recon = recon;
    } //-- void setRecon(com.pos.client.xml.protocol.Recon)

}
