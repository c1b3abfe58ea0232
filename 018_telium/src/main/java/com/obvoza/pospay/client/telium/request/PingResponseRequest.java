/*
 * Answers a terminal ping with the ping-response command, which has no payload, so getTLVPack
 * always returns an empty byte array.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;

public class PingResponseRequest implements OutgoingRequest, TLVPackable {

  @Override
  public byte[] getTLVPack() {
    return new byte[0];
  }

  @Override
  public ManisonConstants getManisonCommandType() {
    return ManisonConstants.MANCMD_PING_RESPONSE;
  }
}
