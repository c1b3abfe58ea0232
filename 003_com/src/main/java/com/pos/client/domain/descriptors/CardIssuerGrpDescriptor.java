/*
 * Maps the CardIssuerGrp bean to its element with three children: the int IssGrp, a name shared
 * with CardIssuer and AidDefinition, and the string names GrpName and CardName.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class CardIssuerGrpDescriptor.
 */
public class CardIssuerGrpDescriptor extends XMLBeanDescriptor {

    public CardIssuerGrpDescriptor() {
        super(com.pos.client.domain.CardIssuerGrp.class, "CardIssuerGrp");
        addElement("IssGrp", java.lang.Integer.TYPE);
        addElement("GrpName", java.lang.String.class);
        addElement("CardName", java.lang.String.class);
    } //-- com.pos.client.domain.descriptors.CardIssuerGrpDescriptor()
}
