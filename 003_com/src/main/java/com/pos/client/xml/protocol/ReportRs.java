/*
 * Serializable response bean holding a single report text string, which stays null until
 * setReportText stores a value exactly as given.
 */
package com.pos.client.xml.protocol;

/**
 * Class ReportRs.
 */
public class ReportRs implements java.io.Serializable {

    private java.lang.String _reportText;

    public ReportRs() {
        super();
    } //-- com.pos.client.xml.protocol.ReportRs()

    public java.lang.String getReportText() {
        return this._reportText;
    } //-- java.lang.String getReportText()

    public void setReportText(final java.lang.String reportText) {
        this._reportText = reportText;
    } //-- void setReportText(java.lang.String)

}
