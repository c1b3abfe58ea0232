/*
 * Single rollback operation; RollbackHandlerImpl queues a suppressed void request.
 */
package com.obvoza.pospay.protel.rollback;

public interface RollbackHandler {
    void rollback();
}
