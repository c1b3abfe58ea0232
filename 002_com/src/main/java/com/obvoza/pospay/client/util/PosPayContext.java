/*
 * An immutable pair of merchant and terminal ids, fixed at construction and only readable
 * afterwards.
 */
package com.obvoza.pospay.client.util;

/**
 * The merchant and terminal a client works for.
 */
public class PosPayContext {

    private final int merchantId;
    private final int terminalId;

    public PosPayContext(int merchantId, int terminalId) {
        this.merchantId = merchantId;
        this.terminalId = terminalId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getTerminalId() {
        return terminalId;
    }
}
