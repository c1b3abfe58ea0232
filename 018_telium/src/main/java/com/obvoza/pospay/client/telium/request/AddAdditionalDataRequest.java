/*
 * Sends opaque additional data, with an optional application expiry date, to the terminal under
 * the add-additional-data command as a packed TLV list.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddAdditionalDataRequest implements OutgoingRequest, TLVPackable {
    private static final Logger LOG = LoggerFactory.getLogger(AddAdditionalDataRequest.class);
    private byte[] additionalData;
    private String expireDate;

    public AddAdditionalDataRequest(byte[] additionalData, String expireDate) {
        this.additionalData = additionalData;
        this.expireDate = expireDate;
    }

    @Override
    public ManisonConstants getManisonCommandType() {
        return ManisonConstants.MANCMD_ADD_ADDITIONAL_DATA;
    }

    @Override
    public byte[] getTLVPack() {
        TLVList tlv = new TLVList();
        tlv.append(TLVTag.ADDITIONAL_DATA_PRIVATE.getId(), additionalData);
        // With no expiry date the tag is left out rather than sent empty.
        if (expireDate != null) {
            tlv.append(TLVTag.APPLICATION_EXPIRY_DATE.getId(), expireDate);
        }

        LOG.info(TLVTag.printableTlvList(tlv));

        return tlv.pack();
    }

    /**
     * Equality depends only on the additional data bytes; the expiry date is not compared.
     */
    @Override
    public boolean equals(Object obj){
    	if(!(obj instanceof AddAdditionalDataRequest))
    		return false;
    	AddAdditionalDataRequest aadr = (AddAdditionalDataRequest) obj;
    	byte[] otherArray = aadr.additionalData;

    	// Arrays of different length differ; equal lengths are then compared byte by byte.
    	if(otherArray.length != additionalData.length)
    		return false;

    	for(int i=0; i < otherArray.length; i++){
    		if(additionalData[i] != otherArray[i])
    			return false;
    	}
    	return true;

    }
}
