/*
 * Maps the CardIssuer bean to the CardIssuer element by registering its child elements in one
 * constructor, each with the Java type its value is held in. Most entries are int, boolean or
 * String. Service is the only child registered through addElements, and it nests a bean laid out
 * by ServiceDescriptor.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class CardIssuerDescriptor.
 */
public class CardIssuerDescriptor extends XMLBeanDescriptor {

    public CardIssuerDescriptor() {
        super(com.pos.client.domain.CardIssuer.class, "CardIssuer");
        // IssGrp, AcqId and AcqIssId use the same names and int type as in
        // AidDefinitionDescriptor, and IssGrp also appears in CardIssuerGrpDescriptor.
        addElement("IssPPP", java.lang.Integer.TYPE);
        addElement("IssGrp", java.lang.Integer.TYPE);
        addElement("AcqId", java.lang.Integer.TYPE);
        addElement("AcqIssId", java.lang.Integer.TYPE);
        addElement("Track", java.lang.Integer.TYPE);
        addElement("PANrule", java.lang.Integer.TYPE);
        addElement("PANPos1", java.lang.Integer.TYPE);
        addElement("PANPos2", java.lang.Integer.TYPE);
        // BINrule is registered as a long, not an int like the other rule fields, so its value is
        // held in 64 bits.
        addElement("BINrule", java.lang.Long.TYPE);
        // BINstart and BINstop are kept as strings rather than parsed as numbers.
        addElement("BINstart", java.lang.String.class);
        addElement("BINstop", java.lang.String.class);
        addElement("Verif", java.lang.Integer.TYPE);
        addElement("MACalg", java.lang.Integer.TYPE);
        addElement("ScrRule", java.lang.Integer.TYPE);
        addElement("ScrVal1", java.lang.Integer.TYPE);
        addElement("ScrCh", java.lang.String.class);
        addElement("OffLim", java.lang.Integer.TYPE);
        addElement("OffPh", java.lang.String.class);
        addElement("OffHours", java.lang.Integer.TYPE);
        addElement("OffMax", java.lang.Integer.TYPE);
        // These flags are primitive booleans, so they are registered through Boolean.TYPE.
        addElement("ExpDateReq", java.lang.Boolean.TYPE);
        addElement("CvcReq", java.lang.Boolean.TYPE);
        addElement("CtrlDigitRule", java.lang.Boolean.TYPE);
        addElement("CtrlDigitPOS1", java.lang.Integer.TYPE);
        addElement("ExpireRule", java.lang.Integer.TYPE);
        addElement("ExpirePOS1", java.lang.Integer.TYPE);
        addElement("ExpireLen", java.lang.Integer.TYPE);
        addElement("ManEntryAllowed", java.lang.Boolean.TYPE);
        addElement("MagEntryAllowed", java.lang.Boolean.TYPE);
        addElement("ChipEntryAllowed", java.lang.Boolean.TYPE);
        addElement("ScannerEntryAllowed", java.lang.Boolean.TYPE);
        addElement("PreAuthAdjustLimit", java.lang.Integer.TYPE);
        // Service sits between the entry limits and ServerTimeOut, and it is the one child in this
        // list added with addElements.
        addElements("Service", com.pos.client.domain.Service.class);
        addElement("ServerTimeOut", java.lang.Integer.TYPE);
        addElement("SelectionPriority", java.lang.Integer.TYPE);
        addElement("UsingServiceCode", java.lang.Boolean.TYPE);
        addElement("AccountSelection", java.lang.Boolean.TYPE);
        addElement("PanLenStart", java.lang.Integer.TYPE);
        addElement("PanLenStop", java.lang.Integer.TYPE);
        addElement("OnlyOnline", java.lang.Boolean.TYPE);
        addElement("Nationality", java.lang.Integer.TYPE);
        addElement("SecurityRule", java.lang.Integer.TYPE);
    } //-- com.pos.client.domain.descriptors.CardIssuerDescriptor()
}
