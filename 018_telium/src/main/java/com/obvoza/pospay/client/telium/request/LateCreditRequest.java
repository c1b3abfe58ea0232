/*
 * Builds the payload for a late credit using the merchant and a FinancialRequest. The constructor
 * forwards the server request id, the POS reference and the order id to the base class and
 * installs the default validator. buildTLVList appends the transaction type, id, echo data,
 * amount, an optional reference number and an optional card token, after the base merchant TLV.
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

public class LateCreditRequest extends AbstractRequest {
  private static final Logger LOG = LoggerFactory.getLogger(LateCreditRequest.class);
  private Merchant merchant;
  private FinancialRequest financialRequest;

  /**
   * serverRequestId is a primitive long here, so a null id cannot be passed in.
   */
  public LateCreditRequest(long serverRequestId, Merchant merchant, FinancialRequest financialRequest) {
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

    tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE, TransactionType.LATE_CREDIT.getValue());
    // A non-numeric transaction id makes Long.parseLong throw NumberFormatException and stops the
    // build.
    tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID, tlvHelper.getBCD(Long.parseLong(getTransactionId())));

    if (getServerRequestId() != null) {
      tlvHelper.append(tlvList, TLVTag.ECHO_DATA, getServerRequestId());
    }

    // The amount sent is the base amount AmountUtil derives from the request, not a value stored
    // on this class.
    Amount totalAmount = AmountUtil.getBaseAmount(financialRequest);

    tlvHelper.append(tlvList, TLVTag.AMOUNT_AUTHORIZED, totalAmount.getValue());

    if (financialRequest.getArn() != null && !financialRequest.getArn().isEmpty()) {
      // Zero-padded on the left to 10 characters, e.g. "907" becomes "0000000907"; an empty ARN is
      // treated as absent.
      tlvHelper.append(tlvList, TLVTag.AUTHORIZATION_REFERENCE_NUMBER,
          StringUtils.leftPad(financialRequest.getArn(), 10, "0"));
    }

    // The card token is appended only when it is non-null and non-empty.
    if (financialRequest.getCardToken() != null && !financialRequest.getCardToken().isEmpty()) {
      tlvHelper.append(tlvList, TLVTag.CARD_TOKEN, financialRequest.getCardToken());
    }
    return tlvList;
  }
}
