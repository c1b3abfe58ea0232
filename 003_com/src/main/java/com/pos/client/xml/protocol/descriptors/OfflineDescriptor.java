/*
 * Binds Offline to two primitive elements, NumOfTries and IsManual; the boolean is read through
 * getIsManual, or isIsManual when no getter exists.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class OfflineDescriptor.
 */
public class OfflineDescriptor extends XMLBeanDescriptor {

    public OfflineDescriptor() {
        super(com.pos.client.xml.protocol.Offline.class, "Offline");
        addElement("NumOfTries", java.lang.Integer.TYPE);
        addElement("IsManual", java.lang.Boolean.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.OfflineDescriptor()
}
