/*
 * Turns a data packet into bytes to send, or throws EncodeException.
 */
package com.obvoza.pospay.protel.communication;

import com.obvoza.pospay.protel.exception.EncodeException;

public interface DataPacketEncoder {
    byte[] encode(DataPacket dataPacket) throws EncodeException;
}
