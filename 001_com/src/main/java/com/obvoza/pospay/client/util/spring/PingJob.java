package com.obvoza.pospay.client.util.spring;

/**
 * Job that makes PingRequests at configured times
 */
public interface PingJob {

    /**
     * Starts the ping service once or on a schedule, depending on the implementation.
     */
    void ping();
}
