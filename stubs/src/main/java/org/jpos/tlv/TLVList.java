/*
 * Stand-in for jPOS org.jpos.tlv.TLVList (jPOS itself is not used): an ordered list of BER-TLV
 * elements as used between the client and the payment terminal. Tags are written in as many
 * bytes as their value needs (e.g. 0x9F02 in two bytes); lengths in BER form (below 0x80 one
 * byte, else 0x81 or 0x82 followed by one or two length bytes).
 */
package org.jpos.tlv;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jpos.iso.ISOException;

public class TLVList {

    private final List<int[]> tags = new ArrayList<int[]>();
    private final List<byte[]> values = new ArrayList<byte[]>();

    public void append(int tag, byte[] value) {
        tags.add(new int[] { tag });
        values.add(value);
    }

    /**
     * @param value the value as hex digits, e.g. "2512" for the bytes 0x25 0x12
     */
    public void append(int tag, String value) {
        append(tag, hexToBytes(value));
    }

    /**
     * @return the value of the first element with the tag, or null
     */
    public byte[] getValue(int tag) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i)[0] == tag) {
                return values.get(i);
            }
        }
        return null;
    }

    public boolean hasTag(int tag) {
        return getValue(tag) != null;
    }

    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < tags.size(); i++) {
            int tag = tags.get(i)[0];
            byte[] value = values.get(i);
            for (int shift = 24; shift > 0; shift -= 8) {
                if ((tag >>> shift) != 0) {
                    out.write(tag >>> shift);
                }
            }
            out.write(tag);
            int length = value.length;
            if (length < 0x80) {
                out.write(length);
            } else if (length <= 0xFF) {
                out.write(0x81);
                out.write(length);
            } else {
                out.write(0x82);
                out.write(length >>> 8);
                out.write(length);
            }
            out.write(value, 0, length);
        }
        return out.toByteArray();
    }

    /**
     * Appends the elements read from the bytes.
     */
    public void unpack(byte[] buf) throws ISOException {
        int pos = 0;
        while (pos < buf.length) {
            int first = buf[pos++] & 0xFF;
            if (first == 0x00) {
                // padding between elements
                continue;
            }
            int tag = first;
            if ((first & 0x1F) == 0x1F) {
                int next;
                do {
                    if (pos >= buf.length) {
                        throw new ISOException("BAD TLV FORMAT - tag (" + Integer.toHexString(tag) + ") without length or value");
                    }
                    next = buf[pos++] & 0xFF;
                    tag = (tag << 8) | next;
                } while ((next & 0x80) != 0);
            }
            if (pos >= buf.length) {
                throw new ISOException("BAD TLV FORMAT - tag (" + Integer.toHexString(tag) + ") without length or value");
            }
            int length = buf[pos++] & 0xFF;
            if ((length & 0x80) != 0) {
                int count = length & 0x7F;
                if (count == 0 || count > 3 || pos + count > buf.length) {
                    throw new ISOException("BAD TLV FORMAT - invalid length for tag " + Integer.toHexString(tag));
                }
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (buf[pos++] & 0xFF);
                }
            }
            if (pos + length > buf.length) {
                throw new ISOException("BAD TLV FORMAT - tag (" + Integer.toHexString(tag) + ") length (" + length
                        + ") exceeds available data");
            }
            byte[] value = new byte[length];
            System.arraycopy(buf, pos, value, 0, length);
            pos += length;
            append(tag, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(Integer.toHexString(tags.get(i)[0]).toUpperCase()).append('=').append(bytesToHex(values.get(i)));
        }
        return "[" + sb + "]";
    }

    private static byte[] hexToBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
