package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Where the vehicle id is read from the track.
 */
@SuppressWarnings("serial")
public class VehicleIdTPL extends TPLType implements java.io.Serializable {

    /**
     * Uses the same track, position and length fields as TPL, but as its own type, so the two
     * cannot be mixed up.
     */
    public VehicleIdTPL() {
        super();
    }

}
