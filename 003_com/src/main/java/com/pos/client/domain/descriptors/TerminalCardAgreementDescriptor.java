/*
 * Maps the TerminalCardAgreement bean, nested in Service, to its element. The three rates are
 * registered as longs and RelativeRate as a double, all through the primitive TYPE constants.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class TerminalCardAgreementDescriptor.
 */
public class TerminalCardAgreementDescriptor extends XMLBeanDescriptor {

    public TerminalCardAgreementDescriptor() {
        super(com.pos.client.domain.TerminalCardAgreement.class, "TerminalCardAgreement");
        addElement("FixedRate", java.lang.Long.TYPE);
        addElement("MinimumRate", java.lang.Long.TYPE);
        addElement("MaximumRate", java.lang.Long.TYPE);
        addElement("RelativeRate", java.lang.Double.TYPE);
    } //-- com.pos.client.domain.descriptors.TerminalCardAgreementDescriptor()
}
