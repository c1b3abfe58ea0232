/*
 * Turns a raw byte payload into a data packet, failing with DecodeException.
 */
package com.obvoza.pospay.protel.communication;

import com.obvoza.pospay.protel.exception.DecodeException;

public interface DataPacketDecoder {
    DataPacket decode(byte[] payload) throws DecodeException;
}
