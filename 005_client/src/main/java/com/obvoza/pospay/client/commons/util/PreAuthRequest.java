/*
 * Bundles the amount, tip amount, manually entered card data and pre-authorization reference for a
 * pre-authorization, on top of the request fields inherited from PosPayRequest. Instances are
 * built empty, from explicit values plus a base request, or copied from another PreAuthRequest.
 * toString renders the amounts, card data, inherited fields and reference in one bracketed string.
 */
package com.obvoza.pospay.client.commons.util;

/**
 * Encapsulates the required data for a PreAuth transaction
 */
public class PreAuthRequest extends PosPayRequest {

  private Amount amount;
  private Amount tipAmount;
  private ManualCardData manCardData;
  private String preAuthId;
  private String orderId;

  public PreAuthRequest() {
  }

  /**
   * A deep copy constructor which takes a <code>PreAuthRequest</code> as
   * input parameter.
   *
   * @param par
   *          the <code>PreAuthRequest</code> to copy
   */
  public PreAuthRequest(PreAuthRequest par) {
    // With a null source, every field this constructor would set stays unset.
    if(par != null) {
      super.setPosRef(par.getPosRef());
      super.setOperId(par.getOperId());
      super.setGuestId(par.getGuestId());
      super.setMerchantId(par.getMerchantId());
      super.setTerminalId(par.getTerminalId());
      super.setExtra(par.getExtra());

      // The amounts and card data are wrapped in new objects rather than shared. Copying a null
      // ManualCardData gives an empty instance, not null.
      this.amount = new Amount(par.getAmount());
      this.tipAmount = new Amount(par.getTipAmount());
      this.manCardData = new ManualCardData(par.getManualCardData());
      this.preAuthId = par.getPreAuthId();
      setArn(par.getArn());
    }
  }

  /**
   * Constructor which sets amount, tip amount and card info
   * 
   * @param amount
   * @param tipAmount
   * @param manualCardData
   */
  public PreAuthRequest(Amount amount, Amount tipAmount, ManualCardData manualCardData, PosPayRequest ppReq, String preAuthId, String orderId) {
    // Inherited fields come from ppReq through the superclass constructor. The objects passed in
    // are stored as given, not copied, so later changes to them show through this request.
    super(ppReq);
    this.amount = amount;
    this.tipAmount = tipAmount;
    this.manCardData = manualCardData;
    this.preAuthId = preAuthId;
    this.orderId = orderId;
  }

  public Amount getAmount() {
    return this.amount;
  }

  public Amount getTipAmount() {
    return this.tipAmount;
  }

  public ManualCardData getManualCardData() {
    return this.manCardData;
  }

  public String getPreAuthId() {
    return this.preAuthId;
  }

  public void setAmount(Amount amount) {
    this.amount = amount;
  }

  public void setManualCardData(ManualCardData info) {
    this.manCardData = info;
  }

  public void setPreAuthId(String preAuthId) {
    this.preAuthId = preAuthId;
  }

  public void setTipAmount(Amount amount) {
    this.tipAmount = amount;
  }

  @Override
  public String toString() {
    // Null amounts and card data print as "null". Card data uses Object's default toString,
    // because ManualCardData does not override it.
    StringBuffer buffer = new StringBuffer();
    buffer.append("[");
    buffer.append("amount=" + (this.amount != null ? this.amount.toString() : "null"));
    buffer.append(",tipAmount=" + (this.tipAmount != null ? this.tipAmount.toString() : "null"));
    buffer.append(",manualCardInfoVo=" + (this.manCardData != null ? this.manCardData.toString() : "null"));
    buffer.append(",posRef=" + this.getPosRef());
    buffer.append(",operId=" + this.getOperId());
    buffer.append(",guestNum=" + this.getGuestId());
    buffer.append(",merchantId=" + this.getMerchantId());
    buffer.append(",terminalId=" + this.getTerminalId());
    buffer.append(",extra=" + this.getExtra());
    buffer.append(",preAuthId=" + this.preAuthId);
    buffer.append(",chainSequence=" + this.getArn());
    buffer.append(",ARN=" + this.getCardToken());
    buffer.append("]");

    return buffer.toString();
  }

}
