/*
 * Gives a fixed set of four shared ServiceEnableType instances, keyed by the codes 0 to 3. Each
 * instance carries an int from getType and its code as text. valueOf looks a code up in a table
 * built once at class load. Deserialization also goes through valueOf, so the shared instances
 * stay unique.
 */
package com.pos.client.domain.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * How a card service may run: 0 disabled, 1 online only, 2 offline allowed, 3 manual offline only.
 */
public class ServiceEnableType implements Serializable {
    public static final int VALUE_0_TYPE = 0;
    public static final ServiceEnableType VALUE_0 =
        new ServiceEnableType(VALUE_0_TYPE, "0");
    public static final int VALUE_1_TYPE = 1;
    public static final ServiceEnableType VALUE_1 =
        new ServiceEnableType(VALUE_1_TYPE, "1");
    public static final int VALUE_2_TYPE = 2;
    public static final ServiceEnableType VALUE_2 =
        new ServiceEnableType(VALUE_2_TYPE, "2");
    public static final int VALUE_3_TYPE = 3;
    public static final ServiceEnableType VALUE_3 =
        new ServiceEnableType(VALUE_3_TYPE, "3");
    /**
     * This field must stay below the four constants. Static fields initialize in source order, so
     * an earlier init would see them as null, and Hashtable.put throws NullPointerException on a
     * null value.
     */
    private static Hashtable _memberTable = init();
    private final int type;
    private String stringValue = null;

    private ServiceEnableType(int type, String value) {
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
        members.put("3", VALUE_3);
        return members;
    }

    /**
     * Swaps a deserialized copy for the shared instance with the same code, so identity comparison
     * with VALUE_0 to VALUE_3 keeps working.
     */
    private Object readResolve() {
        return valueOf(this.stringValue);
    }

    public String toString() {
        return this.stringValue;
    }

    /**
     * Null and unknown codes both throw IllegalArgumentException. For example, valueOf("2")
     * returns VALUE_2, whose getType is 2, while valueOf("4") fails with "4 is not a valid
     * ServiceEnableType".
     */
    public static ServiceEnableType valueOf(String string) {
        Object obj = null;
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "" + string + " is not a valid ServiceEnableType";
            throw new IllegalArgumentException(err);
        }
        return ((ServiceEnableType) obj);
    }
}
