/*
 * Serializable bean with no fields, so every instance is empty.
 */
package com.pos.client.xml.protocol;

/**
 * Class PPPobjVer.
 */
public class PPPobjVer implements java.io.Serializable {

    public PPPobjVer() {
        super();
    } //-- com.pos.client.xml.protocol.PPPobjVer()

}
