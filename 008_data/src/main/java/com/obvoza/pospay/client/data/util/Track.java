package com.obvoza.pospay.client.data.util;

import com.obvoza.pospay.client.data.model.AidDefinition;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.util.PanUtils;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Track implements Serializable {

  private static final long serialVersionUID = 1L;
  private int trackNumber;
  private String trackData;
  private String nonSensitiveTrackData;
  private String pan;
  private String extPan;
  private String expireDate;
  private int cvv;
  private CardIssuer cardIssuer;
  private String serviceCode;
  /**
   * Defaults to allowed when no constructor or setter sets it.
   */
  private boolean cardAllowedOffline = true;
  private String validatedForService;
  private boolean valueCode;
  private String msisdn; // optional
  private String nfc;  // optional
  private boolean chipIndication = false; // chip indication or no chip indication
  //Static Track Data
  private boolean onlyNationalUse = false; // y/n option 'Only national use'
  private boolean pinRequired = false; // pin=true, signature=false
  private boolean cashbackAllowed = true;
  private boolean atmOnly = false;
  private String aid = null;
  private AidDefinition aidDefinition;
  private String cardName = null;

    /**
   * Default Track constructor
   */
  public Track() {
    super();
  }

  /**
   * Track constructor.
   * 
   * @param trackNumber
   *          the track number
   * @param pan
   *          the Primary Account Number
   * @param cardIssuer
   *          the card issuer
   */
  public Track(int trackNumber, String pan, CardIssuer cardIssuer) {
    setTrackNumber(trackNumber);
    setPan(pan);
    setCardIssuer(cardIssuer);
  }

  /**
   * Track constructor for generation of chip tracks
   * @param trackNumber
   * @param trackData
   */
  public Track(int trackNumber, String trackData) {
	  // The chip-track constructor sets only the number and the raw data; pan and issuer stay
	  // null.
	  setTrackNumber(trackNumber);
	  setTrackData(trackData);
  }

  /**
   * Track constructor.
   * 
   * @param trackNumber
   *          the track number
   * @param trackData
   *          the original (full) track data
   * @param pan
   *          the Primary Account Number
   * @param serviceCode
   *          the Service code
   * @param isCardAllowedOffline
   *          flag indicating if card is allowed offline
   * @param cardIssuer
   *          the card issuer
   */
  public Track(int trackNumber, String trackData, String pan, String serviceCode, boolean isCardAllowedOffline, CardIssuer cardIssuer) {
    setTrackNumber(trackNumber);
    setTrackData(trackData);
    setPan(pan);
    setServiceCode(serviceCode);
    setCardAllowedOffline(isCardAllowedOffline);
    setCardIssuer(cardIssuer);
  }

  /**
   * Get the track number.
   * 
   * @return the track number
   */
  @XmlElement
  public int getTrackNumber() {
    return trackNumber;
  }

  /**
   * Set the track number.
   * 
   * @param trackNumber
   *          the track number
   */
  public void setTrackNumber(int trackNumber) {
    this.trackNumber = trackNumber;
  }

  /**
   * Get the card aid.
   * 
   * @return the aid
   */
  @XmlElement
  public String getAid() {
    return aid;
  }

  /**
   * Set the card aid 
   * 
   * @param aid  
   */
  public void setAid(String aid) {
    this.aid = aid;
  }
  
  /**
   * Get the card name.
   * 
   * @return the name
   */
  @XmlElement
  public String getCardName() {
    return cardName;
  }

  /**
   * Set the card name
   * 
   * @param cardName  
   */
  public void setCardName(String cardName) {
    this.cardName = cardName;
  }
  
  /**
   * Get the card issuer.
   * 
   * @return the card issuer
   */
  @XmlElement
  public CardIssuer getCardIssuer() {
    return cardIssuer;
  }

  /**
   * Set the card issuer.
   * 
   * @param cardIssuer
   *          the issuer
   */
  public void setCardIssuer(CardIssuer cardIssuer) {
    this.cardIssuer = cardIssuer;
  }

  /**
   * Get the expire date of the track.
   * 
   * @return the expire date
   */
  @XmlElement
  public String getExpireDate() {
    return expireDate;
  }

  /**
   * Set the expire date of the track.
   * 
   * @param expireDate
   *          the expire date
   */
  public void setExpireDate(String expireDate) {
    this.expireDate = expireDate;
  }

  /**
   * Get the Primary Account Number.
   * 
   * @return the PAN
   */
  @XmlElement
  public String getPan() {
    return pan;
  }

  /**
   * Set the Primary Account Number.
   * 
   * @param pan
   *          the PAN
   */
  public void setPan(String pan) {
    this.pan = pan;
  }

  /**
   * Get the whole Track data
   * 
   * @return the Track data
   */
  @XmlElement
  public String getTrackData() {
    return trackData;
  }

  /**
   * Get the CVV
   * 
   * @return the CVV
   */
  @XmlElement
  public int getCvv() {
    return cvv;
  }

  /**
   * Set the CVV
   * 
   * @param cvv
   *          the CVV
   */
  public void setCvv(int cvv) {
    this.cvv = cvv;
  }

  /**
   * @return true if card is allowed offline
   */
  @XmlElement
  public boolean isCardAllowedOffline() {
    return cardAllowedOffline;
  }

  /**
   * @param cardAllowedOffline
   *          allowed offline flag
   */
  public void setCardAllowedOffline(boolean cardAllowedOffline) {
    this.cardAllowedOffline = cardAllowedOffline;
  }

  /**
   * @return the ServiceCode
   */
  @XmlElement
  public String getServiceCode() {
    return serviceCode;
  }

  /**
   * 
   * @param serviceCode
   *          the service code
   */
  public void setServiceCode(String serviceCode) {
    this.serviceCode = serviceCode;
  }

  /**
   * Get the extended PAN.
   * 
   * @return the extended pan
   */
  @XmlElement
  public String getExtPan() {
    return extPan;
  }

  /**
   * Set the extended PAN.
   * 
   * @param extPan
   *          the ext. pan
   */
  public void setExtPan(String extPan) {
    this.extPan = extPan;
  }

  /**
   * Sets the track data
   * 
   * @param trackData
   *          the track data
   */
  public void setTrackData(String trackData) {
    this.trackData = trackData;
  }
  
  /**
   * Get the service id for which this Track was validated 
   * 
   * @return the service id
   */
  @XmlElement
  public String getValidatedForService() {
  	return validatedForService;
  }
  
  /**
   * Set the service id for which this Track was validated
   * 
   * @param serviceName
   * 				the service id
   */
  public void setValidatedForService(String serviceName) {
  	validatedForService = serviceName;
  }

  
  /**
   * Get the mobile station isdn
   * @return mobile station isdn
   */
  @XmlElement
  public String getMsisdn() {
  	return msisdn;
  }
  
  public void setMsisdn(String msisdn) {
  	this.msisdn = msisdn;
  }
  
  /**
   * Get the NFC indication
   * 
   * @return the NFC indication
   */
  @XmlElement
  public String getNfc() {
    return nfc;
  }
  
  /**
   * Set the NFC indication
   * 
   * @param nfc
   *          the NFC indication
   */
  public void setNfc(String nfc) {
    this.nfc = nfc;
  }
  
  /**
   * @return string representing the track
   */
  @Override
  public String toString() {
    // pan needs to be masked
    StringBuilder buf = new StringBuilder(500);
    buf.append("Track[trackNumber=");
    buf.append(trackNumber);
    buf.append(",pan=");
    // The pan is always masked before output, and raw trackData and cvv are never printed, so log
    // lines do not hold full card data.
    buf.append(PanUtils.maskPan(pan));
    buf.append(",cardIssuer=");
    buf.append(cardIssuer);
    buf.append(",isCardAllowedOffline=");
    buf.append(cardAllowedOffline);
    buf.append(",AID=");
    buf.append(getAid());
    buf.append(",validatedForService=");
    buf.append(validatedForService);
    buf.append(",MSISDN=");
    buf.append(msisdn);
    buf.append(",NFC=");
    buf.append(nfc);
    buf.append("]");
    return buf.toString();
  }

  /**
   * Returns the last 9 digits of the pan, converted to an int
   * 
   */
  @Override
  public int hashCode() {
    // Equal tracks have equal pans, so hashing on the pan alone keeps the hashCode/equals
    // contract.
    if (pan == null) {
      return 0;
    }
    // Keeping at most 9 digits means the number always fits in an int. For example,
    // "4571123456789012" becomes "456789012".
    String s = pan.trim();
    if (s.length() > 9) {
      s = s.substring(s.length() - 9);
    }
    
    try {
      // A pan with a leading "+" or "-" still parses, for example "-12" gives -12.
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e) {
      // should never occur, i.e. pan should contain just numbers
      return 1;
    }
  }
  
  /**
   * True if pan, extended pan, expire date, cvv, card issuer, service code
   * and offline flag of the two Track instances are identical
   * 
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof Track)) {
      return false;
    }

    Track t = (Track) o;
    
    // trackNumber, trackData, aid and the other flags are not compared, so two tracks of the same
    // card can be equal.
    return (t.pan == null ? pan == null : 
      t.pan.equals(pan)) &&
      (t.extPan == null ? extPan == null :
      t.extPan.equals(extPan)) &&
      (t.expireDate == null ? expireDate == null :
      t.expireDate.equals(expireDate)) &&
      t.cvv == cvv &&
      (t.cardIssuer == null ? cardIssuer == null :
      t.cardIssuer.equals(cardIssuer)) &&
      (t.serviceCode == null ? serviceCode == null :
      t.serviceCode.equals(serviceCode)) &&
      t.cardAllowedOffline == cardAllowedOffline;
  }
  
  public boolean getChipIndication(){
    return chipIndication;
  }
  
  public void setChipIndication(boolean chipIndication){
    this.chipIndication = chipIndication;
  }
  
  /**
   * Get the 'only national use' from serviceCode
   * 
   * @return the national use
   */
  public boolean isOnlyNationalUse() {
    return onlyNationalUse;
  }
  
  /**
   * Set the 'only national use' from serviceCode
   * @param onlyNationalUse
   */
  public void setOnlyNationalUse(boolean onlyNationalUse) {
    this.onlyNationalUse = onlyNationalUse;
  }
  
  public boolean isPinRequired() {
    return pinRequired;
  }
  
  public void setPinRequired(boolean pinRequired) {
    this.pinRequired = pinRequired;
  }

  public boolean isCashbackAllowed() {
    return cashbackAllowed;
  }

  public void setCashbackAllowed(boolean cashbackAllowed) {
    this.cashbackAllowed = cashbackAllowed;
  }

  public boolean isAtmOnly() {
    return atmOnly;
  }

  public void setAtmOnly(boolean atmOnly) {
    this.atmOnly = atmOnly;
  }
  
  /**
   * Get aid definition
   * 
   * @return AidDefinition
   */
  public AidDefinition getAidDefinition() {
    return aidDefinition;
  }
  
  /**
   * Set aid definition with all aid parameters
   * @param aidDefinition the aid definition
   */
  public void setAidDefinition(AidDefinition aidDefinition) {
    this.aidDefinition = aidDefinition; 
  }

  /**
   * @return the valueCode
   */
  public boolean isValueCode() {
    return valueCode;
  }

  /**
   * @param valueCode the valueCode to set
   */
  public void setValueCode(boolean valueCode) {
    this.valueCode = valueCode;
  }

  /**
   * Sets the non-sensitive track data.
   * 
   * @param nonSensitiveTrackData
   *          the non-sensitive track data
   */
  public void setNonSensitiveTrackData(String nonSensitiveTrackData) {
    this.nonSensitiveTrackData = nonSensitiveTrackData;
  }

  /**
   * Get the non-sensitive track data.
   * 
   * @return the Track data, null if not set.
   */
  public String getNonSensitiveTrackData(){
    return nonSensitiveTrackData;
  }
}
