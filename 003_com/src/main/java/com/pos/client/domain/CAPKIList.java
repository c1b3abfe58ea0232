/*
 * Holds the ordered list of byte-array CAPKI entries carried inside an AidDefinition, with Castor
 * hooks to read, validate and write it as XML. The one list is created in the constructor and
 * every accessor works on it directly, so an empty object reports a count of 0 instead of failing.
 * Indexed reads and replacements check bounds themselves, while indexed inserts and removals rely
 * on ArrayList's own checks.
 */
package com.pos.client.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Domain class for CAPKI list inside AidDefinition.
 * 
 *
 */
public class CAPKIList implements java.io.Serializable {

    /**
	 * Field _CAPKIList
	 */
    private List _CAPKIList;

    public CAPKIList() {
        super();
        // Creating the list here keeps it non-null for every method; setCAPKI(byte[][]) refills it
        // rather than replacing it.
        _CAPKIList = new ArrayList();
    }

    public void addCAPKI(byte[] vCAPKI)
    throws java.lang.IndexOutOfBoundsException
    {
        // The array reference itself is stored, so later writes to the caller's array show up in
        // this list.
        _CAPKIList.add(vCAPKI);
    }

    /**
	 * Method addCAPKI
	 * 
	 * 
	 * 
	 * @param index
	 * @param vCAPKI
	 */
    public void addCAPKI(int index, byte[] vCAPKI)
    throws java.lang.IndexOutOfBoundsException
    {
        // The index may run from 0 to the count inclusive; an index equal to the count appends.
        _CAPKIList.add(index, vCAPKI);
    }

    
    public Enumeration enumerateCAPKI()
    {
        return Collections.enumeration(_CAPKIList);
    }

    public byte[] getCAPKI(int index)
    throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if (index < 0 || index >= this._CAPKIList.size()) {
            // For a list of two entries, index 2 reports [0..1]; on an empty list the range reads
            // [0..-1].
            throw new IndexOutOfBoundsException("getCAPKI: Index value '" + index + "' not in range [0.." + (this._CAPKIList.size() - 1) + "]");
        }

        return (byte[]) _CAPKIList.get(index);
    }

    public byte[][] getCAPKI()
    {
        byte[][] array = new byte[0][];
        // toArray copies the list's references into a new byte[][] sized to the list; the inner
        // arrays are shared, not copied.
        return (byte[][]) this._CAPKIList.toArray(array);
    }

    public int getCAPKICount()
    {
        return this._CAPKIList.size();
    }

    public boolean isValid()
    {
        try {
            this.validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    public java.util.Iterator iterateCAPKI()
    {
        return _CAPKIList.iterator();
    }

    public void marshal(java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    public void marshal(org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    public void removeAllCAPKI()
    {
        _CAPKIList.clear();
    }

    public boolean removeCAPKI(byte[] vCAPKI)
    {
        boolean removed = _CAPKIList.remove(vCAPKI);
        // Java arrays compare by identity, so an entry is removed only when the same array object
        // is passed; an array holding equal bytes returns false.
        return removed;
    }

    public byte[] removeCAPKIAt(int index)
    {
        Object obj = this._CAPKIList.remove(index);
        // ArrayList raises IndexOutOfBoundsException for a bad index, and later entries shift down
        // by one.
        return (byte[]) obj;
    }

    public void setCAPKI(int index, byte[] vCAPKI)
    throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if (index < 0 || index >= this._CAPKIList.size()) {
            throw new IndexOutOfBoundsException("setCAPKI: Index value '" + index + "' not in range [0.." + (this._CAPKIList.size() - 1) + "]");
        }

        this._CAPKIList.set(index, vCAPKI);
    }

    public void setCAPKI(byte[][] vCAPKIArray)
    {
        //-- copy array
        _CAPKIList.clear();

        // The list was cleared first, so the given arrays replace all existing entries, each
        // stored without copying.
        for (int i = 0; i < vCAPKIArray.length; i++) {
            this._CAPKIList.add(vCAPKIArray[i]);
        }
    }

    public static com.pos.client.domain.CAPKIList unmarshal(java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (com.pos.client.domain.CAPKIList) org.exolab.castor.xml.Unmarshaller.unmarshal(com.pos.client.domain.CAPKIList.class, reader);
    }

    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
