package com.pos.client.domain.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Language of a terminal model text, one shared instance per language code.
 */
public class Language implements Serializable {
    /**
     * Never shrinks: every code ever passed to valueOf stays registered.
     */
    private static Hashtable _memberTable = new Hashtable();
    private String stringValue = null;

    private Language(String value) {
        this.stringValue = value;
    }

    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    /**
     * Swaps a deserialized copy for the shared instance so == comparison still holds.
     */
    private Object readResolve() {
        return valueOf(this.stringValue);
    }

    public String toString() {
        return this.stringValue;
    }

    /**
     * Returns the shared instance for the code, creating it on first use. Null throws
     * IllegalArgumentException.
     */
    public static synchronized Language valueOf(String string) {
        if (string == null) {
            throw new IllegalArgumentException("null is not a valid Language");
        }
        // Because the method is synchronized, lookup and insert happen as one step, so two threads
        // asking for the same new code get one instance.
        Language language = (Language) _memberTable.get(string);
        if (language == null) {
            language = new Language(string);
            _memberTable.put(string, language);
        }
        return language;
    }
}
