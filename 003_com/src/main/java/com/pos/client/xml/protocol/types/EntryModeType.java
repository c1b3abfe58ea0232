/*
 * Holds two shared instances for the card entry mode, written in XML as Automatic and Manual with
 * int codes 0 and 1. Element text is converted through valueOf and written back through toString.
 */
package com.pos.client.xml.protocol.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Card entry mode of a request: Automatic (card read) or Manual (keyed).
 */
public class EntryModeType implements Serializable {
    public static final int AUTOMATIC_TYPE = 0;
    public static final EntryModeType AUTOMATIC =
        new EntryModeType(AUTOMATIC_TYPE, "Automatic");
    public static final int MANUAL_TYPE = 1;
    public static final EntryModeType MANUAL =
        new EntryModeType(MANUAL_TYPE, "Manual");
    /**
     * Declared after AUTOMATIC and MANUAL so init sees both built; earlier, it would try to store
     * nulls and Hashtable.put would throw, failing class initialisation.
     */
    private static Hashtable _memberTable = init();
    private final int type;
    private String stringValue = null;

    private EntryModeType(int type, String value) {
        this.type = type;
        this.stringValue = value;
    }

    public int getType() {
        return this.type;
    }

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("Automatic", AUTOMATIC);
        members.put("Manual", MANUAL);
        return members;
    }

    /**
     * Replaces a deserialised copy with the shared constant for its text, keeping identity
     * comparisons valid.
     */
    private Object readResolve() {
        return valueOf(this.stringValue);
    }

    public String toString() {
        return this.stringValue;
    }

    /**
     * Matching is case-sensitive: "Manual" gives MANUAL with getType 1, but "manual" or null
     * throws IllegalArgumentException.
     */
    public static EntryModeType valueOf(String string) {
        Object obj = null;
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "" + string + " is not a valid EntryModeType";
            throw new IllegalArgumentException(err);
        }
        return ((EntryModeType) obj);
    }
}
