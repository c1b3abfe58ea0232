/*
 * Serializable request bean grouping three references, a Client, a ClientExt and a
 * CleanCausedByType value, each with its own getter and setter. All three start null and stay null
 * until their setter runs. No setter checks its argument, so passing null clears that field again.
 */
package com.pos.client.xml.protocol;

/**
 * Class OffCleanRq.
 */
public class OffCleanRq implements java.io.Serializable {

    private com.pos.client.xml.protocol.Client _client;

    private com.pos.client.xml.protocol.ClientExt _clientExt;

    private com.pos.client.xml.protocol.types.CleanCausedByType _causedBy;

    public OffCleanRq() {
        super();
    } //-- com.pos.client.xml.protocol.OffCleanRq()

    public com.pos.client.xml.protocol.Client getClient() {
        return this._client;
    } //-- com.pos.client.xml.protocol.Client getClient()

    /**
     * Keeps the reference as given, so later changes to that Client object show through this
     * request.
     */
    public void setClient(final com.pos.client.xml.protocol.Client client) {
        this._client = client;
    } //-- void setClient(com.pos.client.xml.protocol.Client)

    public com.pos.client.xml.protocol.ClientExt getClientExt() {
        return this._clientExt;
    } //-- com.pos.client.xml.protocol.ClientExt getClientExt()

    public void setClientExt(final com.pos.client.xml.protocol.ClientExt clientExt) {
        this._clientExt = clientExt;
    } //-- void setClientExt(com.pos.client.xml.protocol.ClientExt)

    public com.pos.client.xml.protocol.types.CleanCausedByType getCausedBy() {
        return this._causedBy;
    } //-- com.pos.client.xml.protocol.types.CleanCausedByType getCausedBy()

    public void setCausedBy(final com.pos.client.xml.protocol.types.CleanCausedByType causedBy) {
        // The causedBy value is independent of the two client objects; setting it does not touch
        // them.
        this._causedBy = causedBy;
    } //-- void setCausedBy(com.pos.client.xml.protocol.types.CleanCausedByType)

}
