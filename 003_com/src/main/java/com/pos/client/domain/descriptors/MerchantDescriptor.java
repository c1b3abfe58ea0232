/*
 * Maps the Merchant bean to its element with eight children: text for Name and Address, a long for
 * MerchantId and ints for the rest.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class MerchantDescriptor.
 */
public class MerchantDescriptor extends XMLBeanDescriptor {

    public MerchantDescriptor() {
        super(com.pos.client.domain.Merchant.class, "Merchant");
        // MerchantId alone is a long; OrgNum, Currency and the counts and limits below are ints.
        addElement("MerchantId", java.lang.Long.TYPE);
        addElement("OrgNum", java.lang.Integer.TYPE);
        addElement("Name", java.lang.String.class);
        addElement("Address", java.lang.String.class);
        addElement("Currency", java.lang.Integer.TYPE);
        addElement("MaxAccumulatedMagAmount", java.lang.Integer.TYPE);
        addElement("MaxNumberOfTransactions", java.lang.Integer.TYPE);
        addElement("MaxNumberOfMagTransactions", java.lang.Integer.TYPE);
    } //-- com.pos.client.domain.descriptors.MerchantDescriptor()
}
