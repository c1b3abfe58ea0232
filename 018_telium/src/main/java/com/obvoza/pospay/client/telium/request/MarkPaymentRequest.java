/*
 * Builds the payload for the terminal's mark-payment-card command, whose only content is an
 * optional cardholder language. getTLVPack appends that tag when a country code was given, logs
 * the list and packs it.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.commons.terminal.CountryCode;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarkPaymentRequest implements OutgoingRequest, TLVPackable {
  private static Logger LOG = LoggerFactory.getLogger(MarkPaymentRequest.class);
  private ByteHelper byteHelper = new ByteHelper();

  private CountryCode countryCode;

  public MarkPaymentRequest(CountryCode countryCode) {
    this.countryCode = countryCode;
  }

  @Override
  public byte[] getTLVPack() {
    TLVList tlv = new TLVList();
    // With a null country code the packed list is empty, so the command is sent with no data.
    if (countryCode != null) {
      // The country code is sent in its toString form with a size argument of 2.
      tlv.append(TLVTag.ECR_TAG_CARDHOLDER_LANG.getId(), byteHelper.getByteArray(countryCode.toString(), 2));
    }

    LOG.info(TLVTag.printableTlvList(tlv));
    return tlv.pack();
  }

  @Override
  public ManisonConstants getManisonCommandType() {
    return ManisonConstants.MANCMD_MARK_PAYMENTCARD;
  }
}
