/*
 * Builds the payload for a terminal display-dialog command that prompts for input, taken either
 * from free text or from an InputDialog value with an optional cardholder language. getTLVPack
 * appends only the tags whose source values are set, logs the list and packs it.
 * getManisonCommandType tells the sender which terminal command carries these bytes.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.commons.terminal.CountryCode;
import com.obvoza.pospay.client.commons.terminal.InputDialog;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogInputRequest implements OutgoingRequest, TLVPackable {

  private static final Logger LOG = LoggerFactory.getLogger(DialogInputRequest.class);

  /**
   * Set only by the first constructor, while inputDialog and countryCode are set only by the
   * second, so an instance sends one of the two message forms.
   */
  private String text;
  private int maxLength;
  private InputDialog inputDialog;
  private CountryCode countryCode;
  private ByteHelper byteHelper = new ByteHelper();

  public DialogInputRequest(String text, int maxLength) {
    this.text = text;
    this.maxLength = maxLength;
  }

  public DialogInputRequest(InputDialog inputDialog, CountryCode countryCode, int maxLength) {
    this.inputDialog = inputDialog;
    this.countryCode = countryCode;
    this.maxLength = maxLength;
  }

  @Override
  public byte[] getTLVPack() {
    TLVList tlv = new TLVList();
    if (text != null) {
      // The text is converted with its own length as the size argument, so the whole string is
      // sent whatever its length.
      tlv.append(TLVTag.ECR_TAG_DISPLAY_MESSAGE.getId(), byteHelper.getByteArray(text, text.length()));
    }
    if (inputDialog != null) {
      // Uses the same display-message tag as the free-text form, but carries the dialog's value
      // with a fixed size argument of 4.
      tlv.append(TLVTag.ECR_TAG_DISPLAY_MESSAGE.getId(), byteHelper.getByteArray(inputDialog.getValue(), 4));
    }
    // A maxLength of zero leaves the max-input-length tag out entirely.
    if (maxLength != 0) {
      tlv.append(TLVTag.ECR_TAG_MAX_INPUT_LENGTH.getId(), byteHelper.getByteArray(maxLength, 4));
    }

    if (countryCode != null) {
      // The language is sent as the country code's toString form with a size argument of 2.
      tlv.append(TLVTag.ECR_TAG_CARDHOLDER_LANG.getId(), byteHelper.getByteArray(countryCode.toString(), 2));
    }
    LOG.info(TLVTag.printableTlvList(tlv));
    return tlv.pack();
  }

  @Override
  public ManisonConstants getManisonCommandType() {
    return ManisonConstants.MANCMD_DISPLAY_DIALOG;
  }
}
