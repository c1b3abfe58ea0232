package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Where the driver number is read from the track.
 */
@SuppressWarnings("serial")
public class DriverNumberTPL extends TPLType implements java.io.Serializable {

    /**
     * Adds nothing to TPLType; only its type tells it from CustomerIdTPL.
     */
    public DriverNumberTPL() {
        super();
    }

}
