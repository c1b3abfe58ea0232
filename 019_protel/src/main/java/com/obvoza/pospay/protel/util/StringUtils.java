/*
 * Converts text to and from single bytes using a 95-entry table built once in the constructor. The
 * table maps each printable character from space to tilde onto its own ASCII code.
 * translateToAscii first rewrites a few accented letters and the platform line separator into
 * character-reference text. It then looks up each character of the result, so the output holds
 * only table bytes, and it prints every byte in hex to standard output. translateByteArray goes
 * the other way by searching the table for each byte, so references made on the way out come back
 * as their literal reference text, not as the original letters.
 */
package com.obvoza.pospay.protel.util;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    /**
     * Filled only by populateAsciiMapping from the constructor, and nothing here changes it
     * afterwards. Its 95 values are distinct, so each byte matches at most one key.
     */
    private Map<Character, Byte> asciiMapping;

    /**
     * The table must exist before either conversion method runs, since both dereference the field
     * without a check.
     */
    public StringUtils() {
        populateAsciiMapping();
    }

    /**
     * A character still outside the table after encoding makes get return null, and putting that
     * null into the buffer throws a NullPointerException. A null argument fails in the encoding
     * step. Example: "Hi" gives {72, 105}.
     */
    public byte[] translateToAscii(String string) {
        string = htmlEncodeSpecialCharacters(string);
        // Every remaining character becomes exactly one byte, so the encoded length is the exact
        // capacity. It must be measured after encoding because each replaced letter grows to eight
        // characters; for example, "ø" alone yields 8 bytes.
        ByteBuffer buf = ByteBuffer.allocate(string.length());
        // Counts from 1 so the newline below falls after the 5th, 10th, 15th and later printed
        // bytes.
        int i = 1;
        for (final Character c : string.toCharArray()) {
            buf.put(asciiMapping.get(c));
            // Writes a trace to standard output without affecting the returned array. The Byte is
            // unboxed to int for hex formatting, and every table value is positive, so no
            // sign-extended digits appear.
            System.out.print("0x" + Integer.toHexString(asciiMapping.get(c)) + ", ");

            if (i > 0 && i % 5 == 0) {
                System.out.print("\n");
            }
            i++;
        }

        // Position equals capacity here, so the backing array holds no unused trailing bytes.
        return buf.array();
    }

    /**
     * For each input byte, scans the key set for the key whose value equals it; == here compares
     * the unboxed numbers, not object identity. Bytes with no entry, such as 0 or any negative
     * byte, are skipped silently, so the result can be shorter than the input. Each byte costs up
     * to 95 comparisons.
     */
    public String translateByteArray(byte[] content) {
        StringBuffer buf = new StringBuffer();
        for (final byte b : content) {
            for (final Character c : asciiMapping.keySet()) {
                if (asciiMapping.get(c) == b) {
                    buf.append(c);
                    break;
                }
            }
        }
        return buf.toString();
    }

    /**
     * Each first argument is a regular expression. The line separator from the system property is
     * used as a pattern too, so where it is "\r\n" only that pair is replaced, and a lone "\n"
     * stays and is not in the table. The replacement strings contain no '$' or '\\', so they are
     * inserted literally.
     */
    protected String htmlEncodeSpecialCharacters(String content) {
        return content.replaceAll("æ", "&#x0091;")
                .replaceAll("ø", "&#x00f8;")
                .replaceAll("å", "&#x0086;")
                .replaceAll("Æ", "&#x00c6;")
                .replaceAll("Ø", "&#x00d8;")
                .replaceAll("Å", "&#x00c5;")
                .replaceAll(System.getProperty("line.separator"), "&#13;");
    }

    /**
     * Keys run from ' ' to '~', and each value equals the key's own code point, 32 through 126.
     * Control characters and letters outside ASCII, including those the encoding step replaces,
     * have no entry.
     */
    private void populateAsciiMapping() {
        asciiMapping = new HashMap<Character, Byte>();
        asciiMapping.put(' ', new Byte((byte) 32));
        asciiMapping.put('!', new Byte((byte) 33));
        asciiMapping.put('"', new Byte((byte) 34));
        asciiMapping.put('#', new Byte((byte) 35));
        asciiMapping.put('$', new Byte((byte) 36));
        asciiMapping.put('%', new Byte((byte) 37));
        asciiMapping.put('&', new Byte((byte) 38));
        asciiMapping.put('\'',new Byte((byte) 39));
        asciiMapping.put('(', new Byte((byte) 40));
        asciiMapping.put(')', new Byte((byte) 41));
        asciiMapping.put('*', new Byte((byte) 42));
        asciiMapping.put('+', new Byte((byte) 43));
        asciiMapping.put(',', new Byte((byte) 44));
        asciiMapping.put('-', new Byte((byte) 45));
        asciiMapping.put('.', new Byte((byte) 46));
        asciiMapping.put('/', new Byte((byte) 47));
        asciiMapping.put('0', new Byte((byte) 48));
        asciiMapping.put('1', new Byte((byte) 49));
        asciiMapping.put('2', new Byte((byte) 50));
        asciiMapping.put('3', new Byte((byte) 51));
        asciiMapping.put('4', new Byte((byte) 52));
        asciiMapping.put('5', new Byte((byte) 53));
        asciiMapping.put('6', new Byte((byte) 54));
        asciiMapping.put('7', new Byte((byte) 55));
        asciiMapping.put('8', new Byte((byte) 56));
        asciiMapping.put('9', new Byte((byte) 57));
        asciiMapping.put(':', new Byte((byte) 58));
        asciiMapping.put(';', new Byte((byte) 59));
        asciiMapping.put('<', new Byte((byte) 60));
        asciiMapping.put('=', new Byte((byte) 61));
        asciiMapping.put('>', new Byte((byte) 62));
        asciiMapping.put('?', new Byte((byte) 63));
        asciiMapping.put('@', new Byte((byte) 64));
        asciiMapping.put('A', new Byte((byte) 65));
        asciiMapping.put('B', new Byte((byte) 66));
        asciiMapping.put('C', new Byte((byte) 67));
        asciiMapping.put('D', new Byte((byte) 68));
        asciiMapping.put('E', new Byte((byte) 69));
        asciiMapping.put('F', new Byte((byte) 70));
        asciiMapping.put('G', new Byte((byte) 71));
        asciiMapping.put('H', new Byte((byte) 72));
        asciiMapping.put('I', new Byte((byte) 73));
        asciiMapping.put('J', new Byte((byte) 74));
        asciiMapping.put('K', new Byte((byte) 75));
        asciiMapping.put('L', new Byte((byte) 76));
        asciiMapping.put('M', new Byte((byte) 77));
        asciiMapping.put('N', new Byte((byte) 78));
        asciiMapping.put('O', new Byte((byte) 79));
        asciiMapping.put('P', new Byte((byte) 80));
        asciiMapping.put('Q', new Byte((byte) 81));
        asciiMapping.put('R', new Byte((byte) 82));
        asciiMapping.put('S', new Byte((byte) 83));
        asciiMapping.put('T', new Byte((byte) 84));
        asciiMapping.put('U', new Byte((byte) 85));
        asciiMapping.put('V', new Byte((byte) 86));
        asciiMapping.put('W', new Byte((byte) 87));
        asciiMapping.put('X', new Byte((byte) 88));
        asciiMapping.put('Y', new Byte((byte) 89));
        asciiMapping.put('Z', new Byte((byte) 90));
        asciiMapping.put('[', new Byte((byte) 91));
        asciiMapping.put('\\', new Byte((byte) 92));
        asciiMapping.put(']', new Byte((byte) 93));
        asciiMapping.put('^', new Byte((byte) 94));
        asciiMapping.put('_', new Byte((byte) 95));
        asciiMapping.put('`', new Byte((byte) 96));
        asciiMapping.put('a', new Byte((byte) 97));
        asciiMapping.put('b', new Byte((byte) 98));
        asciiMapping.put('c', new Byte((byte) 99));
        asciiMapping.put('d', new Byte((byte) 100));
        asciiMapping.put('e', new Byte((byte) 101));
        asciiMapping.put('f', new Byte((byte) 102));
        asciiMapping.put('g', new Byte((byte) 103));
        asciiMapping.put('h', new Byte((byte) 104));
        asciiMapping.put('i', new Byte((byte) 105));
        asciiMapping.put('j', new Byte((byte) 106));
        asciiMapping.put('k', new Byte((byte) 107));
        asciiMapping.put('l', new Byte((byte) 108));
        asciiMapping.put('m', new Byte((byte) 109));
        asciiMapping.put('n', new Byte((byte) 110));
        asciiMapping.put('o', new Byte((byte) 111));
        asciiMapping.put('p', new Byte((byte) 112));
        asciiMapping.put('q', new Byte((byte) 113));
        asciiMapping.put('r', new Byte((byte) 114));
        asciiMapping.put('s', new Byte((byte) 115));
        asciiMapping.put('t', new Byte((byte) 116));
        asciiMapping.put('u', new Byte((byte) 117));
        asciiMapping.put('v', new Byte((byte) 118));
        asciiMapping.put('w', new Byte((byte) 119));
        asciiMapping.put('x', new Byte((byte) 120));
        asciiMapping.put('y', new Byte((byte) 121));
        asciiMapping.put('z', new Byte((byte) 122));
        asciiMapping.put('{', new Byte((byte) 123));
        asciiMapping.put('|', new Byte((byte) 124));
        asciiMapping.put('}', new Byte((byte) 125));
        asciiMapping.put('~', new Byte((byte) 126));
    }
}
