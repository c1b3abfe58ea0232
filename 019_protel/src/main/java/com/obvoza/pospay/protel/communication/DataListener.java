/*
 * Callback that takes a data packet to process as a request.
 */
package com.obvoza.pospay.protel.communication;

public interface DataListener {
    void processRequest(DataPacket dataPacket);
}
