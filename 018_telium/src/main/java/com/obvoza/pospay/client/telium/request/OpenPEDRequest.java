/*
 * Sends a purchase-type TLV that carries only the amount, which is held by PurchaseRequest. Unlike
 * the merchant requests, buildTLVList starts from an empty list, so it includes no base merchant
 * tags and no transaction id, and it appends the amount before the transaction type.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenPEDRequest extends PurchaseRequest {
  private static final Logger LOG = LoggerFactory.getLogger(OpenPEDRequest.class);

  public OpenPEDRequest(int totalAmount) {
    super(totalAmount);
  }

  @Override
  TLVList buildTLVList() {
    LOG.trace("Building TLV");
    TLVList tlvList = new TLVList();

    tlvHelper.append(tlvList, TLVTag.AMOUNT_AUTHORIZED, getTotalAmount());
    tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE, TransactionType.PURCHASE.getValue());

    return tlvList;
  }
}
