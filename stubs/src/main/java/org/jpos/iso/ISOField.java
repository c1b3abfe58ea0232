/*
 * Stand-in for jPOS org.jpos.iso.ISOField (jPOS itself is not used): one string field of an
 * ISO 8583 message.
 */
package org.jpos.iso;

public class ISOField extends ISOComponent {

    private final int fieldNumber;
    private final String value;

    public ISOField(int fieldNumber, String value) {
        this.fieldNumber = fieldNumber;
        this.value = value;
    }

    @Override
    public int getKey() {
        return fieldNumber;
    }

    @Override
    public String getValue() {
        return value;
    }
}
