/*
 * Serializable bean holding one optional string, the client version, read and written through a
 * plain getter and setter. The value stays null until setClientVersion is called.
 */
package com.pos.client.xml.protocol;

/**
 * Class LoginRq.
 */
public class LoginRq implements java.io.Serializable {

    private java.lang.String _clientVersion;

    public LoginRq() {
        super();
    } //-- com.pos.client.xml.protocol.LoginRq()

    public java.lang.String getClientVersion() {
        return this._clientVersion;
    } //-- java.lang.String getClientVersion()

    public void setClientVersion(final java.lang.String clientVersion) {
        this._clientVersion = clientVersion;
    } //-- void setClientVersion(java.lang.String)

}
