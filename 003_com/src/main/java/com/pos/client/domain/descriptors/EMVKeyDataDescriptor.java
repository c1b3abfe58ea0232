/*
 * Maps one EMVKeyData bean to its element. RID, CAPKI, Modulus and HashValue are registered as
 * text, while the hash algorithm, sign algorithm and exponent are registered as longs.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class EMVKeyDataDescriptor.
 */
public class EMVKeyDataDescriptor extends XMLBeanDescriptor {

    public EMVKeyDataDescriptor() {
        super(com.pos.client.domain.EMVKeyData.class, "EMVKeyData");
        addElement("RID", java.lang.String.class);
        // CAPKI is text here, whereas CAPKIListDescriptor registers its CAPKI entries as byte
        // arrays.
        addElement("CAPKI", java.lang.String.class);
        addElement("HashAlgorithm", java.lang.Long.TYPE);
        addElement("SignAlgorithm", java.lang.Long.TYPE);
        addElement("Modulus", java.lang.String.class);
        addElement("Exponent", java.lang.Long.TYPE);
        addElement("HashValue", java.lang.String.class);
    } //-- com.pos.client.domain.descriptors.EMVKeyDataDescriptor()
}
