/*
 * Builds the TLV payload for a purchase with cashback by wrapping a PurchaseRequest that holds the
 * purchase amount, tip and card number, and adding its own cashback amount. Each constructor
 * creates the wrapped request from the ids this object already holds. The total, tip and PAN
 * accessors delegate to the wrapped request, so setPan changes what both objects report.
 * buildTLVList does not call the wrapped request's builder: it writes the merchant base tags, the
 * transaction id and the cashback type itself, then appendCashbackTags and echo data. The voice
 * authorization code is kept on this object and returned by getVoiceAuthCode.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.interfaceconstants.ForcedOnlineOption;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;

import javax.validation.constraints.Min;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurchaseWithCashbackRequest extends AbstractRequest {
    private static final Logger LOG = LoggerFactory.getLogger(PurchaseWithCashbackRequest.class);

    /**
     * Holds the purchase side of the transaction; amount, tip and PAN queries go through it, so it
     * has to be assigned before any of those getters is used.
     */
    private final PurchaseRequest purchase;
    @Min(1)
    private final int cashbackAmount;

    private final int tipAmount;
    private final String authCode;
    private Merchant parentMerchant;
    /**
     * Controls the forced-online tag in this class's list; the same value is also handed to the
     * wrapped purchase.
     */
    private boolean isRecurring = false;

    /**
     * No ids are passed to super, so the wrapped purchase receives whatever server and transaction
     * ids the AbstractRequest no-arg constructor leaves in place.
     */
    public PurchaseWithCashbackRequest(int totalAmount, int cashbackAmount, Merchant parentMerchant, boolean isRecurring) {
        validator = new DefaultRequestValidator();
        this.tipAmount = 0;
        this.authCode = null;
        this.parentMerchant = parentMerchant;
        this.purchase = new PurchaseRequest(getServerRequestId(), getTransactionId(), totalAmount, parentMerchant, isRecurring);
        this.cashbackAmount = cashbackAmount;
        this.isRecurring = isRecurring;
    }

    public PurchaseWithCashbackRequest(Long serverRequestId, String transactionId, int totalAmount, int cashbackAmount, Merchant parentMerchant, boolean isRecurring) {
        super(serverRequestId, transactionId);
        validator = new DefaultRequestValidator();
        this.tipAmount = 0;
        this.authCode = null;
        this.parentMerchant = parentMerchant;
        // getServerRequestId and getTransactionId are read after super has stored them, so the
        // wrapped purchase shares this request's ids.
        this.purchase = new PurchaseRequest(getServerRequestId(), getTransactionId(), totalAmount, parentMerchant, isRecurring);
        this.cashbackAmount = cashbackAmount;
        this.isRecurring = isRecurring;
    }

    public PurchaseWithCashbackRequest(Long serverRequestId, String transactionId, int totalAmount, int cashbackAmount, int tipAmount, String authCode, Merchant parentMerchant, boolean isRecurring) {
        super(serverRequestId, transactionId);
        validator = new DefaultRequestValidator();
        this.tipAmount = tipAmount;
        this.authCode = authCode;
        this.parentMerchant = parentMerchant;
        // The tip is passed into the wrapped purchase, which is where getTipAmount reads it from;
        // the local tipAmount field holds the same value.
        this.purchase = new PurchaseRequest(getServerRequestId(), getTransactionId(), totalAmount, tipAmount, parentMerchant, isRecurring);
        this.cashbackAmount = cashbackAmount;
        this.isRecurring = isRecurring;
    }

    public PurchaseWithCashbackRequest(Long serverRequestId, String transactionId, int totalAmount, int cashbackAmount, int tipAmount, Merchant parentMerchant, boolean isRecurring) {
        super(serverRequestId, transactionId);
        validator = new DefaultRequestValidator();
        this.tipAmount = tipAmount;
        this.authCode = null;
        this.parentMerchant = parentMerchant;
        this.purchase = new PurchaseRequest(getServerRequestId(), getTransactionId(), totalAmount, tipAmount, parentMerchant, isRecurring);
        this.cashbackAmount = cashbackAmount;
        this.isRecurring = isRecurring;
    }

    public PurchaseWithCashbackRequest(Long serverRequestId, String transactionId, int totalAmount, int cashbackAmount, String authCode, Merchant parentMerchant, boolean isRecurring) {
        super(serverRequestId, transactionId);
        validator = new DefaultRequestValidator();
        this.tipAmount = 0;
        this.authCode = authCode;
        this.parentMerchant = parentMerchant;
        this.purchase = new PurchaseRequest(getServerRequestId(), getTransactionId(), totalAmount, tipAmount, parentMerchant, isRecurring);
        this.cashbackAmount = cashbackAmount;
        this.isRecurring = isRecurring;
    }

    /**
     * Package-private: the supplied validator is used by both this object and the wrapped
     * purchase. The purchase is built from the transaction id only, so its server request id stays
     * at the superclass default.
     */
    PurchaseWithCashbackRequest(Long serverRequestId, String transactionId, int totalAmount, int cashbackAmount, RequestValidator validator, Merchant parentMerchant, boolean isRecurring) {
        super(serverRequestId, transactionId);
        this.validator = validator;
        this.tipAmount = 0;
        this.authCode = null;
        this.parentMerchant = parentMerchant;
        this.purchase = new PurchaseRequest(getTransactionId(), totalAmount, validator, parentMerchant);
        this.cashbackAmount = cashbackAmount;
        this.isRecurring = isRecurring;
    }

    public final int getCashbackAmount() {
        return cashbackAmount;
    }

    /**
     * Delegates to the wrapped purchase; this class has no total field of its own.
     */
    public final int getTotalAmount() {
        return purchase.getTotalAmount();
    }

    public final int getTipAmount() {
        return purchase.getTipAmount();
    }

    public String getVoiceAuthCode() {
        return authCode;
    }

    public String getPan() {
        return purchase.getPan();
    }

    public void setPan(String pan) {
        purchase.setPan(pan);
    }

    @Override
    TLVList buildTLVList() {
        LOG.trace("Building TLV");
        TLVList tlvList = createBaseTLV(parentMerchant);
        // The same numeric rule as for purchases applies: a transaction id that is not a decimal
        // long makes parseLong throw NumberFormatException.
        tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID, tlvHelper.getBCD(Long.parseLong(getTransactionId())));
        tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE, TransactionType.PURCHASE_WITH_CASHBACK.getValue());

        appendCashbackTags(tlvList);

        if (this.getServerRequestId() != null) {
            tlvHelper.append(tlvList, TLVTag.ECHO_DATA, this.getServerRequestId().longValue());
        }
        return tlvList;
    }

    private void appendCashbackTags(TLVList tlv) {
        // For example, a total of 5000 and a cashback of 2000 give AMOUNT_AUTHORIZED 5000 and
        // AMOUNT_CASHBACK 2000; both are written as given, with no sum or difference computed
        // here.
        tlvHelper.append(tlv, TLVTag.AMOUNT_AUTHORIZED, this.getTotalAmount());
        // Cashback is always written, unlike the tip, which is skipped when it is zero or
        // negative.
        tlvHelper.append(tlv, TLVTag.AMOUNT_CASHBACK, this.getCashbackAmount());
        if (this.getTipAmount() > 0) {
            tlvHelper.append(tlv, TLVTag.AMOUNT_TIP, this.getTipAmount());
        }
        if (this.getPan() != null) {
            tlvHelper.append(tlv, TLVTag.PAN, this.getPan());
        }
        if (this.isRecurring) {
            tlvHelper.append(tlv, TLVTag.FORCED_ONLINE_OPTION, ForcedOnlineOption.FORCE_ONLINE.getValue());
        }
    }
}
