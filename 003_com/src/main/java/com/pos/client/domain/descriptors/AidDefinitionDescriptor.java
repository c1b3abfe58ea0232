/*
 * Describes how an AidDefinition bean maps to XML. The constructor binds the class to the element
 * name AidDefinition, then registers each child element name with its Java type: primitive fields
 * through the wrapper TYPE constants, text and nested beans through their class.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AidDefinitionDescriptor.
 */
public class AidDefinitionDescriptor extends XMLBeanDescriptor {

    public AidDefinitionDescriptor() {
        super(com.pos.client.domain.AidDefinition.class, "AidDefinition");
        addElement("IssGrp", java.lang.Integer.TYPE);
        addElement("AcqId", java.lang.Integer.TYPE);
        addElement("AcqIssId", java.lang.Integer.TYPE);
        addElement("AID", java.lang.String.class);
        addElement("ApplicationVersion", java.lang.Integer.TYPE);
        addElement("PartialAid", java.lang.Boolean.TYPE);
        addElement("FloorLimit", java.lang.Integer.TYPE);
        addElement("ThresholdValue", java.lang.Integer.TYPE);
        addElement("TargetPercentage", java.lang.Integer.TYPE);
        addElement("MaxTargetPercentage", java.lang.Integer.TYPE);
        addElement("TacDenial", java.lang.String.class);
        addElement("TacOnline", java.lang.String.class);
        addElement("TacDefault", java.lang.String.class);
        addElement("OfflineMode", java.lang.Integer.TYPE);
        // Service is the one entry here registered with addElements rather than addElement, and it
        // takes the Service bean type, which ServiceDescriptor lays out in turn.
        addElements("Service", com.pos.client.domain.Service.class);
        // CAPKIList nests a further bean, whose own layout CAPKIListDescriptor gives.
        addElement("CAPKIList", com.pos.client.domain.CAPKIList.class);
    } //-- com.pos.client.domain.descriptors.AidDefinitionDescriptor()
}
