/*
 * Builds the payload that adjusts an existing pre-authorization to a new amount, from the merchant
 * and a FinancialRequest. The constructor forwards the server request id, the POS reference and
 * the order id to the base class and installs the default validator. buildTLVList appends the
 * transaction type, id, echo data, amount and an optional reference number, after the base
 * merchant TLV, and sends no card token.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.core.utils.AmountUtil;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;

import org.apache.commons.lang.StringUtils;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreAuthAdjustRequest extends AbstractRequest {
  private static final Logger LOG = LoggerFactory.getLogger(PreAuthAdjustRequest.class);
  private FinancialRequest financialRequest;
  private Merchant merchant;

  /**
   * serverRequestId is a boxed Long and may be null, in which case the echo-data tag is left out.
   */
  public PreAuthAdjustRequest(Long serverRequestId, Merchant merchant, FinancialRequest financialRequest) {
    super(serverRequestId, financialRequest.getPosRef());
    this.financialRequest = financialRequest;
    this.merchant = merchant;
    this.validator = new DefaultRequestValidator();
    setOrderId(financialRequest.getOrderId());
  }

  @Override
  TLVList buildTLVList() {
    LOG.trace("Building TLV");

    if (financialRequest == null) {
      LOG.error("financialRequest not set");
      throw new NullPointerException("FinancialRequest can not be null");
    }

    TLVList tlvList = createBaseTLV(merchant);

    tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE, TransactionType.ADJUST_PREAUTH.getValue());
    // The transaction id must parse as a long, or NumberFormatException is thrown.
    tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID, tlvHelper.getBCD(Long.parseLong(getTransactionId())));

    if (getServerRequestId() != null) {
      tlvHelper.append(tlvList, TLVTag.ECHO_DATA, getServerRequestId());
    }

    // The adjusted amount is the base amount that AmountUtil derives from the financial request.
    Amount totalAmount = AmountUtil.getBaseAmount(financialRequest);

    tlvHelper.append(tlvList, TLVTag.AMOUNT_AUTHORIZED, totalAmount.getValue());

    if (financialRequest.getArn() != null && !financialRequest.getArn().isEmpty()) {
      // Left-padded with zeros to 10 characters, e.g. "31415" becomes "0000031415"; a null or
      // empty ARN is not sent.
      tlvHelper.append(tlvList, TLVTag.AUTHORIZATION_REFERENCE_NUMBER, StringUtils.leftPad(financialRequest.getArn(), 10, "0"));
    }

    return tlvList;
  }
}
