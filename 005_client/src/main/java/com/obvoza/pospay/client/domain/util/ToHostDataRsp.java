/*
 * Concrete SecurityRsp that adds only a debug toString.
 */
package com.obvoza.pospay.client.domain.util;

public class ToHostDataRsp extends SecurityRsp {
    private static final long serialVersionUID = 1L;

    /**
     * Lists control info, smid field and encrypted sign as signed decimal byte values separated by
     * spaces, each part starting with ", " and skipped when null; the encrypted PIN is never
     * printed, and an all-null response gives an empty string.
     */
    public String toString() {
        StringBuffer strBuf = new StringBuffer();

        if (getCtrlInfo() != null) {
            strBuf.append(", ctrlInfo = ");
            for (int i = 0; i < getCtrlInfo().length; i++) {
                strBuf.append(getCtrlInfo()[i]);
                strBuf.append(" ");
            }
        }

        if (getSmidField() != null) {
            strBuf.append(", smidField = ");
            for (int i = 0; i < getSmidField().length; i++) {
                strBuf.append(getSmidField()[i]);
                strBuf.append(" ");
            }
        }

        if (getEncSign() != null) {
            strBuf.append(", encSign = ");
            for (int i = 0; i < getEncSign().length; i++) {
                strBuf.append(getEncSign()[i]);
                strBuf.append(" ");
            }
        }

        return strBuf.toString();
    }

}
