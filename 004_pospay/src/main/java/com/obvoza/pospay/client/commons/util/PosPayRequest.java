/*
 * Holds the identifiers shared by PosPay requests: POS reference, operator and guest ids,
 * currency, merchant and terminal numbers, shift number, extra text, ARN, card token, order id and
 * loyalty PAN. A request is built empty, from merchant and terminal ids, as a copy of another
 * request, or from a full argument list, and plain setters fill in the rest. The copy constructor
 * reads fields directly, while toString goes through the getters. A subclass that overrides
 * getOrderId or getLoyaltyPan therefore changes what toString prints but not what is copied.
 */
package com.obvoza.pospay.client.commons.util;

import com.obvoza.pospay.client.Base;

public class PosPayRequest extends Base {

    private String posRef;
    private String operId;
    private String guestId;
    private String currency;
    private int merchantId;
    private int terminalId;

    private int shiftNum;

    private String extra;

    private String arn;

    private String cardToken;

    private String orderId;

    //String to hold loyalty pan
    private String loyaltyPan;

    public PosPayRequest() {
    }

    public PosPayRequest(final int merchantId, final int terminalId) {
        setMerchantId(merchantId);
        setTerminalId(terminalId);
    }

    /**
     * A null source leaves every field at its default. Fields are read directly, so for a
     * FinancialRequest source the base orderId and loyaltyPan are copied, not the values its
     * overriding getters return.
     */
    public PosPayRequest(final PosPayRequest ppReq) {
        if (ppReq != null) {

            this.posRef = ppReq.posRef;
            this.operId = ppReq.operId;
            this.guestId = ppReq.guestId;
            this.currency = ppReq.currency;
            this.merchantId = ppReq.merchantId;
            this.terminalId = ppReq.terminalId;
            this.extra = ppReq.extra;
            this.shiftNum = ppReq.shiftNum;
            this.arn = ppReq.arn;
            this.cardToken = ppReq.cardToken;
            this.orderId = ppReq.orderId;
            this.loyaltyPan = ppReq.loyaltyPan;
        }
    }

    /**
     * The chainSequence argument is stored as the arn; shiftNum and loyaltyPan are not parameters
     * and stay 0 and null.
     */
    public PosPayRequest(final String posRef, final String operId, final String guestNum, final String currency, final int merchantId,
            final int terminalId, final String extra, final String cardToken, final java.lang.String chainSequence, final String orderId) {
        this.posRef = posRef;
        this.operId = operId;
        this.guestId = guestNum;
        this.currency = currency;
        this.merchantId = merchantId;
        this.terminalId = terminalId;
        this.extra = extra;
        this.cardToken = cardToken;
        this.arn = chainSequence;
        this.orderId = orderId;
    }

    public String getExtra() {
        return extra;
    }

    public String getGuestId() {
        return guestId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public java.lang.String getOperId() {
        return operId;
    }

    public java.lang.String getPosRef() {
        return posRef;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    public void setGuestId(final String guestId) {
        this.guestId = guestId;
    }

    public void setMerchantId(final int mId) {
        merchantId = mId;
    }

    public void setOperId(final java.lang.String operId) {
        this.operId = operId;
    }

    public void setPosRef(final java.lang.String posRef) {
        this.posRef = posRef;
    }

    public void setTerminalId(final int tId) {
        terminalId = tId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(final String cardToken) {
        this.cardToken = cardToken;
    }

    public String getArn() {
        return arn;
    }

    public void setArn(final String arn) {
        this.arn = arn;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(final String orderId) {
        this.orderId = orderId;
    }

    /**
     * Getter-based, so a subclass override decides the printed orderId and loyaltyPan;
     * FinancialRequest replaces this method with its own longer listing.
     */
    @Override
    public String toString() {

        final StringBuffer buffer = new StringBuffer();

        buffer.append("[");
        buffer.append("posRef=" + getPosRef());
        buffer.append(",operId=" + getOperId());
        buffer.append(",guestNum=" + getGuestId());
        buffer.append(",currency=" + getCurrency());
        buffer.append(",merchantId=" + getMerchantId());
        buffer.append(",terminalId=" + getTerminalId());
        buffer.append(",shiftNum=" + getShiftNum());
        buffer.append(",extra=" + getExtra());
        buffer.append(",cardToken=" + getCardToken());
        buffer.append(",arn=" + getArn());
        buffer.append(",orderId=" + getOrderId());

        buffer.append(",loyaltyPan=" + getLoyaltyPan());

        buffer.append("]");

        return buffer.toString();
    }

    public int getShiftNum() {
        return shiftNum;
    }

    public void setShiftNum(final int shiftNum) {
        this.shiftNum = shiftNum;
    }

    public void setLoyaltyPan(final String loyaltyPan) {
        this.loyaltyPan = loyaltyPan;
    }

    public String getLoyaltyPan() {
        return this.loyaltyPan;
    }
}
