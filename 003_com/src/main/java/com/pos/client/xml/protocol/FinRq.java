/*
 * Carries a financial request: an int service type with a flag recording whether it was set, plus
 * POS, Client, CardData, ClientExt and Offline objects held by reference. Callers fill it through
 * setters in any order. The only derived state is the service type flag.
 */
package com.pos.client.xml.protocol;

/**
 * Class FinRq.
 */
public class FinRq implements java.io.Serializable {

    /**
     * An int defaults to 0, so the value alone cannot tell an unset field from an explicit 0;
     * _has_serviceType records the difference.
     */
    private int _serviceType;

    /**
     * keeps track of state for field: _serviceType
     */
    private boolean _has_serviceType;

    private com.pos.client.xml.protocol.POS _POS;

    private com.pos.client.xml.protocol.Client _client;

    private com.pos.client.xml.protocol.CardData _cardData;

    private com.pos.client.xml.protocol.ClientExt _clientExt;

    private com.pos.client.xml.protocol.Offline _offline;

    public FinRq() {
        super();
    } //-- com.pos.client.xml.protocol.FinRq()

    public int getServiceType() {
        return this._serviceType;
    } //-- int getServiceType()

    /**
     * Returns false on a fresh object and true after any setServiceType call, including
     * setServiceType(0). No method resets it.
     */
    public boolean hasServiceType() {
        return this._has_serviceType;
    } //-- boolean hasServiceType()

    /**
     * Sets the value and the flag together. For example, setServiceType(0) leaves getServiceType
     * at 0 but makes hasServiceType true.
     */
    public void setServiceType(final int serviceType) {
        this._serviceType = serviceType;
        this._has_serviceType = true;
    } //-- void setServiceType(int)

    public com.pos.client.xml.protocol.POS getPOS() {
        return this._POS;
    } //-- com.pos.client.xml.protocol.POS getPOS()

    public void setPOS(final com.pos.client.xml.protocol.POS POS) {
        this._POS = POS;
    } //-- void setPOS(com.pos.client.xml.protocol.POS)

    public com.pos.client.xml.protocol.Client getClient() {
        return this._client;
    } //-- com.pos.client.xml.protocol.Client getClient()

    public void setClient(final com.pos.client.xml.protocol.Client client) {
        this._client = client;
    } //-- void setClient(com.pos.client.xml.protocol.Client)

    public com.pos.client.xml.protocol.CardData getCardData() {
        return this._cardData;
    } //-- com.pos.client.xml.protocol.CardData getCardData()

    /**
     * CardData and ClientExt both describe the card; which one a caller fills is not decided here.
     */
    public void setCardData(final com.pos.client.xml.protocol.CardData cardData) {
        this._cardData = cardData;
    } //-- void setCardData(com.pos.client.xml.protocol.CardData)

    public com.pos.client.xml.protocol.ClientExt getClientExt() {
        return this._clientExt;
    } //-- com.pos.client.xml.protocol.ClientExt getClientExt()

    public void setClientExt(final com.pos.client.xml.protocol.ClientExt clientExt) {
        this._clientExt = clientExt;
    } //-- void setClientExt(com.pos.client.xml.protocol.ClientExt)

    public com.pos.client.xml.protocol.Offline getOffline() {
        return this._offline;
    } //-- com.pos.client.xml.protocol.Offline getOffline()

    public void setOffline(final com.pos.client.xml.protocol.Offline offline) {
        this._offline = offline;
    } //-- void setOffline(com.pos.client.xml.protocol.Offline)

}
