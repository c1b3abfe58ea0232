package com.obvoza.pospay.client.core.receipt;

import com.obvoza.pospay.client.commons.util.PosPayRequest;

/**
 * Asks the receipt service for the receipt of the last transaction, formatted by the given
 * profile.
 */
public class ReceiptRequest extends PosPayRequest {

    private static final long serialVersionUID = 1L;

    private final int profileId;

    public ReceiptRequest(int merchantId, int terminalId, int profileId) {
        // Merchant and terminal ids go to the PosPayRequest base; only the profile is kept in this
        // class.
        setMerchantId(merchantId);
        setTerminalId(terminalId);
        this.profileId = profileId;
    }

    public int getProfileId() {
        return profileId;
    }
}
