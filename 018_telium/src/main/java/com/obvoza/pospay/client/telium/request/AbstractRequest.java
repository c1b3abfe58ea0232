/*
 * Base for terminal transaction commands packed as TLV lists. Each instance holds a 12-character
 * transaction id, supplied or generated from the clock, and an optional server request id.
 * Subclasses implement buildTLVList, normally starting from createBaseTLV, and getTLVPack logs and
 * packs what they return. isValid delegates to the validator that a subclass must assign, which
 * checks annotated constraints such as the id length.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.tlv.TLVHelper;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import java.util.concurrent.atomic.AtomicLong;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.apache.commons.lang.StringUtils;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRequest implements TLVPackable, Validatable, TransactionCommand {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractRequest.class);

    /**
     * Generated ids meet this by zero-padding to 12 digits; a supplied id must be exactly 12
     * characters to validate.
     */
    @NotNull
    @Size(min = 12, max = 12)
    private final String transactionId;
    /**
     * The single-argument constructor leaves this null.
     */
    private final Long serverRequestId;
    private int merchantId;
    protected RequestValidator validator;
    /**
     * Shared by all instances: the last issued id value, counted in 10 ms units.
     */
    private static AtomicLong lastMillis = new AtomicLong();
    protected TLVHelper tlvHelper = new TLVHelper();
    private boolean sendMerchantId;
    /**
     * When set, replaces the transaction id as the additional-data tag value.
     */
    private String orderId;

    protected AbstractRequest() {
        this(null);
    }

    protected AbstractRequest(String transactionId) {

        if (transactionId == null) {
            transactionId = getNewTransId();
        }

        this.transactionId = transactionId;
        this.serverRequestId = null;
    }

    protected AbstractRequest(Long serverRequestId, String transactionId) {
        if (transactionId == null)
            transactionId = getNewTransId();

        this.transactionId = transactionId;
        this.serverRequestId = serverRequestId;
    }

    public boolean isSendMerchantId() {
		return sendMerchantId;
	}

	public void setSendMerchantId(boolean sendMerchantId) {
		this.sendMerchantId = sendMerchantId;
	}

	/**
	 * Loops until the clock in 10 ms units is strictly above the last issued value and that value
	 * is claimed. Example: 1234567890123 ms gives 123456789012, returned as "123456789012"; a
	 * second call within the same 10 ms spins until the next unit.
	 */
	private String getNewTransId() {
        //At least 10 milliseconds must have passed since the last tran id was generated
        long newMillis = 0, oldMillis = 0;
        do {
            // compareAndSet claims the slot only if no other caller moved the value first, so
            // concurrent callers each claim a distinct slot.
            newMillis = System.currentTimeMillis() / 10;
            oldMillis = lastMillis.get();
        } while (newMillis <= oldMillis || !lastMillis.compareAndSet(oldMillis, newMillis));
        return String.format("%012d", newMillis);
    }

    @Override
    public boolean isValid() {
        // validator is not set here; a subclass must assign it before this is called.
        return validator.validate(this);
    }

    @Override
    public byte[] getTLVPack() {
        TLVList tlv = buildTLVList();
        LOG.info(TLVTag.printableTlvList(tlv));
        return tlv.pack();
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract TLVList buildTLVList();

    protected TLVList createBaseTLV(Merchant parentMerchant) {
        LOG.debug("**** Creating base TLV ****");
        TLVList tlvList = new TLVList();
        // The receipt-printing flag is always the first entry.
        tlvHelper.append(tlvList, TLVTag.RECEIPT_PRINTING, true);

        // parentMerchant is dereferenced only on this path. Ids are zero-padded, e.g. merchant
        // 4321 becomes "00004321" and terminal 55 becomes "0000055".
        if (sendMerchantId) {
            tlvHelper.append(tlvList, TLVTag.MERCHANT_ID, StringUtils.leftPad(String.valueOf(parentMerchant.getMerchantId()), 8, "0"));
            tlvHelper.append(tlvList, TLVTag.TERMINAL_ID, StringUtils.leftPad(String.valueOf(parentMerchant.getTerminalId()), 7, "0"));
        }

        String additional_data = orderId != null ? orderId : transactionId;

        // The byte array is sized to the string's own length.
        tlvList.append(TLVTag.ADDITIONAL_DATA.getId(), new ByteHelper().getByteArray(additional_data, additional_data.length()));

        return tlvList;
    }

    @Override
    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public Long getServerRequestId() {
        return serverRequestId;
    }

    @Override
    public ManisonConstants getManisonCommandType() {
        return ManisonConstants.MANCMD_TRANSACTION;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public int getMerchantId() {
        return merchantId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
