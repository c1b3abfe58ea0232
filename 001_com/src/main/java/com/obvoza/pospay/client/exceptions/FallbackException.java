/*
 * Pin pad exception that can carry an array of Track values, which getTracks returns.
 */
package com.obvoza.pospay.client.exceptions;

import com.obvoza.pospay.client.commons.exceptions.PinPadException;
import com.obvoza.pospay.client.data.util.Track;

/**
 * Exception used to manage a fallback transaction
 */
public class FallbackException extends PinPadException {

    /**
     * Set only by the constructor that takes tracks; the other two constructors leave it null.
     */
    Track[] tracks;

    private static final long serialVersionUID = -2987059703778480638L;

    public FallbackException(String msg) {
        super(msg);
    }

    public FallbackException(String msg, Track[] tracks) {
        super(msg);
        this.tracks = tracks;
    }

    public FallbackException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public Track[] getTracks() {
        return tracks;
    }
}
