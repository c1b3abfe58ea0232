package com.obvoza.pospay.client.core;

/**
 * Setters for the ping type and acquirer ID used by a ping.
 */
public interface PingService {
    void setPingType(int pingType);
    void setAcquirerId(int acquirerId);
}
