/*
 * Parses an incoming TLV byte block to pull out the phone number for voice authorization; all
 * parsing happens in the constructor, and the object then only exposes the result.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.tlv.TLVException;
import com.obvoza.pospay.client.telium.tlv.TLVHelper;

import org.jpos.iso.ISOException;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoiceAuthRequest {
    private static final Logger LOG = LoggerFactory.getLogger(VoiceAuthRequest.class);

    private String phoneNumber;

    public VoiceAuthRequest(byte[] data) {
        final TLVList tlv = new TLVList();
        try {
            // A malformed block makes jPOS throw ISOException, which is logged and rethrown as
            // TLVException, so no partly built object is returned.
            tlv.unpack(data);
        } catch (ISOException e) {
            LOG.debug("Could not parse TLV data", e);
            throw new TLVException("Could not parse TLV data", e);
        }

        parseVoiceAuthData(tlv);
        // The list is logged only after the phone number has been read from it.
        LOG.debug(TLVTag.printableTlvList(tlv));
    }

    private void parseVoiceAuthData(TLVList tlv) {
        TLVHelper tlvHelper = new TLVHelper();
        phoneNumber = tlvHelper.getString(tlv, TLVTag.VOICE_AUTH_PHONE_NUMBER);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
