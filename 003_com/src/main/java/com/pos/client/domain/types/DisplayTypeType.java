/*
 * Models a closed set of three display choices, BOTH, SHORT and LONG, as shared instances that
 * each pair an int code with a name. A name-keyed table backs string lookup and listing, and also
 * hands back the shared instance after Java deserialization.
 */
package com.pos.client.domain.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class DisplayTypeType implements Serializable {
    public final static int BOTH_TYPE = 0;
    
    public final static DisplayTypeType BOTH = 
        new DisplayTypeType(BOTH_TYPE, "BOTH");
    
    public final static int SHORT_TYPE = 1;
    
    public final static DisplayTypeType SHORT = 
        new DisplayTypeType(SHORT_TYPE, "SHORT");
    
    public final static int LONG_TYPE = 2;
    
    public final static DisplayTypeType LONG = 
        new DisplayTypeType(LONG_TYPE, "LONG");
    
    /**
     * Must stay below the three constants. Statics initialize top to bottom and Hashtable rejects
     * null values, so placing this line earlier would make class loading fail.
     */
    private static Hashtable _memberTable = init();
    
    private final int type;
    private String stringValue = null;
    
    private DisplayTypeType(final int type, final String value) {
        this.type = type;
        stringValue = value;
    }
    
    
    public static Enumeration enumerate() {
        return _memberTable.elements();
    }
    
    public int getType() {
        return this.type;
    }
    
    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("BOTH", BOTH);
        members.put("SHORT", SHORT);
        members.put("LONG", LONG);
        
        return members;
    }
    
    /**
     * Replaces a deserialized copy with the shared instance of the same name, so == comparisons
     * keep working.
     */
    private Object readResolve() {
        return valueOf(this.stringValue);
    }
    
    public String toString() {
        return this.stringValue;
    }
    
    /**
     * Lookup is exact and case-sensitive: "SHORT" gives SHORT, while "short", "MEDIUM" or null
     * throw IllegalArgumentException; null is tested first because Hashtable.get rejects a null
     * key.
     */
    public static DisplayTypeType valueOf(String string) {
        Object obj = null;
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "" + string + " is not a valid DisplayTypeType";
            throw new IllegalArgumentException(err);
        }
        return (DisplayTypeType)obj;
    }
}
