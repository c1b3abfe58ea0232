package com.pos.client.xml.protocol;

/**
 * Class PPP. Root element of every message: a request (PPPrq) or a response (PPPrs).
 */
public class PPP implements java.io.Serializable {

    /**
     * Both parts are independent fields; nothing here stops both or neither from being set, so
     * readers must check each for null.
     */
    private com.pos.client.xml.protocol.PPPrq _PPPrq;

    private com.pos.client.xml.protocol.PPPrs _PPPrs;

    public PPP() {
        super();
    } //-- com.pos.client.xml.protocol.PPP()

    public com.pos.client.xml.protocol.PPPrq getPPPrq() {
        return this._PPPrq;
    } //-- com.pos.client.xml.protocol.PPPrq getPPPrq()

    public void setPPPrq(final com.pos.client.xml.protocol.PPPrq PPPrq) {
        this._PPPrq = PPPrq;
    } //-- void setPPPrq(com.pos.client.xml.protocol.PPPrq)

    public com.pos.client.xml.protocol.PPPrs getPPPrs() {
        return this._PPPrs;
    } //-- com.pos.client.xml.protocol.PPPrs getPPPrs()

    public void setPPPrs(final com.pos.client.xml.protocol.PPPrs PPPrs) {
        this._PPPrs = PPPrs;
    } //-- void setPPPrs(com.pos.client.xml.protocol.PPPrs)

}
