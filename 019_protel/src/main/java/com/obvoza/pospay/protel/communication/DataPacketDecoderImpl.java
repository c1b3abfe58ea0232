/*
 * Decodes raw bytes into a string packet using a configurable charset, US-ASCII by default, then
 * replaces the PMS character references with letters. Decoding is strict, so a byte the charset
 * cannot map fails the whole packet instead of being replaced.
 */
package com.obvoza.pospay.protel.communication;

import com.obvoza.pospay.protel.exception.DecodeException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.springframework.stereotype.Component;

@Component
public class DataPacketDecoderImpl implements DataPacketDecoder {
    private final static String DEFAULT_ENCODING = "US-ASCII";
    private String encoding;

    public DataPacketDecoderImpl() {
        this.encoding = DEFAULT_ENCODING;
    }

    public DataPacketDecoderImpl(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public DataPacket<String> decode(byte[] bytes) throws DecodeException {
        try {
            DataPacketImpl dataPacket = new DataPacketImpl();
            final CharsetDecoder decoder = Charset.forName(encoding).newDecoder();
            CharBuffer buf = decoder.decode(ByteBuffer.wrap(bytes));
            dataPacket.setXmlContent(fromUnicode(buf.toString()));

            return dataPacket;
        } catch (CharacterCodingException e) {
            throw new DecodeException("Unable to decode data from PMS", e);
        }
    }

    /**
     * Overridable method that replaces the character references &#xNN; used by the PMS with the
     * Scandinavian letters they stand for, and &#13; with the line separator.
     *
     * @param content decoded message text
     * @return text with the references replaced
     */
    protected String fromUnicode(String content) {
        // Each replaceAll treats its first argument as a regular expression, and these patterns
        // hold no special characters. For example, "a&#13;b" becomes "a", then the platform line
        // separator, then "b".
        return content
                .replaceAll("&#x0091;", "æ")
                .replaceAll("&#x00e4;", "ä")
                .replaceAll("&#x00f8;", "ø")
                .replaceAll("&#x00f6;", "ö")
                .replaceAll("&#x0086;", "å")
                .replaceAll("&#x00c6;", "Æ")
                .replaceAll("&#x00c4;", "Ä")
                .replaceAll("&#x00d8;", "Ø")
                .replaceAll("&#x00d6;", "Ö")
                .replaceAll("&#x00c5;", "Å")
                .replaceAll("&#13;", System.getProperty("line.separator"));
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
