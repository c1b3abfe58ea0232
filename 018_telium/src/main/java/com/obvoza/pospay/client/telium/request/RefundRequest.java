/*
 * Builds the TLV payload for a refund: the merchant base tags, the refund type, the BCD
 * transaction id and the amount, then echo data for server-linked requests and the card number if
 * one has been set. The PAN is the only mutable transaction field and must be set before
 * buildTLVList for it to be included.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;

import javax.validation.constraints.Min;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefundRequest extends AbstractRequest {
    private static final Logger LOG = LoggerFactory.getLogger(RefundRequest.class);

    @Min(1)
    private final int totalAmount;
    private String pan;
    private Merchant parentMerchant;

    public RefundRequest(Long serverRequestId, String transactionId, int totalAmount, Merchant parentMerchant) {
        super(serverRequestId, transactionId);
        validator = new DefaultRequestValidator();
        this.totalAmount = totalAmount;
        this.parentMerchant = parentMerchant;
    }

    /**
     * Package-private constructor with a supplied validator; it uses the no-arg superclass
     * constructor, so the ids keep the AbstractRequest defaults.
     */
    RefundRequest(int totalAmount, RequestValidator validator, Merchant parentMerchant) {
        this.validator = validator;
        this.totalAmount = totalAmount;
        this.parentMerchant = parentMerchant;
    }

    public final int getTotalAmount() {
        return totalAmount;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    @Override
    TLVList buildTLVList() {
        LOG.trace("Building TLV");
        TLVList tlvList = createBaseTLV(parentMerchant);
        // Unlike the purchase builders, this one appends the type tag before the transaction id.
        tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE, TransactionType.REFUND.getValue());
        // A transaction id that is not a decimal long makes parseLong throw NumberFormatException
        // before any amount is written.
        tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID, tlvHelper.getBCD(Long.parseLong(getTransactionId())));
        tlvHelper.append(tlvList, TLVTag.AMOUNT_AUTHORIZED, totalAmount);

        if (this.getServerRequestId() != null) {
            tlvHelper.append(tlvList, TLVTag.ECHO_DATA, this.getServerRequestId().longValue());
        }

        // The PAN is appended last, after echo data, and is skipped while it is null.
        if (pan != null) {
            tlvHelper.append(tlvList, TLVTag.PAN, pan);
        }

        return tlvList;
    }

}
