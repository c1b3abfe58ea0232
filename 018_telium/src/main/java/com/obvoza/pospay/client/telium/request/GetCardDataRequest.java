/*
 * Builds the payload for the terminal's get-card-data command: the card type dialog to show and,
 * when known, the cardholder language. getTLVPack appends the tags in that order, logs them and
 * packs the list.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.commons.terminal.CardTypeDialog;
import com.obvoza.pospay.client.commons.terminal.CountryCode;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetCardDataRequest implements OutgoingRequest, TLVPackable {

  private static Logger LOG = LoggerFactory.getLogger(GetCardDataRequest.class);
  private ByteHelper byteHelper = new ByteHelper();
  private CardTypeDialog cardInfo;
  private CountryCode countryCode;

  public GetCardDataRequest(CardTypeDialog cardInfo) {
    // The one-argument constructor leaves countryCode null, so no language tag is sent.
    this.cardInfo = cardInfo;
  }

  public GetCardDataRequest(CardTypeDialog cardInfo, CountryCode countryCode) {
    this.cardInfo = cardInfo;
    this.countryCode = countryCode;
  }

  @Override
  public byte[] getTLVPack() {
    TLVList tlv = new TLVList();

    // cardInfo is required: it is appended unconditionally, so a null value makes this line throw
    // a NullPointerException.
    tlv.append(TLVTag.ECR_TAG_CARD_TYPE_DIALOG.getId(), byteHelper.getByteArray(cardInfo.getValue(), 4));

    if (countryCode != null) {
      // The language is sent as the country code's toString form with a size argument of 2.
      tlv.append(TLVTag.ECR_TAG_CARDHOLDER_LANG.getId(), byteHelper.getByteArray(countryCode.toString(), 2));
    }

    LOG.info(TLVTag.printableTlvList(tlv));
    return tlv.pack();
  }

  @Override
  public ManisonConstants getManisonCommandType() {
    return ManisonConstants.MANCMD_GET_CARD_DATA;
  }
}
