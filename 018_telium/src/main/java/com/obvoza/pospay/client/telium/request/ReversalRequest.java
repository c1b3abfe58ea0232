/*
 * Builds the TLV payload for a reversal, which carries no amount: the merchant base tags, the
 * reversal type and the BCD transaction id, plus echo data when a server request id is present.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReversalRequest extends AbstractRequest {
    private static final Logger LOG = LoggerFactory.getLogger(ReversalRequest.class);

    private Merchant parentMerchant;

    /**
     * The no-arg form leaves parentMerchant null and the ids at the AbstractRequest defaults, yet
     * buildTLVList still parses the transaction id as a long.
     */
    public ReversalRequest() {
        this.validator = new DefaultRequestValidator();
    }

    public ReversalRequest(Long serverRequestId, String transactionId, Merchant parentMerchant) {
        super(serverRequestId, transactionId);
        this.validator = new DefaultRequestValidator();
        this.parentMerchant = parentMerchant;
    }

    ReversalRequest(String transactionId, RequestValidator validator, Merchant parentMerchant) {
        super(transactionId);
        this.validator = validator;
        this.parentMerchant = parentMerchant;
    }

    @Override
    TLVList buildTLVList() {
        LOG.trace("Building TLV");
        TLVList tlvList = createBaseTLV(parentMerchant);
        tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE, TransactionType.REVERSAL.getValue());
        // The transaction id is parsed as a decimal long before BCD encoding; an id that is not
        // numeric throws NumberFormatException.
        tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID, tlvHelper.getBCD(Long.parseLong(getTransactionId())));

        if (this.getServerRequestId() != null) {
            tlvHelper.append(tlvList, TLVTag.ECHO_DATA, this.getServerRequestId().longValue());
        }

        return tlvList;
    }
}
