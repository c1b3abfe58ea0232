/*
 * CardNotAllowedException for a magnetic card entry that is not allowed, built from a message
 * only.
 */
package com.obvoza.pospay.client.exceptions;

import com.obvoza.pospay.client.services.CardNotAllowedException;

public class MagneticEntryNotAllowedException extends CardNotAllowedException {

    private static final long serialVersionUID = 1L;

    public MagneticEntryNotAllowedException(String message) {
        super(message);
    }

}
