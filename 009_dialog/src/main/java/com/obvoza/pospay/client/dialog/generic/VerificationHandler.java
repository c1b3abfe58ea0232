package com.obvoza.pospay.client.dialog.generic;

/**
 * Interface for client to implement the verification logic in an actual application.
 *
 */
public interface VerificationHandler {
    /**
     * Returns whether verification succeeded.
     */
    boolean verify();
}
