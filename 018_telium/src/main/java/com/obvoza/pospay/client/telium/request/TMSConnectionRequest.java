/*
 * Describes a request to start a TMS connection, reporting its command and application codes from
 * ManisonConstants, and packs an optional TMS selection into TLV. Unlike the transaction requests,
 * it builds its list from scratch, with no merchant base tags and no transaction id.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TMSConnectionRequest extends AbstractRequest implements ManimanCommand, TLVPackable {
    private static final Logger LOG = LoggerFactory.getLogger(TMSConnectionRequest.class);
    /**
     * -1 means no TMS has been chosen; any other value, including 0, is sent in
     * ECR_TAG_TMS_TO_USE.
     */
    private int tmsToUse = -1;

    public TMSConnectionRequest() {
    }

    public TMSConnectionRequest(int tmsToUse) {
        this.tmsToUse = tmsToUse;
    }

    @Override
    public ManisonConstants getManisonCommandType() {
        return ManisonConstants.MANCMD_START_TMS_CONNECTION;
    }

    @Override
    public ManisonConstants getManisonManappType() {
        return ManisonConstants.MANAPP_NUMBER_MANIMAN;
    }

    public int getTmsToUse() {
        return tmsToUse;
    }

    public void setTmsToUse(int tmsToUse) {
        this.tmsToUse = tmsToUse;
    }

    @Override
    TLVList buildTLVList() {
        LOG.trace("Building TLV");
        TLVList tlvList = new TLVList();
        // With the default of -1 the returned list is empty.
        if (tmsToUse != -1) {
            tlvHelper.append(tlvList, TLVTag.ECR_TAG_TMS_TO_USE, tmsToUse);
        }
        return tlvList;
    }

}
