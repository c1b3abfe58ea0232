/*
 * Maps the Terminal bean to its element and ties the other descriptors together. CardIssuer,
 * AidDefinition, CardIssuerGrp and Acquirer are registered through addElements. Merchant,
 * RemoteTask and EMVKeyDataTable are single nested beans, and the two PPP ids are ints.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class TerminalDescriptor.
 */
public class TerminalDescriptor extends XMLBeanDescriptor {

    public TerminalDescriptor() {
        super(com.pos.client.domain.Terminal.class, "Terminal");
        addElements("CardIssuer", com.pos.client.domain.CardIssuer.class);
        addElements("AidDefinition", com.pos.client.domain.AidDefinition.class);
        addElements("CardIssuerGrp", com.pos.client.domain.CardIssuerGrp.class);
        addElements("Acquirer", com.pos.client.domain.Acquirer.class);
        addElement("Merchant", com.pos.client.domain.Merchant.class);
        addElement("PPPMerchantId", java.lang.Integer.TYPE);
        addElement("PPPTerminalId", java.lang.Integer.TYPE);
        addElement("RemoteTask", com.pos.client.domain.RemoteTask.class);
        addElement("EMVKeyDataTable", com.pos.client.domain.EMVKeyDataTable.class);
    } //-- com.pos.client.domain.descriptors.TerminalDescriptor()
}
