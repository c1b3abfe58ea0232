package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.data.model.Merchant;

import org.jpos.tlv.TLVList;

/**
 * Registers a card for recurring payments: a purchase without an amount that the terminal must
 * take online, so the host can answer with the card token. Holds a recurring PurchaseRequest of
 * amount 0 and sends its TLV; only the transaction id is validated, as the purchase's minimum
 * amount does not apply here.
 */
public class RecurringPaymentCardTokenRequest extends AbstractRequest {

    /**
     * The TLV comes only from this purchase. Any setting that must reach the terminal has to be
     * forwarded to it, as the two overrides below do.
     */
    private final PurchaseRequest purchase;

    public RecurringPaymentCardTokenRequest(Long serverRequestId, String transactionId, Merchant parentMerchant) {
        super(serverRequestId, transactionId);
        validator = new DefaultRequestValidator();
        // Built from the ids already stored by super(), with amount 0 and the recurring flag set.
        this.purchase = new PurchaseRequest(getServerRequestId(), getTransactionId(), 0, parentMerchant, true);
    }

    /**
     * Passed on to the inner purchase, which builds the base TLV from it.
     */
    @Override
    public void setSendMerchantId(boolean sendMerchantId) {
        super.setSendMerchantId(sendMerchantId);
        purchase.setSendMerchantId(sendMerchantId);
    }

    @Override
    public void setOrderId(String orderId) {
        super.setOrderId(orderId);
        purchase.setOrderId(orderId);
    }

    @Override
    TLVList buildTLVList() {
        return purchase.buildTLVList();
    }
}
