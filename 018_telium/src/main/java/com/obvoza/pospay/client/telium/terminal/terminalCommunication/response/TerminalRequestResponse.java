/*
 * Wraps raw reply bytes for the terminal, with an optional command type. getTLVPack hands back the
 * bytes as stored, with no further encoding.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.response;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;

public class TerminalRequestResponse implements TLVPackable {
    private byte[] responseData;
    /**
     * Stays null unless the two-argument constructor is used.
     */
    private ManisonConstants manisonCommand = null;

    public TerminalRequestResponse(byte[] responseData) {
        this.responseData = responseData;
    }

    public TerminalRequestResponse(byte[] responseData, ManisonConstants manisonCommand) {
        this(responseData);
        this.manisonCommand = manisonCommand;
    }

    public ManisonConstants getManisonCommandType() {
        return manisonCommand;
    }

    @Override
    public byte[] getTLVPack() {
        // Returns the caller's array itself, so later changes to that array show up here.
        return responseData;
    }
}
