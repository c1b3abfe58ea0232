/*
 * Lists the thirteen response elements that can sit directly inside PPPrs, because PPPrsDescriptor
 * adds this descriptor as a container without an element of its own. Adm and NewSrv are plain text
 * values. The other eleven are nested beans, each built with its no-argument constructor when
 * parsed and stored through its setter. A new response type needs an entry here plus matching getX
 * and setX accessors on PPPrsChoice.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class PPPrsChoiceDescriptor.
 */
public class PPPrsChoiceDescriptor extends XMLBeanDescriptor {

    public PPPrsChoiceDescriptor() {
        super(com.pos.client.xml.protocol.PPPrsChoice.class, "PPPrsChoice");
        addElement("FinRs", com.pos.client.xml.protocol.FinRs.class);
        addElement("RevRs", com.pos.client.xml.protocol.RevRs.class);
        addElement("ErrorRs", com.pos.client.xml.protocol.ErrorRs.class);
        addElement("OffCleanRs", com.pos.client.xml.protocol.OffCleanRs.class);
        addElement("Adm", java.lang.String.class);
        addElement("NewSrv", java.lang.String.class);
        addElement("FinAdmRs", com.pos.client.xml.protocol.FinAdmRs.class);
        addElement("PingRs", com.pos.client.xml.protocol.PingRs.class);
        addElement("LoginRs", com.pos.client.xml.protocol.LoginRs.class);
        addElement("AddRs", com.pos.client.xml.protocol.AddRs.class);
        addElement("AsyncStartPaymentRs", com.pos.client.xml.protocol.AsyncStartPaymentRs.class);
        addElement("AsyncPaymentStatusRs", com.pos.client.xml.protocol.AsyncPaymentStatusRs.class);
        addElement("AsyncCancelPaymentRs", com.pos.client.xml.protocol.AsyncCancelPaymentRs.class);
    } //-- com.pos.client.xml.protocol.descriptors.PPPrsChoiceDescriptor()
}
