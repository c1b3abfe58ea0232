/*
 * Serializable value holder for card data: type, source, and raw status and data byte arrays, kept
 * by reference and printed by toString.
 */
package com.obvoza.pospay.client.pinpad.util;

import java.io.Serializable;

public class Card implements Serializable {
    private static final long serialVersionUID = -1051581187974285396L;

    /**
     * Named type values 2 and 3; nothing here checks cardType against them, and the no-argument
     * constructor leaves it 0.
     */
    public static final int CARD_TYPE_ORG_TR2 = 2;
    public static final int CARD_TYPE_ORG_TR3 = 3;

    private int cardType;
    private int cardSource;
    private byte[] status;
    private byte[] data;

    public Card() {
    }

    /**
     * No copies or checks are made: null arrays are accepted, and the arrays stay shared with the
     * caller.
     */
    public Card(int cardType, int cardSource, byte[] status, byte[] data) {
        this.cardType = cardType;
        this.cardSource = cardSource;
        this.status = status;
        this.data = data;
    }

    public int getCardSource() {
        return cardSource;
    }

    public int getCardType() {
        return cardType;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getStatus() {
        return status;
    }

    public void setCardSource(int i) {
        cardSource = i;
    }

    public void setCardType(int i) {
        cardType = i;
    }

    public void setData(byte[] bs) {
        data = bs;
    }

    public void setStatus(byte[] bs) {
        status = bs;
    }

    /**
     * Shows status as signed decimal bytes separated by spaces, and data decoded as text with the
     * platform default charset; either part is left out when null.
     */
    public String toString() {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append("cardType = ");
        strBuf.append(cardType);
        strBuf.append(", cardSource = ");
        strBuf.append(cardSource);
        if (status != null) {
            strBuf.append(", status = ");
            for (int i = 0; i < status.length; i++) {
                strBuf.append(status[i]);
                strBuf.append(" ");
            }
        }

        if (data != null) {
            strBuf.append(", data = ");
            strBuf.append(new String(data));
        }
        return strBuf.toString();
    }
}
