/*
 * Serializable bean with no fields, so an instance carries no data.
 */
package com.pos.client.xml.protocol;

/**
 * Class LoginRs.
 */
public class LoginRs implements java.io.Serializable {

    public LoginRs() {
        super();
    } //-- com.pos.client.xml.protocol.LoginRs()

}
