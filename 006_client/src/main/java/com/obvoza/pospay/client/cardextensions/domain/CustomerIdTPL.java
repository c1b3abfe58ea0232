package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Where the customer id is read from the track.
 */
@SuppressWarnings("serial")
public class CustomerIdTPL extends TPLType implements java.io.Serializable {

    /**
     * Adds nothing to TPLType; only its type tells it from DriverNumberTPL.
     */
    public CustomerIdTPL() {
        super();
    }

}
