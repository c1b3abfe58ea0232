package com.obvoza.pospay.client.util;

import java.io.File;
import java.util.Properties;

/**
 * Properties that also take typed values, each stored as its text.
 */
public class TypedProperties extends Properties {

    private static final long serialVersionUID = 1L;

    /**
     * Stores the file as its path.
     */
    public Object setProperty(String key, File value) {
        // Keeps the path as given, so a relative path stays relative. A null file throws
        // NullPointerException.
        return setProperty(key, value.getPath());
    }
}
