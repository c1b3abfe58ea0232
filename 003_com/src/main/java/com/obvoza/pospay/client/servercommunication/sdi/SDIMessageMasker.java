/*
 * Writes a debug dump of a raw ISO message with fields 2 and 47 overwritten. It parses the bytes
 * through the formatter and dumps the parsed copy, so the bytes passed in are not changed.
 */
package com.obvoza.pospay.client.servercommunication.sdi;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("sdiMessageMasker")
public class SDIMessageMasker {

    private static final Logger LOG = LoggerFactory
            .getLogger(SDIMessageMasker.class);

    @Autowired
    private SDIMessageFormatter messageFormatter;
    private static final String[] MASKEDFIELDS = { "2", "47" };

    public void setMessageFormatter(SDIMessageFormatter messageFormatter) {
        this.messageFormatter = messageFormatter;
    }

    /**
     * Parse failures are logged as a warning and swallowed, so a message the packager cannot read
     * does not stop the send or receive that called this.
     */
    public void logMessage(byte[] data) {
        try {
            ISOMsg message = messageFormatter.parse(data);
            for (String s : MASKEDFIELDS) {
                // hasField takes a field number while set takes the field name as a string, hence
                // the parse.
                if (message.hasField(Integer.parseInt(s))) {
                    message.set(s, "Masked due to PCI");
                }
            }
            LOG.debug(getMessageAsXml(message));
        } catch (ISOException e) {
            LOG.warn("Failed to masked ISO field(s)", e);
        }

    }

    private String getMessageAsXml(ISOMsg message) {
        OutputStream os = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(os);
        message.dump(ps, "  ");
        return os.toString();
    }

}
