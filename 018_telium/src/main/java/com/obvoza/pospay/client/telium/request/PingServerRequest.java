/*
 * Pings the server through the terminal's ping-server command. getTLVPack is overridden to return
 * an empty array. buildTLVList holds only the BCD-encoded transaction id and the ping transaction
 * type, and starts without the merchant base tags.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PingServerRequest extends AbstractRequest {
  private static final Logger LOG = LoggerFactory.getLogger(PingServerRequest.class);

  @Override
  public byte[] getTLVPack() {
    return new byte[0];
  }

  @Override
  public ManisonConstants getManisonCommandType() {
    return ManisonConstants.MANCMD_PING_SERVER;
  }


  @Override
  TLVList buildTLVList() {
    LOG.trace("Building TLV");
    TLVList tlvList = new TLVList();

    // A non-numeric transaction id makes Long.parseLong throw NumberFormatException.
    tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID, tlvHelper.getBCD(Long.parseLong(getTransactionId())));
    tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE, TransactionType.PING_SERVER.getValue());

    return tlvList;
  }
}
