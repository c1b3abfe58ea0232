/*
 * Lists the payment verification methods the XML protocol carries (NONE, PIN, SIGN, CONFIRM and
 * MOBILE) as shared instances with ints 0 to 4. The string table built by init backs valueOf.
 * readResolve routes deserialized objects through valueOf, so they resolve to those same
 * instances.
 */
package com.pos.client.xml.protocol.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Класс, который описывает тип верификации платежа
 */
public class VerifMethType implements Serializable {
    private final int type;
    private String stringValue = null;
    public final static int NONE_TYPE = 0;
    public final static VerifMethType NONE =
        new VerifMethType(NONE_TYPE, "NONE");
    public final static int PIN_TYPE = 1;
    public final static VerifMethType PIN = new VerifMethType(PIN_TYPE, "PIN");
    public final static int SIGN_TYPE = 2;
    public final static VerifMethType SIGN =
        new VerifMethType(SIGN_TYPE, "SIGN");
    public final static int CONFIRM_TYPE = 3;
    public final static VerifMethType CONFIRM =
        new VerifMethType(CONFIRM_TYPE, "CONFIRM");
    public final static int MOBILE_TYPE = 4;
    public final static VerifMethType MOBILE =
        new VerifMethType(MOBILE_TYPE, "MOBILE");
    /**
     * This is initialized after the five constants, so each put receives a built instance rather
     * than null, which Hashtable would refuse.
     */
    private static Hashtable _memberTable = init();

    private VerifMethType(int type, String value) {
        this.type = type;
        this.stringValue = value;
    }

    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    public int getType() {
        return this.type;
    }

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("NONE", NONE);
        members.put("PIN", PIN);
        members.put("SIGN", SIGN);
        members.put("CONFIRM", CONFIRM);
        members.put("MOBILE", MOBILE);
        return members;
    }

    /**
     * Returning the table's instance keeps a deserialized PIN identical to the constant PIN; a
     * string absent from the table makes valueOf throw instead.
     */
    private Object readResolve() {
        return valueOf(this.stringValue);
    }

    public String toString() {
        return this.stringValue;
    }

    /**
     * valueOf("PIN") returns PIN, whose getType() is 1; "pin" or null fails with
     * IllegalArgumentException.
     */
    public static VerifMethType valueOf(String string) {
        Object obj = null;
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "" + string + " is not a valid VerifMethType";
            throw new IllegalArgumentException(err);
        }
        return (VerifMethType) obj;
    }

}
