/*
 * Holds one card issuer's settings as a JAXB-bound bean: track, PAN, expiry and control-digit
 * parameters, screen and entry-mode options, verification and offline limits, and a set of
 * CardService entries. Under XmlAccessType.NONE only getters marked @XmlElement become XML
 * elements, so selectionPriority and the derived isPanSensitive are not part of the XML form.
 * getService finds a service in that set by trimmed type, and isPanSensitive reads a bit flag from
 * securityRule. Identity for equals and hashCode is issuerId alone, so two instances with the same
 * issuerId collapse into one entry in hash-based collections.
 */
package com.obvoza.pospay.client.data.model;

import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class CardIssuer {


	/**
	 * Typed as Object, so any identifier value fits; it plays no part in equals or hashCode, which
	 * use issuerId.
	 */
	private Object id;
	
	/**
	 * Sole identity key: equals compares it, hashCode derives from it, and toString prints it
	 * first.
	 */
	private int issuerId;
	private int dstIssuerId; 	
	private String issuerName; 	
	private Acquirer acquirer;
	private int acquirerIssuerId;
	
	// Pan and tracks.
	private int	trackNumber; 	// ==1 only track1. ==2 only track2. ==3 Both.
	private int	panRule; 	// Options: any, 16 digits
	private int	panPosition1;
	private int	panPosition2;
	private String	binStart; 	
	private String	binStop; 	
	// Expire date.
	private int	expireRule; 	// Options: any, yymm, mmyy
	private int	expirePosition; 		// Start offset for copy from the track.
	private int	expireLength; 
	
	private boolean	controlDigitRule;	// Luhn algorithm check digit check.
	private int	controlDigitPosition; // Manual entry offset for expire data + control digit.
	// Screen.
	private int	screenRule; 	// Options: any, 4 digits
	private int	screenValue;
	private String	screenChar; 	// Option: "?" Any char. "" All other individual chars.
	
	
	// Verification and online/offline.
	private int	verifyType;
	private long	serverTimeout;
	
	private boolean	manualEntryAllowed;
	private boolean	magEntryAllowed;
	private boolean	chipEntryAllowed;
	private boolean	scannerEntryAllowed;
	
	private int	macAlgorithmId;

	private int offlineLimit;
	private int offlineMaxLimit;
	private String offlinePhoneNumber;
	private int offlineHours;
	private int adjustLimit;
	
	/**
	 * CardService equality and hashing use only the type string, so a hash-based set keeps at most
	 * one service per exact type; getService searches this set and treats null as no services.
	 */
	private Set<CardService> services;
	private boolean active;
	
    private boolean expireDateRequired;
    private boolean cvvRequired;
    private String cardName;
    private boolean usingServiceCode;
	private boolean accountSelection;
	private int panLenStart;
	private int panLenStop;
	private boolean onlyOnline;
	private int nationality;
	
	private int selectionPriority;
	
	/**
	 * Bit field: isPanSensitive tests the bit value 1 given by PAN_NOT_SENSITIVE.
	 */
	private int securityRule;
	
    /**
     * Masks for distinct bits of securityRule, so both can be set at once; a securityRule of 3
     * carries both bits.
     */
    private static final int PAN_NOT_SENSITIVE = 1;
    private static final int TRACK_NOT_SENSITIVE = 2;
	
	 @XmlElement
    public Object getId() {
		return id;
	}
	 
	public void setId(Object id) {
		this.id = id;
	}

	@XmlElement
	public int getIssuerId() {
		return issuerId;
	}

	public void setIssuerId(int issuerId) {
		this.issuerId = issuerId;
	}

	@XmlElement
	public int getDstIssuerId() {
		return dstIssuerId;
	}

	public void setDstIssuerId(int dstIssuerId) {
		this.dstIssuerId = dstIssuerId;
	}

	@XmlElement
	public String getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	@XmlElement
	public Acquirer getAcquirer() {
		return acquirer;
	}

	public void setAcquirer(Acquirer acquirer) {
		this.acquirer = acquirer;
	}

	@XmlElement
	public int getAcquirerIssuerId() {
		return acquirerIssuerId;
	}

	public void setAcquirerIssuerId(int acquirerIssuerId) {
		this.acquirerIssuerId = acquirerIssuerId;
	}

	@XmlElement
	public int getTrackNumber() {
		return trackNumber;
	}

	public void setTrackNumber(int trackNumber) {
		this.trackNumber = trackNumber;
	}

	@XmlElement
	public int getPanRule() {
		return panRule;
	}

	public void setPanRule(int panRule) {
		this.panRule = panRule;
	}

	@XmlElement
	public int getPanPosition1() {
		return panPosition1;
	}

	public void setPanPosition1(int panPosition1) {
		this.panPosition1 = panPosition1;
	}

	@XmlElement
	public int getPanPosition2() {
		return panPosition2;
	}

	public void setPanPosition2(int panPosition2) {
		this.panPosition2 = panPosition2;
	}

	@XmlElement
	public String getBinStart() {
		return binStart;
	}

	public void setBinStart(String binStart) {
		this.binStart = binStart;
	}

	@XmlElement
	public String getBinStop() {
		return binStop;
	}

	public void setBinStop(String binStop) {
		this.binStop = binStop;
	}

	@XmlElement
	public int getExpireRule() {
		return expireRule;
	}

	public void setExpireRule(int expireRule) {
		this.expireRule = expireRule;
	}

	@XmlElement
	public int getExpirePosition() {
		return expirePosition;
	}

	public void setExpirePosition(int expirePosition) {
		this.expirePosition = expirePosition;
	}

	@XmlElement
	public int getExpireLength() {
		return expireLength;
	}

	public void setExpireLength(int expireLength) {
		this.expireLength = expireLength;
	}

	@XmlElement
	public boolean getControlDigitRule() {
		return controlDigitRule;
	}

	public void setControlDigitRule(boolean controlDigitRule) {
		this.controlDigitRule = controlDigitRule;
	}

	@XmlElement
	public int getControlDigitPosition() {
		return controlDigitPosition;
	}

	public void setControlDigitPosition(int controlDigitPosition) {
		this.controlDigitPosition = controlDigitPosition;
	}

	@XmlElement
	public int getScreenRule() {
		return screenRule;
	}

	public void setScreenRule(int screenRule) {
		this.screenRule = screenRule;
	}

	@XmlElement
	public int getScreenValue() {
		return screenValue;
	}

	public void setScreenValue(int screenValue) {
		this.screenValue = screenValue;
	}

	@XmlElement
	public String getScreenChar() {
		return screenChar;
	}

	public void setScreenChar(String screenChar) {
		this.screenChar = screenChar;
	}

	@XmlElement
	public int getVerifyType() {
		return verifyType;
	}

	public void setVerifyType(int verifyType) {
		this.verifyType = verifyType;
	}

	@XmlElement
	public long getServerTimeout() {
		return serverTimeout;
	}

	public void setServerTimeout(long serverTimeout) {
		this.serverTimeout = serverTimeout;
	}

	@XmlElement
	public boolean getManualEntryAllowed() {
		return manualEntryAllowed;
	}

	public void setManualEntryAllowed(boolean manualEntryAllowed) {
		this.manualEntryAllowed = manualEntryAllowed;
	}

	@XmlElement
	public boolean getMagEntryAllowed() {
		return magEntryAllowed;
	}

	public void setMagEntryAllowed(boolean magEntryAllowed) {
		this.magEntryAllowed = magEntryAllowed;
	}

	@XmlElement
	public boolean getChipEntryAllowed() {
		return chipEntryAllowed;
	}

	public void setChipEntryAllowed(boolean chipEntryAllowed) {
		this.chipEntryAllowed = chipEntryAllowed;
	}

	@XmlElement
	public boolean getScannerEntryAllowed() {
		return scannerEntryAllowed;
	}

	public void setScannerEntryAllowed(boolean scannerEntryAllowed) {
		this.scannerEntryAllowed = scannerEntryAllowed;
	}

	@XmlElement
	public int getMacAlgorithmId() {
		return macAlgorithmId;
	}

	public void setMacAlgorithmId(int macAlgorithmId) {
		this.macAlgorithmId = macAlgorithmId;
	}

	@XmlElement
	public int getOfflineLimit() {
		return offlineLimit;
	}

	public void setOfflineLimit(int offlineLimit) {
		this.offlineLimit = offlineLimit;
	}

	@XmlElement
	public int getOfflineMaxLimit() {
		return offlineMaxLimit;
	}

	public void setOfflineMaxLimit(int offlineMaxLimit) {
		this.offlineMaxLimit = offlineMaxLimit;
	}

	@XmlElement
	public String getOfflinePhoneNumber() {
		return offlinePhoneNumber;
	}

	public void setOfflinePhoneNumber(String offlinePhoneNumber) {
		this.offlinePhoneNumber = offlinePhoneNumber;
	}

	@XmlElement
	public int getOfflineHours() {
		return offlineHours;
	}

	public void setOfflineHours(int offlineHours) {
		this.offlineHours = offlineHours;
	}

	@XmlElement
	public int getAdjustLimit() {
		return adjustLimit;
	}

	public void setAdjustLimit(int adjustLimit) {
		this.adjustLimit = adjustLimit;
	}

	/**
	 * Gets service from type.
	 * 
	 * @param serviceType
	 *            The service type.
	 * @return Service if found. <code>null</code> if not found.
	 */
	public CardService getService(String serviceType) {

		// A null set means no services are configured, and the lookup answers null instead of
		// iterating.
		Set<CardService> all = getServices();
		if (all == null) {
			return null;
		}
		Iterator<CardService> iter = all.iterator();

		// Sedan kollar vi om serveicen finns.
		while (iter.hasNext()) {
			CardService service = iter.next();
			// Both sides are trimmed and compared case-sensitively, so a stored type "X " matches
			// a lookup of " X" but not "x". serviceType and each visited service's type are
			// dereferenced, so they must be non-null. The first match wins; if two stored types
			// differ only by surrounding spaces, which CardService.equals keeps as distinct, the
			// set's iteration order decides which one is returned.
			if (serviceType.trim().equals(service.getType().trim())) {
				return service;
			}
		}
		// Reached when no trimmed type matches, including an empty set.
		return null;
	}

	@XmlElement
	public Set<CardService> getServices() {
		return services;
	}

	public void setServices(Set<CardService> services) {
		this.services = services;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	@XmlElement
	public boolean isActive() {
		return active;
	}

	@XmlElement
	public boolean getExpireDateRequired() {
		return expireDateRequired;
	}

	public void setExpireDateRequired(boolean isExpireDateRequired) {
		this.expireDateRequired = isExpireDateRequired;
	}

	@XmlElement
	public boolean getCvvRequired() {
		return cvvRequired;
	}

	public void setCvvRequired(boolean isCvvRequired) {
		this.cvvRequired = isCvvRequired;
	}

	@XmlElement
	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	@XmlElement
	public boolean isUsingServiceCode() {
		return usingServiceCode;
	}

	public void setUsingServiceCode(boolean isUsingServiceCode) {
		this.usingServiceCode = isUsingServiceCode;
	}

	@XmlElement
	public boolean getAccountSelection() {
		return accountSelection;
	}

	public void setAccountSelection(boolean isAccountSelection) {
		this.accountSelection = isAccountSelection;
	}

	@XmlElement
	public int getNationality() {
		return nationality;
	}

	public void setNationality(int nationality) {
		this.nationality = nationality;
	}

	@XmlElement
	public int getPanLenStart() {
		return panLenStart;
	}

	public void setPanLenStart(int panLenStart) {
		this.panLenStart = panLenStart;
	}

	@XmlElement
	public int getPanLenStop() {
		return panLenStop;
	}

	public void setPanLenStop(int panLenStop) {
		this.panLenStop = panLenStop;
	}

	@XmlElement
	public boolean isOnlyOnline() {
		return onlyOnline;
	}

	public void setOnlyOnline(boolean isOnlyOnline) {
		this.onlyOnline = isOnlyOnline;
	}

	@XmlElement
	public int getSecurityRule() {
		return securityRule;
	}

	public void setSecurityRule(int securityRule) {
		this.securityRule = securityRule;
	}
	
	/**
	 * Sensitive unless the PAN_NOT_SENSITIVE bit is set: securityRule 2 gives 2 & 1 = 0, so true;
	 * securityRule 3 gives 3 & 1 = 1, so false. An unset securityRule of 0 counts as sensitive.
	 */
	public boolean isPanSensitive() {
		return (securityRule & PAN_NOT_SENSITIVE) == 0;
	}
	
	public void setSelectionPriority(int sp) {
		this.selectionPriority = sp;
	}
	
	public int getSelectionPriority() {
		return selectionPriority;
	}

	@Override
	public boolean equals(Object o) {
    	// The instanceof test rejects null and unrelated types; a subclass instance passes and is
    	// compared by issuerId like any other.
    	if (null==o || !(o instanceof CardIssuer))
    		return false;
    	if (this == o)
    		return true;
    	CardIssuer cio = (CardIssuer)o;
    	// Only issuerId is compared: issuers with issuerId 7 but different names, acquirers or
    	// services are equal.
    	return this.issuerId == cio.issuerId;
	}
	   
	@Override
	public int hashCode() {	   
		// Integer.valueOf(n).hashCode() is n itself, so issuerId 7 hashes to 7, consistent with
		// equals using issuerId alone.
		return Integer.valueOf(this.issuerId).hashCode();
	}

	@Override
	public String toString() {
		// Reads through the getters; for issuerId 7, name "Demo" and acquirerIssuerId 3 it returns
		// "CardIssuer [Id=7, Name=Demo, AcquirerIssuerId=3]", and a null name prints as null.
		return "CardIssuer [Id=" + getIssuerId() + ", Name=" + getIssuerName() + ", AcquirerIssuerId=" + getAcquirerIssuerId() + "]"; 
	}
	
}
