package com.obvoza.pospay.client.dialog.generic;

/**
 * Interface to enable a client to handle the result upon completing verification process
 *
 */
public interface VerificationResultHandler {
    /**
     * Receives the outcome of a completed verification.
     */
    void handleVerificationResult(boolean verificationResult);
}
