/*
 * Converts between raw ISO 8583 bytes and jPOS ISOMsg objects with the one injected packager, so
 * the channel and the masker parse and format with the same wire layout.
 */
package com.obvoza.pospay.client.servercommunication.sdi;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISOPackager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("sdiMessageFormatter")
public class SDIMessageFormatter {
    
    private static final Logger LOG=LoggerFactory.getLogger(SDIMessageFormatter.class);
    @Autowired
    @Qualifier("packager")
    private ISOPackager packager;
    
    public void setPackager(ISOPackager packager) {
        this.packager = packager;
    }

    /**
     * Builds a fresh message bound to the packager and unpacks into it; bytes left after what the
     * packager consumed are not an error and only produce a warning.
     */
    public ISOMsg parse(byte[] data) throws ISOException {
        ISOMsg isoMsg = new ISOMsg();
        isoMsg.setPackager(packager);
        int usedBytes=isoMsg.unpack(data);
        if(usedBytes<data.length){
            LOG.warn(usedBytes + " bytes not parsed when construction sdi message");
        }
        return isoMsg;
    }

    /**
     * Rebinds the caller's message to this packager before packing, so that message keeps this
     * packager afterwards.
     */
    public byte[] format(ISOMsg msg) throws ISOException {
        msg.setPackager(packager);
        return msg.pack();
    }

}
