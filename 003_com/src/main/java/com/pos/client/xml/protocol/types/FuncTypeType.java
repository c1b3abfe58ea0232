/*
 * Names the function kinds a request can call in the XML protocol: eleven strings from "Model" to
 * "UpdateKey", each bound to one shared instance and an int from 0 to 10. init fills a static
 * table keyed by those strings. valueOf reads that table, and toString returns the string.
 * readResolve swaps a deserialized copy for the shared instance, so identity comparison keeps
 * working after serialization.
 */
package com.pos.client.xml.protocol.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Класс, который описывает тип вызываемой функции
 */
public class FuncTypeType implements Serializable {
    /**
     * The ints follow declaration order and are what getType returns; for example, DOWNLOADFILE is
     * 8. A constant left out of init cannot be reached through valueOf or enumerate.
     */
    public final static int MODEL_TYPE = 0;
    public final static FuncTypeType MODEL =
        new FuncTypeType(MODEL_TYPE, "Model");
    public final static int LOG_TYPE = 1;
    public final static FuncTypeType LOG = new FuncTypeType(LOG_TYPE, "Log");
    public final static int SOFTWARE_TYPE = 2;
    public final static FuncTypeType SOFTWARE =
        new FuncTypeType(SOFTWARE_TYPE, "Software");
    public final static int VERSION_TYPE = 3;
    public final static FuncTypeType VERSION =
        new FuncTypeType(VERSION_TYPE, "Version");
    public final static int ADDMERCHANT_TYPE = 4;
    public final static FuncTypeType ADDMERCHANT =
        new FuncTypeType(ADDMERCHANT_TYPE, "AddMerchant");
    public final static int CLIENTFILES_TYPE = 5;
    public final static FuncTypeType CLIENTFILES =
        new FuncTypeType(CLIENTFILES_TYPE, "ClientFiles");
    public final static int PROPERTIES_TYPE = 6;
    public final static FuncTypeType PROPERTIES =
        new FuncTypeType(PROPERTIES_TYPE, "Properties");
    public final static int MODEL2_TYPE = 7;
    public final static FuncTypeType MODEL2 =
        new FuncTypeType(MODEL2_TYPE, "Model2");
    public final static int DOWNLOADFILE_TYPE = 8;
    public final static FuncTypeType DOWNLOADFILE =
        new FuncTypeType(DOWNLOADFILE_TYPE, "DownloadFile");
    public final static int UPDATECERTIFICATE_TYPE = 9;
    public final static FuncTypeType UPDATECERTIFICATE =
        new FuncTypeType(UPDATECERTIFICATE_TYPE, "UpdateCertificate");
    public final static int UPDATEKEY_TYPE = 10;
    public final static FuncTypeType UPDATEKEY =
        new FuncTypeType(UPDATEKEY_TYPE, "UpdateKey");
    /**
     * This is declared after every constant so that init sees them all built. Placing it earlier
     * would pass null values to Hashtable.put, which throws NullPointerException and fails class
     * initialization.
     */
    private static Hashtable _memberTable = init();
    private final int type;
    private String stringValue = null;

    private FuncTypeType(int type, String value) {
        this.type = type;
        this.stringValue = value;
    }

    /**
     * Returns the shared instances in hashtable order, which need not match declaration order.
     */
    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    public int getType() {
        return this.type;
    }

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("Model", MODEL);
        members.put("Log", LOG);
        members.put("Software", SOFTWARE);
        members.put("Version", VERSION);
        members.put("AddMerchant", ADDMERCHANT);
        members.put("ClientFiles", CLIENTFILES);
        members.put("Properties", PROPERTIES);
        members.put("Model2", MODEL2);
        members.put("DownloadFile", DOWNLOADFILE);
        members.put("UpdateCertificate", UPDATECERTIFICATE);
        members.put("UpdateKey", UPDATEKEY);
        return members;
    }

    private Object readResolve() {
        return valueOf(this.stringValue);
    }

    public String toString() {
        return this.stringValue;
    }

    /**
     * Keys are case-sensitive: "Model2" gives MODEL2 with type 7, but "model2" or null throws
     * IllegalArgumentException naming the rejected value.
     */
    public static FuncTypeType valueOf(String string) {
        Object obj = null;
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "" + string + " is not a valid FuncTypeType";
            throw new IllegalArgumentException(err);
        }
        return (FuncTypeType) obj;
    }

}
