package com.obvoza.pospay.client.util;

/**
 * Holds the merchant/terminal contexts known to the library; the one added last is current.
 */
public interface PosPayContextHolder {

    void addContext(int merchantId, int terminalId);

    PosPayContext getCurrentContext();

    /**
     * Ids of the current context, read without fetching the context itself.
     */
    int getMerchantId();

    int getTerminalId();

    int size();
}
