/*
 * Builds the payload for a pre-authorization with an explicit transaction id and amount for the
 * parent merchant. An optional voice authorization code and an optional PAN can be set through
 * setters before building. buildTLVList appends the transaction type, id, amount and echo data,
 * then the optional fields, after the base merchant TLV.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;

import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

import org.apache.commons.lang.StringUtils;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreAuthorizationRequest extends AbstractRequest {
  private static final Logger LOG = LoggerFactory.getLogger(PreAuthorizationRequest.class);
  /**
   * Width of the authorization code field, used both by the declared size constraint and for
   * padding.
   */
  private static final int AUTHCODE_SIZE = 6;

  /**
   * Bean Validation constraint requiring an amount of at least 1; it takes effect only if the
   * validator checks annotations.
   */
  @Min(1)
  private final int totalAmount;

  @Size(max = AUTHCODE_SIZE)
  private String voiceAuthCode;
  private String pan;

  private Merchant parentMerchant;

  /**
   * Must be called before buildTLVList to affect the payload; null leaves the authorization code
   * tag out.
   */
  public void setVoiceAuthCode(String voiceAuthCode) {
    this.voiceAuthCode = voiceAuthCode;
  }

  /**
   * A PAN set here is sent as given; null omits the tag.
   */
  public void setPan(String pan) {
    this.pan = pan;
  }

  public PreAuthorizationRequest(Long serverRequestId, String transactionId, int totalAmount, Merchant parentMerchant) {
    super(serverRequestId, transactionId);
    this.validator = new DefaultRequestValidator();
    this.totalAmount = totalAmount;
    this.voiceAuthCode = null;
    this.parentMerchant = parentMerchant;
  }


  @Override
  TLVList buildTLVList() {
    LOG.trace("Building TLV");
    TLVList tlvList = createBaseTLV(parentMerchant);

    tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE, TransactionType.PREAUTH.getValue());
    // A transaction id that is not numeric makes Long.parseLong throw NumberFormatException.
    tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID, tlvHelper.getBCD(Long.parseLong(getTransactionId())));
    tlvHelper.append(tlvList, TLVTag.AMOUNT_AUTHORIZED, totalAmount);

    if (getServerRequestId() != null) {
      tlvHelper.append(tlvList, TLVTag.ECHO_DATA, getServerRequestId());
    }

    if (this.voiceAuthCode != null) {
      // Right-padded with spaces to 6 characters, e.g. "A12" becomes "A12" followed by three
      // spaces; a longer code is sent unchanged.
      tlvHelper.append(tlvList, TLVTag.AUTHORIZATION_CODE, StringUtils.rightPad(voiceAuthCode, AUTHCODE_SIZE));
    }

    if (this.pan != null) {
      tlvHelper.append(tlvList, TLVTag.PAN, this.pan);
    }
    return tlvList;
  }
}
