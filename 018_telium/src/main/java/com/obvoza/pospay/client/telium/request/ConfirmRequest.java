/*
 * Answers a terminal prompt with proceed when constructed with true and abort when constructed
 * with false. Either answer carries a zero-length payload.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;

/**
 * Request will send either MANCMD_PROCEED or MANCMD_ABORT
 */
public class ConfirmRequest implements OutgoingRequest, TLVPackable {

    private boolean proceed;

    public ConfirmRequest(boolean proceed) {
        this.proceed = proceed;
    }

    @Override
    public byte[] getTLVPack() {
        return new byte[0];
    }

    @Override
    public ManisonConstants getManisonCommandType() {
        if (proceed) {
            return ManisonConstants.MANCMD_PROCEED;
        } else {
            return ManisonConstants.MANCMD_ABORT;
        }
    }
}
