package com.obvoza.pospay.protel.communication;

import com.obvoza.pospay.protel.exception.EncodeException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.springframework.stereotype.Component;

/**
 * Encodes packet text to bytes, US-ASCII by default, followed by a terminating zero byte.
 */
@Component
public class DataPacketEncoderImpl implements DataPacketEncoder {
    private final static String DEFAULT_ENCODING = "US-ASCII";
    private final String encoding;

    public DataPacketEncoderImpl() {
        this.encoding = DEFAULT_ENCODING;
    }

    public DataPacketEncoderImpl(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public byte[] encode(DataPacket dataPacket) throws EncodeException {
        try {
            // The letters must be replaced by references before encoding. Otherwise a non-ASCII
            // letter fails with the default US-ASCII charset and an EncodeException is thrown.
            String content = toUnicode((String) dataPacket.getXmlContent());
            final CharsetEncoder encoder = Charset.forName(encoding).newEncoder();
            ByteBuffer buf = encoder.encode(CharBuffer.wrap(content));

            return addEndOfMessageMarker(buf);
        } catch (CharacterCodingException e) {
            throw new EncodeException("Failed to encode data", e);
        }
    }

    /**
     * Adds end of message marker to the message: one byte of 0x00.
     *
     * @param buf message
     * @return byte[] array of bytes with one extra position
     */
    private byte[] addEndOfMessageMarker(ByteBuffer buf) {
        // Copies only up to the limit, because the backing array of the encoder's buffer can be
        // larger than the encoded content.
        int length = buf.limit();
        byte[] newArray = new byte[length + 1];
        for (int i = 0; i < length; i++) {
            newArray[i] = buf.get(i);
        }
        // Add one byte of 0x00
        newArray[length] = 0;

        return newArray;
    }

    /**
     * Overridable method that replaces Scandinavian letters with the character references &#xNN;
     * used by the PMS, and the line separator with &#13;.
     *
     * @param content message text
     * @return text with the letters replaced
     */
    protected String toUnicode(String content) {
        // The line separator is passed to replaceAll as a regular expression; "\n" and "\r\n" both
        // match literally. These references must stay the exact inverse of those in the decoder's
        // fromUnicode.
        return content
                .replaceAll("æ", "&#x0091;")
                .replaceAll("ä", "&#x00e4;")
                .replaceAll("ø", "&#x00f8;")
                .replaceAll("ö", "&#x00f6;")
                .replaceAll("Ö", "&#x00d6;")
                .replaceAll("å", "&#x0086;")
                .replaceAll("Æ", "&#x00c6;")
                .replaceAll("Ä", "&#x00c4;")
                .replaceAll("Ø", "&#x00d8;")
                .replaceAll("Å", "&#x00c5;")
                .replaceAll(System.getProperty("line.separator"), "&#13;");
    }
}
