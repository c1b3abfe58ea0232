/*
 * Stand-in for a jPOS ISO 8583 packager (jPOS itself is not used); the class behind the "packager"
 * bean that SDIMessageFormatter is given. Wire layout: the MTI (field 0) as 4 ASCII characters,
 * the bitmap as 16 hex characters (bit 1 set when fields 65-128 follow, then 16 more hex
 * characters), then each present field as a 3-digit ASCII length and its ISO-8859-1 text.
 */
package org.jpos.iso.packager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISOPackager;

public class AsciiVarPackager implements ISOPackager {

    private static final int MTI_LENGTH = 4;

    @Override
    public byte[] pack(ISOComponent c) throws ISOException {
        ISOMsg m = (ISOMsg) c;
        String mti = m.getString(0);
        if (mti == null || mti.length() != MTI_LENGTH) {
            throw new ISOException("Invalid MTI: " + mti);
        }
        int maxField = m.getMaxField();
        if (maxField > 128) {
            throw new ISOException("Field out of range: " + maxField);
        }
        boolean secondary = maxField > 64;
        long[] words = new long[secondary ? 2 : 1];
        if (secondary) {
            words[0] |= 1L << 63;
        }
        for (int i = 2; i <= maxField; i++) {
            if (m.hasField(i)) {
                words[(i - 1) / 64] |= 1L << (63 - (i - 1) % 64);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, mti);
        for (long word : words) {
            write(out, String.format("%016X", word));
        }
        for (int i = 2; i <= maxField; i++) {
            if (m.hasField(i)) {
                byte[] value = m.getString(i).getBytes(StandardCharsets.ISO_8859_1);
                if (value.length > 999) {
                    throw new ISOException("Field " + i + " too long: " + value.length);
                }
                write(out, String.format("%03d", value.length));
                out.write(value, 0, value.length);
            }
        }
        return out.toByteArray();
    }

    @Override
    public int unpack(ISOComponent c, byte[] b) throws ISOException {
        ISOMsg m = (ISOMsg) c;
        int pos = 0;
        m.set(new ISOField(0, read(b, pos, MTI_LENGTH)));
        pos += MTI_LENGTH;
        long primary = parseHex(read(b, pos, 16));
        pos += 16;
        long[] words = { primary, 0L };
        if ((primary & (1L << 63)) != 0) {
            words[1] = parseHex(read(b, pos, 16));
            pos += 16;
        }
        for (int i = 2; i <= 128; i++) {
            if ((words[(i - 1) / 64] & (1L << (63 - (i - 1) % 64))) != 0) {
                int length;
                try {
                    length = Integer.parseInt(read(b, pos, 3));
                } catch (NumberFormatException e) {
                    throw new ISOException("Invalid length of field " + i, e);
                }
                pos += 3;
                m.set(new ISOField(i, read(b, pos, length)));
                pos += length;
            }
        }
        return pos;
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    private static String read(byte[] b, int pos, int length) throws ISOException {
        if (pos + length > b.length) {
            throw new ISOException("Message truncated at offset " + pos);
        }
        return new String(b, pos, length, StandardCharsets.ISO_8859_1);
    }

    private static long parseHex(String hex) throws ISOException {
        try {
            return Long.parseUnsignedLong(hex, 16);
        } catch (NumberFormatException e) {
            throw new ISOException("Invalid bitmap: " + hex, e);
        }
    }
}
