/*
 * Maps the XML protocol's condition-code strings ("00", "61", "62", "71", "72", "76", "77") to one
 * shared instance each, and pairs each with a sequence number. valueOf looks a string up in a
 * static table that init builds once, and toString gives the string back. readResolve sends
 * deserialized copies through the same lookup, so the shared instances stay the only ones.
 */
package com.pos.client.xml.protocol.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Класс, описывающий типы кодов условия XML протокола
 */
public class ConditionCodeType implements Serializable {
    /**
     * The int constants count positions in declaration order and are not the codes: VALUE_61_TYPE
     * is 1 while its string is "61".
     */
    public static final int VALUE_0_TYPE = 0;
    public static final ConditionCodeType VALUE_0 =
        new ConditionCodeType(VALUE_0_TYPE, "00");
    public static final int VALUE_61_TYPE = 1;
    public static final ConditionCodeType VALUE_61 =
        new ConditionCodeType(VALUE_61_TYPE, "61");
    public static final int VALUE_62_TYPE = 2;
    public static final ConditionCodeType VALUE_62 =
        new ConditionCodeType(VALUE_62_TYPE, "62");
    public static final int VALUE_71_TYPE = 3;
    public static final ConditionCodeType VALUE_71 =
        new ConditionCodeType(VALUE_71_TYPE, "71");
    public static final int VALUE_72_TYPE = 4;
    public static final ConditionCodeType VALUE_72 =
        new ConditionCodeType(VALUE_72_TYPE, "72");
    public static final int VALUE_76_TYPE = 5;
    public static final ConditionCodeType VALUE_76 =
        new ConditionCodeType(VALUE_76_TYPE, "76");
    public static final int VALUE_77_TYPE = 6;
    public static final ConditionCodeType VALUE_77 =
        new ConditionCodeType(VALUE_77_TYPE, "77");
    /**
     * This field must stay declared after the constants. Static initializers run top to bottom, so
     * an earlier call to init would pass null values, which Hashtable rejects with
     * NullPointerException.
     */
    private static Hashtable _memberTable = init();
    private final int type;
    private String stringValue = null;

    private ConditionCodeType(int type, String value) {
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
        members.put("00", VALUE_0);
        members.put("61", VALUE_61);
        members.put("62", VALUE_62);
        members.put("71", VALUE_71);
        members.put("72", VALUE_72);
        members.put("76", VALUE_76);
        members.put("77", VALUE_77);
        return members;
    }

    /**
     * Without this, deserializing would yield an object with the same string that is not identical
     * to the constant, and == checks against it would fail.
     */
    private Object readResolve() {
        return valueOf(this.stringValue);
    }

    public String toString() {
        return this.stringValue;
    }

    /**
     * The lookup is exact: valueOf("61") returns VALUE_61 with getType() 1, while "0" fails. A
     * null argument skips the lookup and throws with the message "null is not a valid
     * ConditionCodeType".
     */
    public static ConditionCodeType valueOf(String string) {
        Object obj = null;
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "" + string + " is not a valid ConditionCodeType";
            throw new IllegalArgumentException(err);
        }
        return ((ConditionCodeType) obj);
    }
}
