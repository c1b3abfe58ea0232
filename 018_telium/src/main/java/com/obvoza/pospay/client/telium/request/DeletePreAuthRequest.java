/*
 * Builds the TLV payload that asks the terminal to delete a pre-authorization, using the parent
 * merchant and the reference data held in a FinancialRequest. The constructor passes the request's
 * POS reference and order id to the base class and installs the default validator. buildTLVList
 * then appends the transaction type, the transaction id, an optional reference number and optional
 * echo data after the base merchant TLV.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;

import org.apache.commons.lang.StringUtils;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeletePreAuthRequest extends AbstractRequest {
  private static final Logger LOG = LoggerFactory.getLogger(DeletePreAuthRequest.class);

  private Merchant parentMerchant;
  private FinancialRequest financialRequest;

  public DeletePreAuthRequest(Long serverRequestId, Merchant parentMerchant, FinancialRequest financialRequest) {
    // financialRequest is dereferenced here, before any field is set, so a null request fails in
    // the constructor with a NullPointerException.
    super(serverRequestId, financialRequest.getPosRef());
    validator = new DefaultRequestValidator();
    this.parentMerchant = parentMerchant;
    this.financialRequest = financialRequest;
    setOrderId(financialRequest.getOrderId());
  }

  @Override
  TLVList buildTLVList() {
    LOG.trace("Building TLV");
    TLVList tlvList = createBaseTLV(parentMerchant);

    tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE, TransactionType.DELETE_PREAUTH.getValue());
    // The transaction id must be a decimal string: a non-numeric id makes Long.parseLong throw
    // NumberFormatException before the id is appended.
    tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID, tlvHelper.getBCD(Long.parseLong(getTransactionId())));

    if (financialRequest.getArn() != null && !financialRequest.getArn().isEmpty()) {
      // Sent only when the ARN is non-empty, left-padded with zeros to 10 characters, e.g. "4821"
      // becomes "0000004821"; a longer value passes unchanged.
      tlvHelper.append(tlvList, TLVTag.AUTHORIZATION_REFERENCE_NUMBER,
          StringUtils.leftPad(financialRequest.getArn(), 10, "0"));
    }

    if (getServerRequestId() != null) {
      tlvHelper.append(tlvList, TLVTag.ECHO_DATA, getServerRequestId());
    }
    return tlvList;
  }
}
