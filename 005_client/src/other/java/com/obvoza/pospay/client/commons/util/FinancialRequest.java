package com.obvoza.pospay.client.commons.util;

import java.util.Date;

/**
 * Contains the complete set of financial data associated with a transaction.
 */
public class FinancialRequest extends PosPayRequest {
  /**
   * Profile 1 is also the default returned for an unset (0) profile.
   */
  public static final int PINPAD_PROFILE_BBS = 1;
  public static final int PINPAD_PROFILE_MCOMMERCE = 65;
  private Amount amount;
  private Amount cashBackAmount;
  private Amount vatAmount;
  private Amount cashAmount;
  private Amount tipAmount;
  private Amount surchargeAmount;
  private ManualCardData manualCardData;
  private AutomaticCardData automaticCardData;
  private int pinPadProfile;
  private String voiceAuthCode;
  private boolean personalIdAccepted = false;
  private Date transactionTime;
  private boolean forceOnline;
  private boolean forceOffline;
  private boolean forceSignature;
  private String pan;
  private String orderId;
  private boolean recurring = false;

  private int purchaseInstrument;
  private String preAuthId;
  private String upc;

  public FinancialRequest() {
  }

  /**
   * A deep copy constructor which takes a <code>FinancialRequest</code> as input parameter.
   * 
   * @param fr
   *          the <code>FinancialRequest</code> to copy
   */
  public FinancialRequest(FinancialRequest fr) {
    if (fr != null) {
      super.setPosRef(fr.getPosRef());
      super.setOperId(fr.getOperId());
      super.setGuestId(fr.getGuestId());
      super.setCurrency(fr.getCurrency());
      super.setMerchantId(fr.getMerchantId());
      super.setTerminalId(fr.getTerminalId());
      super.setShiftNum(fr.getShiftNum());
      super.setExtra(fr.getExtra());
      // ARN and card token are only set when present, so the superclass defaults stay for null
      // values.
      if (fr.getArn() != null) {
        super.setArn(fr.getArn());
      }
      if (fr.getCardToken() != null) {
        super.setCardToken(fr.getCardToken());
      }

      if (fr.getAmount() != null) {
        this.amount = new Amount(fr.getAmount());
      }
      if (fr.getVatAmount() != null) {
        this.vatAmount = new Amount(fr.getVatAmount());
      }
      if (fr.getCashBackAmount() != null) {
        this.cashBackAmount = new Amount(fr.getCashBackAmount());
      }
      if (fr.getCashAmount() != null) {
        this.cashAmount = new Amount(fr.getCashAmount());
      }
      if (fr.getTipAmount() != null) {
        this.tipAmount = new Amount(fr.getTipAmount());
      }
      if (fr.getSurchargeAmount() != null) {
        this.surchargeAmount = new Amount(fr.getSurchargeAmount());
      }
      if (fr.getManualCardData() != null) {
        this.manualCardData = new ManualCardData(fr.getManualCardData());
      }
      if (fr.getAutomaticCardData() != null) {
        this.automaticCardData = new AutomaticCardData(fr.getAutomaticCardData());
      }
      // The Date instance is shared, so changing it later affects both requests.
      this.transactionTime = fr.getTransactionTime();

      // Goes through the setter so the value is normalized the same way as on input.
      this.setPinPadProfile(fr.getPinPadProfile());
      this.personalIdAccepted = fr.isPersonalIdAccepted();
      this.voiceAuthCode = fr.getVoiceAuthCode();
      this.forceOnline = fr.getForceOnline();
      this.forceOffline = fr.getForceOffline();
      this.forceSignature = fr.getForceSignature();
      this.purchaseInstrument = fr.getPurchaseInstrument();
      this.pan = fr.getPan();
      this.preAuthId = fr.getPreAuthId();
      this.upc = fr.getUpc();
      this.orderId = fr.getOrderId();
      this.recurring = fr.isRecurring();
    }
  }

  /**
   * Constructs a FinancialRequest object.
   * 
   * @param amount
   *          the amount that is to be reserved or charged
   * @param currency
   *          the currency
   * @param merchantId
   *          the merchant id
   * @param terminalId
   *          the terminal id
   * @param posReference
   *          a unique POS number or reference
   */
  public FinancialRequest(int amount, String currency, int merchantId, int terminalId, String posReference) {

    // Amount built with second argument 0; the meaning of that argument is defined in Amount.
    setAmount(new Amount(amount, 0));
    setCurrency(currency);
    setMerchantId(merchantId);
    setTerminalId(terminalId);
    setPosRef(posReference);
    // The convenience constructor always uses the BBS profile.
    setPinPadProfile(PINPAD_PROFILE_BBS);
  }

  /**
   * Constructs a FinancialRequest object.
   * 
   * @param amount
   *          the {@link Amount} that is to be reserved or charged
   * @param cbAmount
   *          the cash back {@link Amount}
   * @param ppReq
   *          the base class <code>PosPayRequest</code>
   */
  public FinancialRequest(Amount amount, Amount cbAmount, PosPayRequest ppReq, int pinPadProfile, String orderId) {
    super(ppReq);
    this.amount = amount;
    this.cashBackAmount = cbAmount;
    this.setPinPadProfile(pinPadProfile);
    this.orderId = orderId;
  }

  public FinancialRequest(Amount amount, Amount cbAmount, ManualCardData cardInfo, PosPayRequest ppReq, int pinPadProfile, String orderId) {
    super(ppReq);
    this.amount = amount;
    this.cashBackAmount = cbAmount;
    this.manualCardData = cardInfo;
    this.setPinPadProfile(pinPadProfile);
    this.orderId = orderId;
  }

  /**
   * Constructor with cash amount (forex)
   * 
   * @param amount
   * @param cbAmount
   * @param cashAmount
   * @param cardInfo
   * @param ppReq
   * @param pinPadProfile
   * @param orderId
   */
  public FinancialRequest(Amount amount, Amount cbAmount, Amount cashAmount, ManualCardData cardInfo, PosPayRequest ppReq, int pinPadProfile,
      String orderId) {
    super(ppReq);
    this.amount = amount;
    this.cashBackAmount = cbAmount;
    this.cashAmount = cashAmount;
    this.manualCardData = cardInfo;
    this.setPinPadProfile(pinPadProfile);
    this.orderId = orderId;
  }

  public FinancialRequest(Amount amount, Amount cbAmount, AutomaticCardData cardInfo, PosPayRequest ppReq, int pinPadProfile, String orderId) {
    super(ppReq);
    this.amount = amount;
    this.cashBackAmount = cbAmount;
    this.automaticCardData = cardInfo;
    this.setPinPadProfile(pinPadProfile);
    this.orderId = orderId;
  }

  /**
   * Returns the amount associated with this <code>FinancialRequest</code>.
   * 
   * @return the amount
   */
  public Amount getAmount() {
    return amount;
  }

  /**
   * Returns the cash back amount associated with this <code>FinancialRequest</code>.
   * 
   * @return the cash back amount
   */
  public Amount getCashBackAmount() {
    return cashBackAmount;
  }

  /**
   * Returns the cash amount associated with this <code>FinancialRequest</code>.
   * 
   * @return the cash amount
   */
  public Amount getCashAmount() {
    return cashAmount;
  }

  /**
   * Returns the vat amount associated with this <code>FinancialRequest</code>.
   * 
   * @return the vat amount
   */
  public Amount getVatAmount() {
    return vatAmount;
  }

  /**
   * Returns the <code>ManualCardData</code> associated with this <code>FinancialRequest</code>
   * 
   * @return the <code>ManualCardData</code>
   */
  public ManualCardData getManualCardData() {
    return manualCardData;
  }

  /**
   * Sets the <code>AutomaticCardData</code> associated with th <code>FinancialRequest</code>
   * 
   * @param cardData
   */
  public void setAutomaticCardData(AutomaticCardData cardData) {
    this.automaticCardData = cardData;
  }

  /**
   * Returns the <code>AutomaticCardData</code> associated with this <code>FinancialRequest</code>
   * 
   * @return the <code>AutomaticCardData</code>
   */
  public AutomaticCardData getAutomaticCardData() {
    return automaticCardData;
  }

  /**
   * Returns the pin pad profile associated with the <code>FinancialRequest</code>
   * 
   * @return pin pad profile number
   */
  public int getPinPadProfile() {
    // Covers instances whose profile was never set, e.g. the no-argument constructor, so callers
    // never see 0.
    return pinPadProfile == 0 ? PINPAD_PROFILE_BBS : pinPadProfile;
  }

  /**
   * Sets the amount associated with this <code>FinancialRequest</code>.
   * 
   * @param amount
   *          amount associated with this request
   */
  public void setAmount(Amount amount) {
    this.amount = amount;
  }

  /**
   * Sets the cash back amount associated with this <code>FinancialRequest</code>.
   * 
   * @param amount
   *          cash back amount associated with this request
   */
  public void setCashBackAmount(Amount amount) {
    this.cashBackAmount = amount;
  }

  /**
   * Sets the vat amount associated with this <code>FinancialRequest</code>.
   * 
   * @param vatAmount
   *          vat amount associated with this request
   */
  public void setVatAmount(Amount vatAmount) {
    this.vatAmount = vatAmount;
  }

  /**
   * Sets the cash amount associated with this <code>FinancialRequest</code>.
   * 
   * @param cashAmount
   *          cash amount associated with this request
   */
  public void setCashAmount(Amount cashAmount) {
    this.cashAmount = cashAmount;
  }

  /**
   * Sets the tip amount associated with this <code>FinancialRequest</code>
   * 
   * @param tipAmount
   *          tip amount associated with this request
   */
  public void setTipAmount(Amount tipAmount) {
    this.tipAmount = tipAmount;
  }

  public Amount getTipAmount() {
    return this.tipAmount;
  }

  public void setSurchargeAmount(Amount surchargeAmount) {
    this.surchargeAmount = surchargeAmount;
  }

  public Amount getSurchargeAmount() {
    return surchargeAmount;
  }

  /**
   * Sets the <code>ManualCardData</code> associated with this <code>FinancialRequest</code>.
   * 
   * @param cardData
   *          <code>ManualCardData</code> associated with this request
   */
  public void setManualCardData(ManualCardData cardData) {
    this.manualCardData = cardData;
  }

  /**
   * Sets the <code>pinPadProfile</code> associated with this <code>FinancialRequest</code>.
   * 
   * @param pinPadProfile
   *          <code>pinPadProfile</code> associated with this request
   */
  public void setPinPadProfile(int pinPadProfile) {
    // Only two profiles are stored: 65 and 2 both become MCOMMERCE (65); every other value,
    // including 0 and negatives, becomes BBS (1).
    switch (pinPadProfile) {
      case FinancialRequest.PINPAD_PROFILE_BBS:
        this.pinPadProfile = FinancialRequest.PINPAD_PROFILE_BBS;
        break;
      case FinancialRequest.PINPAD_PROFILE_MCOMMERCE:
        this.pinPadProfile = FinancialRequest.PINPAD_PROFILE_MCOMMERCE;
        break;
      case 2:
        this.pinPadProfile = FinancialRequest.PINPAD_PROFILE_MCOMMERCE;
        break;
      default:
        this.pinPadProfile = FinancialRequest.PINPAD_PROFILE_BBS;
        break;
    }
  }

  /**
   * Sets the transaction time of the financial transaction
   * 
   * @param transactionTime
   *          the transaction time
   */
  public void setTransactionTime(Date transactionTime) {
    this.transactionTime = transactionTime;
  }

  /**
   * Gets the transaction time of the financial transaction
   * 
   * @return the transaction time
   */
  public Date getTransactionTime() {
    return transactionTime;
  }

  /**
   * Returns if the user answered that a potential duplicate transaction is accepted to be performed
   * 
   * @return if the user answered that a potential duplicate transaction is accepted to be performed
   */
  public boolean isPersonalIdAccepted() {
    return personalIdAccepted;
  }

  /**
   * Returns the authorization code for a voice authorization
   * 
   * @return the voiceAuthCode
   */
  public String getVoiceAuthCode() {
    return voiceAuthCode;
  }

  /**
   * Sets if the user answered that a potential duplicate transaction is accepted to be performed
   * 
   * @param personalIdAccepted
   *          the answer
   */
  public void setPersonalIdAccepted(boolean personalIdAccepted) {
    this.personalIdAccepted = personalIdAccepted;
  }

  /**
   * Sets the authorization code for a voice authorization, trimmed of surrounding whitespace
   * 
   * @param voiceAuthCode
   *          the voiceAuthCode to set
   */
  public void setVoiceAuthCode(String voiceAuthCode) {
    // Trims surrounding whitespace, e.g. " 1234 " becomes "1234"; null is kept as null.
    if (voiceAuthCode != null) {
      this.voiceAuthCode = voiceAuthCode.trim();
    } else {
      this.voiceAuthCode = voiceAuthCode;
    }
  }

  /**
   * Returns if the transaction must be forced online
   * 
   * @return should the transaction be forced to be an online transaction
   */
  public boolean getForceOnline() {
    return forceOnline;
  }

  /**
   * Sets if the transaction must be forced online
   * 
   * @param forceOnline
   *          force the transaction to be an online transaction
   */
  public void setForceOnline(boolean forceOnline) {
    this.forceOnline = forceOnline;
  }

  /**
   * Returns if the transaction must be forced offline
   * 
   * @return should the transaction be forced to be an offline transaction
   */
  public boolean getForceOffline() {
    return forceOffline;
  }

  /**
   * Sets if the transaction must be forced offline
   * 
   * @param forceOffline
   *          force the transaction to be an offline transaction
   */
  public void setForceOffline(boolean forceOffline) {
    this.forceOffline = forceOffline;
  }

  /**
   * Returns if the transaction must be forced with signature
   * 
   * @return should the transaction be forced to be with signature
   */
  public boolean getForceSignature() {
    return forceSignature;
  }

  /**
   * Sets if the transaction must be forced with signature
   * 
   * @param forceSignature
   *          force the transaction to be with signature
   */
  public void setForceSignature(boolean forceSignature) {
    this.forceSignature = forceSignature;
  }

  /**
   * Returns the PAN of the transaction
   * 
   * @return the PAN
   */
  public String getPan() {
    return pan;
  }

  /**
   * Sets the PAN of the transaction
   *
   * @param transSet
   *          the PAN
   */
  public void setPan(String transSet) {
    this.pan = transSet;
  }

  /**
   * Returns the order id of the transaction
   * 
   * @return the orderId
   */
  @Override
  public String getOrderId() {
    return orderId;
  }

  /**
   * Sets the order id of the transaction
   *
   * @param orderId
   *          the orderId to set
   */
  @Override
  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  /**
   * Returns the purchase instrument
   * 
   * @return the purchaseInstrument
   */
  public int getPurchaseInstrument() {
    return purchaseInstrument;
  }

  /**
   * Sets the purchase instrument
   * 
   * @param purchaseInstrument
   *          the purchaseInstrument to set
   */
  public void setPurchaseInstrument(int purchaseInstrument) {
    this.purchaseInstrument = purchaseInstrument;
  }

  /**
   * The pre-authorization reference number for the transaction
   * 
   * @return the preAuthId
   */
  public String getPreAuthId() {
    return preAuthId;
  }

  /**
   * The pre-authorization reference number for the transaction
   * 
   * @param preAuthId
   *          the preAuthId to set
   */
  public void setPreAuthId(String preAuthId) {
    this.preAuthId = preAuthId;
  }

  /**
   * The unique product code
   * 
   * @return the upc
   */
  public String getUpc() {
    return upc;
  }

  /**
   * The unique product code
   * 
   * @param upc
   *          the upc to set
   */
  public void setUpc(String upc) {
    this.upc = upc;
  }

  public void setRecurring(boolean recur) {
    this.recurring = recur;
  }

  public boolean isRecurring() {
    return this.recurring;
  }

  /**
   * Returns the <code>FinancialRequest</code> as a readable <code>String</code> object.
   * 
   * @return this <code>FinancialRequest</code> as a <code>String</code> object
   */
  @Override
  public String toString() {
    // pan and card data are left out of the string, while ARN and card token are included.
    StringBuffer buffer = new StringBuffer();
    buffer.append("[");
    buffer.append("amount=" + (amount != null ? amount.toString() : "null"));
    buffer.append(",cashBackAmount=" + (cashBackAmount != null ? cashBackAmount.toString() : "null"));
    buffer.append(",cashAmount=" + (cashAmount != null ? cashAmount.toString() : "null"));
    buffer.append(",tipAmount=" + (tipAmount != null ? tipAmount.toString() : "null"));
    buffer.append(",surchargeAmount=" + (surchargeAmount != null ? surchargeAmount.toString() : "null"));
    buffer.append(",vatAmount=" + (vatAmount != null ? vatAmount.toString() : "null"));
    buffer.append(",posRef=" + getPosRef());
    buffer.append(",operId=" + getOperId());
    buffer.append(",preAuthId=" + getPreAuthId());
    buffer.append(",guestNum=" + getGuestId());
    buffer.append(",currency=" + getCurrency());
    buffer.append(",merchantId=" + getMerchantId());
    buffer.append(",terminalId=" + getTerminalId());
    buffer.append(",extra=" + getExtra());
    // Prints the raw field, which may be 0 even though getPinPadProfile reports 1.
    buffer.append(",pinPadProfile=" + pinPadProfile);
    buffer.append(",acceptDuplicate=" + personalIdAccepted);
    buffer.append(",voiceAuthCode=" + voiceAuthCode);
    buffer.append(",shiftNum=" + getShiftNum());
    if (getTransactionTime() != null) {
      buffer.append(",transactionTime=" + getTransactionTime());
    }
    buffer.append(",forceOnline=" + getForceOnline());
    buffer.append(",forceOffline=" + getForceOffline());
    buffer.append(",forceSignature=" + getForceSignature());
    buffer.append(",purchaseInstrument=" + getPurchaseInstrument());
    buffer.append(",upc=" + getUpc());
    buffer.append(",ARN=" + getArn());
    buffer.append(",cardToken=" + getCardToken());
    buffer.append(",orderId=" + getOrderId());
    buffer.append(",recurring=" + isRecurring());
    buffer.append("]");

    return buffer.toString();
  }

}
