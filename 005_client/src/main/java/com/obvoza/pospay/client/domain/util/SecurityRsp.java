/*
 * Abstract serializable holder for the four byte arrays of a security response, stored by
 * reference through the constructor or the setters; SecurityInfo reads them through the getters.
 */
package com.obvoza.pospay.client.domain.util;

import java.io.Serializable;

public abstract class SecurityRsp implements Serializable {
    private static final long serialVersionUID = 1L;
    private byte[] ctrlInfo = null;
    private byte[] smidField = null;
    private byte[] encSign = null;
    private byte[] encPIN = null;

    public SecurityRsp() {
    }

    public SecurityRsp(byte[] ctrlI, byte[] smidF, byte[] encS, byte[] encP) {
        ctrlInfo = ctrlI;
        smidField = smidF;
        encSign = encS;
        encPIN = encP;

    }

    public byte[] getCtrlInfo() {
        return ctrlInfo;
    }

    public byte[] getEncPIN() {
        return encPIN;
    }

    public byte[] getEncSign() {
        return encSign;
    }

    public byte[] getSmidField() {
        return smidField;
    }

    public void setCtrlInfo(byte[] ctrlI) {
        ctrlInfo = ctrlI;
    }

    public void setEncPIN(byte[] encP) {
        encPIN = encP;
    }

    public void setEncSign(byte[] encS) {
        encSign = encS;
    }

    public void setSmidField(byte[] smidF) {
        smidField = smidF;
    }

    /**
     * Replaces the smid field with a copy lacking its first numHeaderByte bytes, e.g. 5 bytes with
     * numHeaderByte 2 leaves the last 3; a null field is left alone. A count above the length
     * makes the new array size negative and throws NegativeArraySizeException.
     */
    public final void removeSMIDHeader(int numHeaderByte) {
        if (smidField == null) {
            return;
        }
        byte[] newByte = new byte[smidField.length - numHeaderByte];

        for (int i = 0; i < newByte.length; i++) {
            newByte[i] = smidField[numHeaderByte + i];
        }
        smidField = newByte;
    }

}
