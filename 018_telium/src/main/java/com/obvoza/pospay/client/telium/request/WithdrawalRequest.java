/*
 * Builds the TLV payload for a cash withdrawal from a FinancialRequest. The POS reference becomes
 * the transaction id, and the constructor copies the order id, merchant id and send-merchant-id
 * flag onto the AbstractRequest state. The amount is taken from the financial request when the
 * list is built.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;

import org.jpos.tlv.TLVList;

public class WithdrawalRequest extends AbstractRequest {
    private FinancialRequest financialRequest;
    /**
     * Kept here and returned by the overriding getServerRequestId, because the superclass
     * constructor used here receives only the POS reference.
     */
    private Long serverRequestId;
    private Merchant parentMerchant;

    public WithdrawalRequest(Long serverRequestId, FinancialRequest financialRequest, Merchant parentMerchant, boolean sendMerchantId) {
        super(financialRequest.getPosRef());
        this.serverRequestId = serverRequestId;
        this.financialRequest = financialRequest;
        this.validator = new DefaultRequestValidator();
        setOrderId(financialRequest.getOrderId());
        this.parentMerchant = parentMerchant;
        this.setMerchantId(financialRequest.getMerchantId());
        setSendMerchantId(sendMerchantId);
    }

    @Override
    public Long getServerRequestId() {
        return serverRequestId;
    }

    public FinancialRequest getFinancialRequest() {
        return financialRequest;
    }

    @Override
    TLVList buildTLVList() {
        TLVList tlvList = createBaseTLV(parentMerchant);

        tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE, TransactionType.CASH_WITHDRAWAL.getValue());
        // The POS reference used as the transaction id must be a decimal long, or parseLong throws
        // NumberFormatException.
        tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID, tlvHelper.getBCD(Long.parseLong(getTransactionId())));
        // Read at build time, so the amount reflects the FinancialRequest as it stands when
        // buildTLVList runs.
        tlvHelper.append(tlvList, TLVTag.AMOUNT_AUTHORIZED, financialRequest.getAmount().getValue());

        if (this.serverRequestId != null) {
            tlvHelper.append(tlvList, TLVTag.ECHO_DATA, this.serverRequestId.longValue());
        }

        return tlvList;
    }
}
