/*
 * Maps the CardData bean under the tag CardData with two nested bean elements, Automatic and
 * Manual, each registered by its bean class rather than a simple type.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class CardDataDescriptor.
 */
public class CardDataDescriptor extends XMLBeanDescriptor {

    public CardDataDescriptor() {
        super(com.pos.client.xml.protocol.CardData.class, "CardData");
        addElement("Automatic", com.pos.client.xml.protocol.Automatic.class);
        addElement("Manual", com.pos.client.xml.protocol.Manual.class);
    } //-- com.pos.client.xml.protocol.descriptors.CardDataDescriptor()
}
