/*
 * Stand-in for jPOS org.jpos.iso.ISOMsg (jPOS itself is not used): an ISO 8583 message as a map
 * of field number to value, packed and unpacked by its ISOPackager.
 */
package org.jpos.iso;

import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

public class ISOMsg extends ISOComponent {

    private final Map<Integer, ISOComponent> fields = new TreeMap<Integer, ISOComponent>();
    private ISOPackager packager;

    public void setPackager(ISOPackager packager) {
        this.packager = packager;
    }

    public void set(ISOComponent c) throws ISOException {
        fields.put(c.getKey(), c);
    }

    /**
     * @param fpath the field number
     */
    public void set(String fpath, String value) throws ISOException {
        int fieldNumber;
        try {
            // Unlike jPOS, which reads a dotted path such as "48.1" as a sub-field, this stub
            // takes only a plain field number; other text throws ISOException.
            fieldNumber = Integer.parseInt(fpath);
        } catch (NumberFormatException e) {
            throw new ISOException("Invalid field number: " + fpath, e);
        }
        if (value == null) {
            fields.remove(fieldNumber);
        } else {
            set(new ISOField(fieldNumber, value));
        }
    }

    public boolean hasField(int fieldNumber) {
        return fields.containsKey(fieldNumber);
    }

    public boolean hasFields(int[] fieldNumbers) {
        for (int fieldNumber : fieldNumbers) {
            if (!hasField(fieldNumber)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the field's value, or null when the field is not set
     */
    public String getString(int fieldNumber) {
        ISOComponent c = fields.get(fieldNumber);
        return c == null ? null : String.valueOf(c.getValue());
    }

    /**
     * @return the highest field number set, 0 when only the MTI or nothing is set
     */
    public int getMaxField() {
        return fields.isEmpty() ? 0 : ((TreeMap<Integer, ISOComponent>) fields).lastKey();
    }

    public byte[] pack() throws ISOException {
        if (packager == null) {
            throw new ISOException("No packager set");
        }
        return packager.pack(this);
    }

    /**
     * @return the number of bytes consumed
     */
    public int unpack(byte[] b) throws ISOException {
        if (packager == null) {
            throw new ISOException("No packager set");
        }
        return packager.unpack(this, b);
    }

    public void dump(PrintStream p, String indent) {
        p.println(indent + "<isomsg>");
        for (ISOComponent c : fields.values()) {
            p.println(indent + "  <field id=\"" + c.getKey() + "\" value=\"" + c.getValue() + "\"/>");
        }
        p.println(indent + "</isomsg>");
    }

    @Override
    public int getKey() {
        return -1;
    }

    @Override
    public Object getValue() {
        return this;
    }
}
