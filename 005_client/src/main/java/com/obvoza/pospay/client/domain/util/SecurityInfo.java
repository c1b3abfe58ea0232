/*
 * Holds the control, key, encrypted-sign and encrypted-PIN byte arrays taken from a SecurityRsp,
 * plus a separately set status, and renders them as strings. Binary fields are shown as uppercase
 * hex through bytesToHexStr, while the control info is turned into text byte by byte; each string
 * getter returns null when its array is null.
 */
package com.obvoza.pospay.client.domain.util;

public class SecurityInfo {
    private byte[] secInfo = null;
    private byte[] keyInfo = null;
    private byte[] encSign = null;
    private byte[] encPIN = null;
    private int status;

    /**
     * Keeps the response's arrays by reference, so later changes to them show here; the key info
     * comes from the response's smid field, and status is not set, so it stays 0.
     */
    public SecurityInfo(SecurityRsp ppSecurityResponse) {
        secInfo = ppSecurityResponse.getCtrlInfo();
        setKeyInfo(ppSecurityResponse.getSmidField());
        setEncSign(ppSecurityResponse.getEncSign());
        setEncPIN(ppSecurityResponse.getEncPIN());
    }

    public SecurityInfo() {
    }

    public byte[] getSecInfo() {
        return secInfo;
    }

    public byte[] getEncPIN() {
        return encPIN;
    }

    public byte[] getEncSign() {
        return encSign;
    }

    public byte[] getKeyInfo() {
        return keyInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setEncPIN(byte[] encPIN) {
        this.encPIN = encPIN;
    }

    public void setEncSign(byte[] encSign) {
        this.encSign = encSign;
    }

    public void setKeyInfo(byte[] keyInfo) {
        this.keyInfo = keyInfo;
    }

    /**
     * Casts each byte straight to a char, so negative bytes become chars U+FF80 to U+FFFF instead
     * of being decoded with a charset; a null array gives an empty string.
     */
    private String createStringFromArray(byte[] array) {
        StringBuffer strBuf = new StringBuffer();
        if (array != null)
        {
            for (int i = 0; i < array.length; i++) {
                strBuf.append((char) array[i]);
            }
        }
        return strBuf.toString();
    }

    public String getEncPinStr() {
        if (encPIN == null) {
            return null;
        } else {
            return bytesToHexStr(encPIN);
        }
    }

    /**
     * Pads the hex text to at least 8 bytes: a 3-byte sign {0x12,0x34,0x56} gives "123456" plus
     * five "00" pairs, 16 characters in all; longer arrays are left as they are.
     */
    public String getEncSignStr() {
        if (encSign == null) {
            return null;
        } else {
            String hexStr = bytesToHexStr(encSign);
            if (encSign.length < 8) {
                for (int i = encSign.length; i < 8; i++) {
                    hexStr += "00";
                }
            }
            return hexStr;
        }
    }

    public String getKeyInfoStr() {
        if (keyInfo == null) {
            return null;
        } else {
            return bytesToHexStr(keyInfo);
        }
    }

    public String getSecInfoStr() {
        if (secInfo == null) {
            return null;
        } else {
            return createStringFromArray(secInfo);
        }
    }

    /**
     * Each byte yields two chars, high nibble first; the unsigned shift plus the 0x0f mask keeps
     * the index in 0..15 for negative bytes, so -1 (0xFF) becomes "FF".
     */
    public static final String bytesToHexStr(byte[] bcd) {
        if (bcd == null) {
            return null;
        }

        StringBuffer s = new StringBuffer(bcd.length * 2);

        for (int i = 0; i < bcd.length; i++) {
            s.append(bcdLookup[(bcd[i] >>> 4) & 0x0f]);
            s.append(bcdLookup[bcd[i] & 0x0f]);
        }

        return s.toString();
    }

    private static final char[] bcdLookup =
        {
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'A',
            'B',
            'C',
            'D',
            'E',
            'F' };

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Appends the arrays themselves, so the output shows array identity strings, not their
     * contents.
     */
    public String toString() {
        String nl = System.getProperty("line.separator");
        StringBuffer buf = new StringBuffer(500);
        buf.append("secInfo=" + getSecInfo() + nl);
        buf.append("encPIN=" + getEncPIN() + nl);
        buf.append("encSign=" + getEncSign() + nl);
        buf.append("keyInfo=" + getKeyInfo() + nl);
        buf.append("status=" + getStatus() + nl);
        return buf.toString();
    }
}
