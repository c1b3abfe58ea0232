/*
 * Balance enquiry command, optionally for a given PAN. It reuses the base TLV entries, then adds
 * the BCD transaction id, the balance transaction type, the PAN if present and the server request
 * id as echo data.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;

import org.apache.commons.lang.StringUtils;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BalanceRequest extends AbstractRequest {
    private static final Logger LOG = LoggerFactory.getLogger(BalanceRequest.class);
    /**
     * Needed because super(transactionId) leaves the base class's id null; getServerRequestId is
     * overridden to return this field.
     */
    private Long serverRequestId;
    private String pan;
    private Merchant parentMerchant;

    /**
     * Balance request
     * @param serverRequestId     - optional
     * @param parentMerchant
     */
    public BalanceRequest(Long serverRequestId, Merchant parentMerchant, String transactionId) {
        super(transactionId);
        this.serverRequestId = serverRequestId;

        this.pan = null;
        this.validator = new DefaultRequestValidator();
        this.parentMerchant = parentMerchant;
    }

    /**
     * Balance request
     * @param serverRequestId     - optional
     * @param pan
     * @param parentMerchant
     */
    public BalanceRequest(Long serverRequestId, String pan,
                          Merchant parentMerchant, String transactionId) {
        super(transactionId);
        this.serverRequestId = serverRequestId;

        this.pan = pan;
        this.validator = new DefaultRequestValidator();
        this.parentMerchant = parentMerchant;
    }

    @Override
    public Long getServerRequestId() {
        return this.serverRequestId;
    }

    public String getPan() {
        return pan;
    }

    @Override
    TLVList buildTLVList() {
        LOG.trace("Building TLV");
        TLVList tlvList = createBaseTLV(parentMerchant);

        // The transaction id must be all digits, otherwise Long.parseLong throws
        // NumberFormatException.
        tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID, tlvHelper.getBCD(Long.parseLong(getTransactionId())));
        tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE,  TransactionType.BALANCE.getValue());
        // A null, empty or whitespace-only PAN is not sent.
        if (StringUtils.isNotBlank(this.pan)) {
            tlvHelper.append(tlvList, TLVTag.PAN, this.pan);
        }
        // Echo data is added only when a server request id was given.
        if (this.serverRequestId != null) {
            tlvHelper.append(tlvList, TLVTag.ECHO_DATA, this.serverRequestId.longValue());
        }
        return tlvList;
    }

}
