/*
 * Holds a financial transaction request: amounts, card data, a pin pad profile and per-transaction
 * flags, on top of the shared PosPayRequest fields. It is built empty, as a copy of another
 * FinancialRequest, from an integer amount plus identifiers, or from a PosPayRequest plus amounts
 * and card data, and setters fill in the rest. Every write normalises the pin pad profile, so it
 * holds 1 or 65, or 0 before the first write. The class keeps its own orderId and loyaltyPan
 * fields, which hide the parent's, and its overriding accessors read only these.
 */
package com.obvoza.pospay.client.commons.util;

import java.util.Date;

public class FinancialRequest extends PosPayRequest {

	/**
	 * These are the only profile codes that pinPadProfile holds after a write; setPinPadProfile
	 * maps every other input onto one of them.
	 */
	public static final int PINPAD_PROFILE_BBS = 1;
	public static final int PINPAD_PROFILE_MCOMMERCE = 65;

	/**
	 * Each amount is optional and may be null; toString prints "null" for any that is missing.
	 */
	private Amount amount;
	private Amount cashBackAmount;
	private Amount vatAmount;
	private Amount cashAmount;
	private Amount tipAmount;
	private Amount surchargeAmount;

	/**
	 * The constructors that take card data accept only one of these two; the copy constructor
	 * copies both.
	 */
	private ManualCardData manualCardData;
	private AutomaticCardData automaticCardData;
	/**
	 * Stays 0 only until setPinPadProfile first runs; getPinPadProfile reports that 0 as
	 * PINPAD_PROFILE_BBS.
	 */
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

	private String readCardId;

    private int purchaseInstrument;
    private String preAuthId;

	// Upc variable to store std barcode(UPC/EAN/PID)
	private String upc;

    //String to hold loyalty pan
    private String loyaltyPan;

    private boolean splitPaymentFlag;

	public FinancialRequest() {

	}

	/**
	 * A null source yields an empty request. Each non-null Amount and card data object is copied
	 * through its own copy constructor, while transactionTime and the strings are shared by
	 * reference.
	 */
	public FinancialRequest(final FinancialRequest fr) {
		if (fr != null) {

			// The base fields are set one by one through super setters rather than through
			// super(fr), so the base orderId stays null while this class's orderId is copied
			// further down.
			super.setPosRef(fr.getPosRef());
			super.setOperId(fr.getOperId());
			super.setGuestId(fr.getGuestId());
			super.setCurrency(fr.getCurrency());
			super.setMerchantId(fr.getMerchantId());
			super.setTerminalId(fr.getTerminalId());
            super.setShiftNum(fr.getShiftNum());
            super.setExtra(fr.getExtra());

            if(fr.getArn() != null) {
                super.setArn(fr.getArn());
            }

            if(fr.getCardToken() != null) {
                super.setCardToken(fr.getCardToken());
            }

            // super.setLoyaltyPan bypasses this class's override and fills the hidden base field;
            // the value that getLoyaltyPan returns is set separately below.
            if (fr.getLoyaltyPan() != null) {
                super.setLoyaltyPan(fr.getLoyaltyPan());
            }

			if (fr.getAmount() != null) {
				amount = new Amount(fr.getAmount());
			}

			if (fr.getVatAmount() != null) {
				vatAmount = new Amount(fr.getVatAmount());
			}

			if (fr.getCashBackAmount() != null) {
				cashBackAmount = new Amount(fr.getCashBackAmount());
			}

			if (fr.getCashAmount() != null) {
				cashAmount = new Amount(fr.getCashAmount());
			}

			if (fr.getTipAmount() != null) {
				tipAmount = new Amount(fr.getTipAmount());
			}

			if (fr.getSurchargeAmount() != null) {
				surchargeAmount = new Amount(fr.getSurchargeAmount());
			}

			if (fr.getManualCardData() != null) {
				manualCardData = new ManualCardData(fr.getManualCardData());
			}

			if (fr.getAutomaticCardData() != null) {
				automaticCardData = new AutomaticCardData(fr.getAutomaticCardData());
			}

			transactionTime = fr.getTransactionTime();
			// The getter turns an unset 0 into 1, and the setter normalises the value again, so
			// the copy always holds 1 or 65, never 0.
			setPinPadProfile(fr.getPinPadProfile());
			personalIdAccepted = fr.isPersonalIdAccepted();
			voiceAuthCode = fr.getVoiceAuthCode();
			forceOnline = fr.getForceOnline();
			forceOffline = fr.getForceOffline();
			forceSignature = fr.getForceSignature();

            purchaseInstrument = fr.getPurchaseInstrument();

            pan = fr.getPan();
            preAuthId = fr.getPreAuthId();
			upc = fr.getUpc();
            orderId = fr.getOrderId();

            recurring = fr.isRecurring();

            readCardId = fr.getReadCardId();

            // Fills this class's own loyaltyPan, which the overriding getLoyaltyPan reads.
            loyaltyPan = fr.getLoyaltyPan();

            splitPaymentFlag = fr.isSplitPayment();

		}
	}

	/**
	 * @param amount
	 * @param currency
	 * @param merchantId
	 * @param terminalId
	 * @param posReference
	 */
	public FinancialRequest(final int amount, final String currency, final int merchantId, final int terminalId,
			final String posReference) {
		// Only the main amount and the identifiers are filled here. The profile is pinned to BBS,
		// and the other amounts, card data and flags keep their defaults.
		setAmount(new Amount(amount, 0));
		setCurrency(currency);
		setMerchantId(merchantId);
		setTerminalId(terminalId);
		setPosRef(posReference);
		setPinPadProfile(PINPAD_PROFILE_BBS);
	}

	/**
	 * super(ppReq) copies ppReq's base fields, including the hidden base loyaltyPan, so
	 * getLoyaltyPan on this object returns null until it is set. The amounts are stored as given,
	 * not copied.
	 */
	public FinancialRequest(final Amount amount, final Amount cashBackAmount, final PosPayRequest ppReq, final int pinPadProfile,
			final String orderId) {
		super(ppReq);
		this.amount = amount;
		this.cashBackAmount = cashBackAmount;
		setPinPadProfile(pinPadProfile);
		this.orderId = orderId;
	}

	/**
	 * Same as the constructor above, but it also stores the given manual card data by reference.
	 */
	public FinancialRequest(final Amount amount, final Amount cashBackAmount, final ManualCardData manualCardData, final PosPayRequest ppReq,
			final int pinPadProfile, final String orderId) {
		super(ppReq);
		this.amount = amount;
		this.cashBackAmount = cashBackAmount;
		this.manualCardData = manualCardData;
		setPinPadProfile(pinPadProfile);
		this.orderId = orderId;
	}

	/**
	 * Adds a cash amount to the manual card data variant; every Amount is stored by reference.
	 */
	public FinancialRequest(final Amount amount, final Amount cashBackAmount, final Amount cashAmount, final ManualCardData manualCardData,
			final PosPayRequest ppReq, final int pinPadProfile, final String orderId) {
		super(ppReq);
		this.amount = amount;
		this.cashBackAmount = cashBackAmount;
		this.cashAmount = cashAmount;
		this.manualCardData = manualCardData;
		setPinPadProfile(pinPadProfile);
		this.orderId = orderId;
	}

	/**
	 * The automatic card data variant; the profile argument still passes through the normalising
	 * setter.
	 */
	public FinancialRequest(final Amount amount, final Amount cashBackAmount, final AutomaticCardData automaticCardData, final PosPayRequest ppReq,
			final int pinPadProfile, final String orderId) {
		super(ppReq);
		this.amount = amount;
		this.cashBackAmount = cashBackAmount;
		this.automaticCardData = automaticCardData;
		setPinPadProfile(pinPadProfile);
		this.orderId = orderId;
	}

	public Amount getAmount() {
		return amount;
	}

	public Amount getCashBackAmount() {
		return cashBackAmount;
	}

	public Amount getCashAmount() {
		return cashAmount;
	}

	public Amount getVatAmount() {
		return vatAmount;
	}

	public ManualCardData getManualCardData() {
		return manualCardData;
	}

	public void setAutomaticCardData(final AutomaticCardData automaticCardData) {
		this.automaticCardData = automaticCardData;
	}

	public AutomaticCardData getAutomaticCardData() {
		return automaticCardData;
	}

	public int getPinPadProfile() {
		// A request built with the no-argument constructor holds 0 and reports 1, while a stored
		// 65 is returned unchanged.
		return pinPadProfile == 0 ? PINPAD_PROFILE_BBS : pinPadProfile;
	}

	public void setAmount(final Amount amount) {
		this.amount = amount;
	}

	public void setCashBackAmount(final Amount amount) {
		this.cashBackAmount = amount;
	}

	public void setVatAmount(final Amount vatAmount) {
		this.vatAmount = vatAmount;

	}

	public void setCashAmount(final Amount cashAmount) {
		this.cashAmount = cashAmount;
	}

	public void setTipAmount(final Amount tipAmount) {
		this.tipAmount = tipAmount;
	}

	public Amount getTipAmount() {
		return tipAmount;
	}

	public void setSurchargeAmount(final Amount surchargeAmount) {
		this.surchargeAmount = surchargeAmount;
	}

	public Amount getSurchargeAmount() {
		return surchargeAmount;
	}

	public void setManualCardData(final ManualCardData manualCardData) {
		this.manualCardData = manualCardData;
	}

	// Profile 2 is mapped to the mCommerce profile; unknown values fall back to BBS
	public void setPinPadProfile(final int profile) {
		// For example, 1 stays 1, 2 and 65 both give 65, and 0, 3 or -1 fall back to 1, so after
		// this call the field never holds 0.
		switch (profile) {
		case PINPAD_PROFILE_BBS:
			pinPadProfile = PINPAD_PROFILE_BBS;
			break;
		case 2:
			pinPadProfile = PINPAD_PROFILE_MCOMMERCE;
			break;
		case PINPAD_PROFILE_MCOMMERCE:
			pinPadProfile = PINPAD_PROFILE_MCOMMERCE;
			break;
		default:
			pinPadProfile = PINPAD_PROFILE_BBS;
			break;
		}
	}

	public void setTransactionTime(final Date transactionTime) {
		this.transactionTime = transactionTime;
	}

	public Date getTransactionTime() {
		return transactionTime;
	}

	public boolean isPersonalIdAccepted() {
		return personalIdAccepted;
	}

	public String getVoiceAuthCode() {
		return voiceAuthCode;
	}

	public void setPersonalIdAccepted(final boolean accepted) {
		personalIdAccepted = accepted;
	}

	public void setVoiceAuthCode(final String voiceAuthCode) {
		// A non-null code is stored trimmed, so " 1234 " becomes "1234"; null is stored as null.
		if (voiceAuthCode != null) {
			this.voiceAuthCode = voiceAuthCode.trim();
		} else {
			this.voiceAuthCode = voiceAuthCode;
		}
	}

	public boolean getForceOnline() {
		return forceOnline;
	}

	public void setForceOnline(final boolean forceOnline) {
		this.forceOnline = forceOnline;
	}

	public boolean getForceOffline() {
		return forceOffline;
	}

	public void setForceOffline(final boolean forceOffline) {
		this.forceOffline = forceOffline;
	}

	public boolean getForceSignature() {
		return forceSignature;
	}

	public void setForceSignature(final boolean forceSignature) {
		this.forceSignature = forceSignature;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(final String pan) {
		this.pan = pan;
	}

	/**
	 * Reads this class's own orderId, which hides the base field, so the order id that
	 * super(ppReq) copies into the base field is never returned here.
	 */
	@Override
	public String getOrderId() {
		return orderId;
	}

	@Override
	public void setOrderId(final String orderId) {
		this.orderId = orderId;
	}

	public int getPurchaseInstrument() {
		return purchaseInstrument;
	}

	public void setPurchaseInstrument(final int purchaseInstrument) {
		this.purchaseInstrument = purchaseInstrument;
	}

	public String getPreAuthId() {
		return preAuthId;
	}

	public void setPreAuthId(final String preAuthId) {
		this.preAuthId = preAuthId;
	}

	public String getUpc() {
		return upc;
	}

	public void setUpc(final String upc) {
		this.upc = upc;
	}

	public void setRecurring(final boolean recurring) {
		this.recurring = recurring;
	}

	public boolean isRecurring() {
		return recurring;
	}

	public String getReadCardId() {
		return readCardId;
	}

	public void setReadCardId(final String readCardId) {
		this.readCardId = readCardId;
	}

	/**
	 * Writes only this class's loyaltyPan; the hidden base field keeps whatever the base copy
	 * constructor or a super call put there.
	 */
	@Override
    public void setLoyaltyPan(final String loyaltyPan) {
        this.loyaltyPan = loyaltyPan;
    }

    @Override
    public String getLoyaltyPan() {
        return this.loyaltyPan;
    }

    public void setSplitPaymentFlag(final boolean splitPaymentFlag) {
        this.splitPaymentFlag = splitPaymentFlag;
    }

    public boolean isSplitPayment() {
        return this.splitPaymentFlag;
    }
	
	@Override
	public String toString() {

		// Base fields are printed through their getters, so the overrides in this class decide the
		// orderId and loyaltyPan shown.
		final StringBuffer buffer = new StringBuffer();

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
		// Prints the raw field, so an unset profile shows 0 even though getPinPadProfile would
		// report 1.
		buffer.append(",pinPadProfile=" + pinPadProfile);
		// The value printed under the acceptDuplicate label is personalIdAccepted.
		buffer.append(",acceptDuplicate=" + personalIdAccepted);
		buffer.append(",voiceAuthCode=" + voiceAuthCode);
		buffer.append(",shiftNum=" + getShiftNum());
		// transactionTime is left out entirely when it is null, whereas the other fields print
		// "null".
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
        buffer.append(",readCardId=" + getReadCardId());

        // Through the override, this prints this class's loyaltyPan, not the hidden base field.
        buffer.append(",loyaltyPan=" + getLoyaltyPan());

        // Added for split payment
        buffer.append(",isSplitPayment=" + isSplitPayment());

		buffer.append("]");

		return buffer.toString();
	}
}
