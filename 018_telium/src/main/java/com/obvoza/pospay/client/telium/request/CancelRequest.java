/*
 * Sends the cancel command to the terminal with a zero-length payload.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;

public class CancelRequest implements OutgoingRequest, TLVPackable {

    @Override
    public byte[] getTLVPack() {
        return new byte[0];
    }

    @Override
    public ManisonConstants getManisonCommandType() {
        return ManisonConstants.MANCMD_CANCEL;
    }
}
