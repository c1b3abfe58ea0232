/*
 * Builds the command that closes a pre-authorisation. It takes the POS reference as transaction
 * id, plus order id, amount and optional authorisation reference, from a FinancialRequest, and
 * adds them to the base TLV entries.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.core.utils.AmountUtil;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;

import org.apache.commons.lang.StringUtils;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClosePreAuthRequest extends AbstractRequest {
    private static final Logger LOG = LoggerFactory.getLogger(ClosePreAuthRequest.class);
    private Merchant parentMerchant;
    private FinancialRequest financialRequest;

    public ClosePreAuthRequest(Long serverRequestId, Merchant parentMerchant,
            FinancialRequest financialRequest) {

        // A null POS reference makes the base class generate a new transaction id.
        super(serverRequestId, financialRequest.getPosRef());
        this.validator = new DefaultRequestValidator();
        this.parentMerchant = parentMerchant;
        this.financialRequest = financialRequest;
        // A non-null order id replaces the transaction id in the additional-data tag.
        this.setOrderId(financialRequest.getOrderId());
    }

    @Override
    TLVList buildTLVList() {
        LOG.trace("Building TLV");
        TLVList tlvList = createBaseTLV(parentMerchant);
        tlvHelper.append(tlvList, TLVTag.TRANSACTION_TYPE,
                TransactionType.CLOSE_PREAUTH.getValue());

        // Requires a numeric transaction id, as it is parsed to a long before BCD encoding.
        tlvHelper.appendBCD(tlvList, TLVTag.TRANSACTION_ID,
                tlvHelper.getBCD(Long.parseLong(getTransactionId())));

        Amount totalAmount = AmountUtil.getBaseAmount(financialRequest);
        tlvHelper.append(tlvList, TLVTag.AMOUNT_AUTHORIZED, totalAmount.getValue());


        // A null or empty reference is skipped; otherwise it is padded to 10 characters, e.g.
        // "12345" becomes "0000012345".
        if (financialRequest.getArn() != null && !financialRequest.getArn().isEmpty()) {
            tlvHelper.append(tlvList, TLVTag.AUTHORIZATION_REFERENCE_NUMBER,
                    StringUtils.leftPad(financialRequest.getArn(), 10, "0"));
        }

        if (this.getServerRequestId() != null) {
            tlvHelper.append(tlvList, TLVTag.ECHO_DATA, this.getServerRequestId().longValue());
        }

        return tlvList;
    }

}
