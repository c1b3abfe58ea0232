/*
 * Keeps a list of distinct merchant/terminal pairs and a pointer to the current one, with every
 * method synchronized on the holder. addContext either reuses a matching entry or appends a new
 * one, and the getters read through the current pointer.
 */
package com.pos.client.util;

import com.obvoza.pospay.client.util.PosPayContext;
import com.obvoza.pospay.client.util.PosPayContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each merchant/terminal pair once; adding a pair makes it the current context.
 */
public class DefaultPosPayContextHolder implements PosPayContextHolder {

    private final List<PosPayContext> contexts = new ArrayList<PosPayContext>();
    private PosPayContext currentContext;

    @Override
    public synchronized void addContext(int merchantId, int terminalId) {
        // Linear search. Example: adding (1,2), then (3,4), then (1,2) again leaves size 2, with
        // the first (1,2) entry current.
        for (PosPayContext context : contexts) {
            if (context.getMerchantId() == merchantId && context.getTerminalId() == terminalId) {
                currentContext = context;
                return;
            }
        }
        currentContext = new PosPayContext(merchantId, terminalId);
        contexts.add(currentContext);
    }

    @Override
    public synchronized PosPayContext getCurrentContext() {
        // Null until the first addContext call.
        return currentContext;
    }

    /**
     * 0 when no context has been added.
     */
    @Override
    public synchronized int getMerchantId() {
        return currentContext == null ? 0 : currentContext.getMerchantId();
    }

    @Override
    public synchronized int getTerminalId() {
        return currentContext == null ? 0 : currentContext.getTerminalId();
    }

    @Override
    public synchronized int size() {
        return contexts.size();
    }
}
