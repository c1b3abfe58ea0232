/*
 * Holds priority codes 0, 1 and 2 as shared instances, used for the Pri element of PendingRq.
 * Conversion from element text goes through valueOf, and toString gives the text to write; getType
 * gives the same number as an int.
 */
package com.pos.client.xml.protocol.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Priority of a pending request.
 */
public class PriType implements Serializable {
    public static final int VALUE_0_TYPE = 0;
    public static final PriType VALUE_0 =
        new PriType(VALUE_0_TYPE, "0");
    public static final int VALUE_1_TYPE = 1;
    public static final PriType VALUE_1 =
        new PriType(VALUE_1_TYPE, "1");
    public static final int VALUE_2_TYPE = 2;
    public static final PriType VALUE_2 =
        new PriType(VALUE_2_TYPE, "2");
    /**
     * Must follow the three constants: static initialisers run top to bottom, and init needs them
     * non-null, because Hashtable rejects null values.
     */
    private static Hashtable _memberTable = init();
    private final int type;
    private String stringValue = null;

    private PriType(int type, String value) {
        this.type = type;
        this.stringValue = value;
    }

    public int getType() {
        return this.type;
    }

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("0", VALUE_0);
        members.put("1", VALUE_1);
        members.put("2", VALUE_2);
        return members;
    }

    /**
     * After deserialisation the stored text is mapped back to the shared constant, so a
     * deserialised PriType still equals VALUE_0, VALUE_1 or VALUE_2 by identity.
     */
    private Object readResolve() {
        return valueOf(this.stringValue);
    }

    public String toString() {
        return this.stringValue;
    }

    /**
     * Only "0", "1" and "2" are accepted; valueOf("5") throws with "5 is not a valid PriType", and
     * null throws the same way.
     */
    public static PriType valueOf(String string) {
        Object obj = null;
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "" + string + " is not a valid PriType";
            throw new IllegalArgumentException(err);
        }
        return ((PriType) obj);
    }
}
