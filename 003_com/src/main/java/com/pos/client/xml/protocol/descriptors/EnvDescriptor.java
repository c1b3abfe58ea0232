/*
 * Maps the Env bean under the tag Env with two elements whose types, ConditionCodeType and
 * EntryModeType, come from the types package rather than being primitives or strings.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class EnvDescriptor.
 */
public class EnvDescriptor extends XMLBeanDescriptor {

    public EnvDescriptor() {
        super(com.pos.client.xml.protocol.Env.class, "Env");
        addElement("ConditionCode", com.pos.client.xml.protocol.types.ConditionCodeType.class);
        addElement("EntryMode", com.pos.client.xml.protocol.types.EntryModeType.class);
    } //-- com.pos.client.xml.protocol.descriptors.EnvDescriptor()
}
