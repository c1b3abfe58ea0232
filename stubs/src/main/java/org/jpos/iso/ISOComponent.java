/*
 * Stand-in for jPOS org.jpos.iso.ISOComponent (jPOS itself is not used): a part of an ISO 8583
 * message that sits under a field number.
 */
package org.jpos.iso;

public abstract class ISOComponent {

    /**
     * @return the field number this component is stored under
     */
    public abstract int getKey();

    /**
     * @return the component's value
     */
    public abstract Object getValue();
}
