package com.obvoza.pospay.client.dialog.generic;

/**
 * Interface for client to implement the verification logic in an actual application.
 *
 */
public interface VerificationHandler {
    /**
     * Runs the verification; its outcome reaches the caller through the handler's own callbacks.
     */
    void verify();
}
