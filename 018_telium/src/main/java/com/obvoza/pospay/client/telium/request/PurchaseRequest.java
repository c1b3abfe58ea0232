/*
 * Builds the TLV payload a terminal receives for a purchase. The amount, optional tip, voice
 * authorization code, card number and forced-online flag are added on top of the merchant base
 * list from AbstractRequest. Constructors fix the amounts and code as final fields. The card
 * number can be set later through setPan and only affects lists built after that call.
 * buildTLVList writes the base tags, the transaction id and the type, then appendPurchaseTags,
 * then echo data when a server id exists. The package-private constructors take a caller-supplied
 * RequestValidator in place of the default one.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.interfaceconstants.ForcedOnlineOption;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;

import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

import org.apache.commons.lang.StringUtils;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class representing a purchase request
 * 
 */
public class PurchaseRequest extends AbstractRequest {
    private static final Logger LOG = LoggerFactory.getLogger(PurchaseRequest.class);

    private static final int AUTHCODE_SIZE = 6;

    /**
     * The constructors themselves accept any int here; the lower bound of 1 is enforced only by
     * whatever validation runs over the annotations.
     */
    @Min(1)
    private final int totalAmount;
    private final int tipAmount;
    @Size(max = AUTHCODE_SIZE)
    private final String authCode;
    /**
     * The card number is the one transaction field left mutable; while it is null the PAN tag is
     * left out of the list.
     */
    private String pan;
    private Merchant parentMerchant;
    /**
     * When true, the built list asks the terminal to force online processing through the
     * FORCED_ONLINE_OPTION tag.
     */
    private boolean isRecurring = false;

    /**
     * Calls the superclass no-arg constructor, so the transaction and server ids keep the
     * AbstractRequest defaults and parentMerchant stays null when it reaches createBaseTLV.
     */
    public PurchaseRequest(int totalAmount) {
        validator = new DefaultRequestValidator();
        this.totalAmount = totalAmount;
        this.tipAmount = 0;
        this.authCode = null;
    }

    public PurchaseRequest(Long serverRequestId, String transactionId, int totalAmount, Merchant parentMerchant, boolean isRecurring) {
        super(serverRequestId, transactionId);
        validator = new DefaultRequestValidator();
        this.totalAmount = totalAmount;
        this.tipAmount = 0;
        this.authCode = null;
        this.parentMerchant = parentMerchant;
        this.isRecurring = isRecurring;
    }

    public PurchaseRequest(Long serverRequestId, String transactionId, int totalAmount, int tipAmount, String authCode, Merchant parentMerchant, boolean isRecurring){
        super(serverRequestId, transactionId);
        validator = new DefaultRequestValidator();
        this.totalAmount = totalAmount;
        this.tipAmount = tipAmount;
        this.authCode = authCode;
        this.parentMerchant = parentMerchant;
        this.isRecurring = isRecurring;
    }

    public PurchaseRequest(Long serverRequestId, String transactionId, int totalAmount, int tipAmount, Merchant parentMerchant, boolean isRecurring) {
        super(serverRequestId, transactionId);
        validator = new DefaultRequestValidator();
        this.totalAmount = totalAmount;
        this.tipAmount = tipAmount;
        this.authCode = null;
        this.parentMerchant = parentMerchant;
        this.isRecurring = isRecurring;
    }

    public PurchaseRequest(Long serverRequestId, String transactionId, int totalAmount, String authCode, Merchant parentMerchant, boolean isRecurring) {
        super(serverRequestId, transactionId);
        validator = new DefaultRequestValidator();
        this.totalAmount = totalAmount;
        this.tipAmount = 0;
        this.authCode = authCode;
        this.parentMerchant = parentMerchant;
        this.isRecurring = isRecurring;
    }

    /**
     * Package-private variants take the validator as a parameter so callers in this package can
     * use one other than DefaultRequestValidator; isRecurring stays false.
     */
    PurchaseRequest(int totalAmount, RequestValidator validator, Merchant parentMerchant) {
        this.validator = validator;
        this.totalAmount = totalAmount;
        this.tipAmount = 0;
        this.authCode = null;
        this.parentMerchant = parentMerchant;
    }

    PurchaseRequest(String transactionId, int totalAmount, RequestValidator validator, Merchant parentMerchant) {
        super(transactionId);
        this.validator = validator;
        this.totalAmount = totalAmount;
        this.tipAmount = 0;
        this.authCode = null;
        this.parentMerchant = parentMerchant;
    }

    public final int getTotalAmount() {
        return totalAmount;
    }

    public int getTipAmount() {
        return tipAmount;
    }

    public String getVoiceAuthCode() {
        return authCode;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPan() {
        return pan;
    }

    @Override
    TLVList buildTLVList() {
        LOG.trace("Building TLV");
        TLVList tlvList = createBaseTLV(parentMerchant);
        // The transaction id must parse as a decimal long, otherwise Long.parseLong throws
        // NumberFormatException and no list is returned; the parsed number is BCD-encoded before
        // it is appended.
        tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID, tlvHelper.getBCD(Long.parseLong(getTransactionId())));
        tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE, TransactionType.PURCHASE.getValue());

        appendPurchaseTags(tlvList);

        // Echo data is sent only for requests tied to a server id, so a purchase built without one
        // carries no ECHO_DATA tag.
        if (this.getServerRequestId() != null) {
            tlvHelper.append(tlvList, TLVTag.ECHO_DATA, this.getServerRequestId().longValue());
        }

        return tlvList;
    }

    private void appendPurchaseTags(TLVList tlv) {
        // The authorized amount is always written, even when a tip is present; the tip goes in its
        // own tag.
        tlvHelper.append(tlv, TLVTag.AMOUNT_AUTHORIZED, totalAmount);

        // A zero or negative tip is treated as no tip and its tag is left out.
        if (tipAmount > 0) {
            tlvHelper.append(tlv, TLVTag.AMOUNT_TIP, tipAmount);
        }

        if (authCode != null) {
            // Right-padded with spaces to six characters, so "1234" becomes "1234  "; rightPad
            // passes a longer code through unchanged.
            tlvHelper.append(tlv, TLVTag.AUTHORIZATION_CODE, StringUtils.rightPad(authCode, AUTHCODE_SIZE));
        }

        if (pan != null) {
            tlvHelper.append(tlv, TLVTag.PAN, pan);
        }

        if (this.isRecurring) {
            tlvHelper.append(tlv, TLVTag.FORCED_ONLINE_OPTION, ForcedOnlineOption.FORCE_ONLINE.getValue());
        }
    }

}
