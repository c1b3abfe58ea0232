package com.pos.client.api.config;

/**
 * Class ServiceType. A service: its short code (as the string API and the card services name it), its long name (as the
 * requests name it) and the code used for a manually entered card.
 */
public class ServiceType implements java.io.Serializable {

    /**
     * The three codes are independent, and each stays null until set.
     */
    private java.lang.String _serviceTypeDescrS;

    private java.lang.String _serviceTypeDescrL;

    /**
     * Nothing here requires it to differ from the short code.
     */
    private java.lang.String _serviceTypeManualDescr;

    public ServiceType() {
        super();
    } //-- com.pos.client.api.config.ServiceType()

    public java.lang.String getServiceTypeDescrS() {
        return this._serviceTypeDescrS;
    } //-- java.lang.String getServiceTypeDescrS()

    public void setServiceTypeDescrS(final java.lang.String serviceTypeDescrS) {
        this._serviceTypeDescrS = serviceTypeDescrS;
    } //-- void setServiceTypeDescrS(java.lang.String)

    public java.lang.String getServiceTypeDescrL() {
        return this._serviceTypeDescrL;
    } //-- java.lang.String getServiceTypeDescrL()

    public void setServiceTypeDescrL(final java.lang.String serviceTypeDescrL) {
        this._serviceTypeDescrL = serviceTypeDescrL;
    } //-- void setServiceTypeDescrL(java.lang.String)

    public java.lang.String getServiceTypeManualDescr() {
        return this._serviceTypeManualDescr;
    } //-- java.lang.String getServiceTypeManualDescr()

    public void setServiceTypeManualDescr(final java.lang.String serviceTypeManualDescr) {
        this._serviceTypeManualDescr = serviceTypeManualDescr;
    } //-- void setServiceTypeManualDescr(java.lang.String)

}
