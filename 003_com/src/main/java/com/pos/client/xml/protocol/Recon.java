package com.pos.client.xml.protocol;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.ContentHandler;

/**
 * Class Recon.
 */
public class Recon implements Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    private long _totalAm;

    /**
     * keeps track of state for field: _totalAm
     */
    private boolean _has_totalAm;

    /**
     * Field _reconSequenceList.
     */
    private List _reconSequenceList;


    //----------------/
    //- Constructors -/
    //----------------/

    public Recon() {
        super();
        // The list is created here and never replaced, so every accessor can assume it is
        // non-null; an object starts with zero sequences.
        this._reconSequenceList = new ArrayList();
    }


    //-----------/
    //- Methods -/
    //-----------/

    /**
     * @param vReconSequence
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addReconSequence(ReconSequence vReconSequence)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end; the list does not reject null or duplicate entries, so both are
        // stored as given.
        _reconSequenceList.add(vReconSequence);
    }

    /**
     * @param index
     * @param vReconSequence
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addReconSequence(int index, ReconSequence vReconSequence)
            throws java.lang.IndexOutOfBoundsException {
        // Index may equal the current size to append; anything outside 0..size makes ArrayList
        // throw IndexOutOfBoundsException.
        _reconSequenceList.add(index, vReconSequence);
    }

    public void deleteTotalAm() {
        // Only clears the presence flag; getTotalAm keeps returning the last value set, so callers
        // must check hasTotalAm first.
        this._has_totalAm = false;
    }

    /**
     * Method enumerateReconSequence.
     *
     * @return an Enumeration over all ReconSequence elements
     */
    public java.util.Enumeration enumerateReconSequence() {
        return java.util.Collections.enumeration(_reconSequenceList);
    }

    /**
     * Method getReconSequence.
     *
     * @param index
     * @return the value of the ReconSequence at the given index
     * @throws java.lang.IndexOutOfBoundsException if the index
     *                                             given is outside the bounds of the collection
     */
    public ReconSequence getReconSequence(int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= _reconSequenceList.size())) {
            // On an empty list the message shows the range as [0..-1], since size minus one is -1.
            throw new IndexOutOfBoundsException("getReconSequence: Index value '" + index + "' not in range [0.." + (_reconSequenceList.size() - 1) + "]");
        }

        return (ReconSequence) _reconSequenceList.get(index);
    }

    /**
     * Method getReconSequence. Returns the contents of the collection in an Array.
     *
     * @return this collection as an Array
     */
    public ReconSequence[] getReconSequence() {
        ReconSequence[] array = new ReconSequence[0];
        // The zero-length array only supplies the element type; toArray allocates a new array of
        // the right size, so changing the result does not change the list.
        return (ReconSequence[]) this._reconSequenceList.toArray(array);
    }

    /**
     * Method getReconSequenceCount.
     *
     * @return the size of this collection
     */
    public int getReconSequenceCount() {
        return this._reconSequenceList.size();
    }

    /**
     * Returns the value of field 'totalAm'.
     *
     * @return the value of field 'TotalAm'.
     */
    public long getTotalAm() {
        // A long defaults to 0, so 0 here is ambiguous between "set to zero" and "never set";
        // hasTotalAm tells them apart.
        return this._totalAm;
    }

    /**
     * Method hasTotalAm.
     *
     * @return true if the field TotalAm has been set
     */
    public boolean hasTotalAm() {
        return this._has_totalAm;
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Castor reports schema violations by throwing, which this method turns into a
            // boolean.
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateReconSequence.
     *
     * @return an Iterator over all ReconSequence elements
     */
    public java.util.Iterator iterateReconSequence() {
        return _reconSequenceList.iterator();
    }

    /**
     * Method marshal.
     *
     * @param out
     */
    public void marshal(Writer out)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     *
     * @param handler
     */
    public void marshal(ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    public void removeAllReconSequence() {
        _reconSequenceList.clear();
    }

    /**
     * Method removeReconSequence.
     *
     * @param vReconSequence
     * @return true if the object was removed from the collection.
     */
    public boolean removeReconSequence(ReconSequence vReconSequence) {
        // Removes only the first element equal to the argument; returns false if none matched.
        boolean removed = _reconSequenceList.remove(vReconSequence);
        return removed;
    }

    /**
     * Method removeReconSequenceAt.
     *
     * @param index
     * @return the element removed from the collection
     */
    public ReconSequence removeReconSequenceAt(int index) {
        // Unlike the indexed getter and setter there is no bounds check here, so a bad index fails
        // with ArrayList's own exception.
        Object obj = _reconSequenceList.remove(index);
        return (ReconSequence) obj;
    }

    /**
     * @param index
     * @param vReconSequence
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void setReconSequence(int index, ReconSequence vReconSequence)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= _reconSequenceList.size())) {
            throw new IndexOutOfBoundsException("setReconSequence: Index value '" + index + "' not in range [0.." + (_reconSequenceList.size() - 1) + "]");
        }

        _reconSequenceList.set(index, vReconSequence);
    }

    /**
     * @param vReconSequenceArray
     */
    public void setReconSequence(ReconSequence[] vReconSequenceArray) {
        //-- copy array
        _reconSequenceList.clear();

        // The list is cleared before the loop, so a null array throws after the old contents are
        // already gone.
        for (int i = 0; i < vReconSequenceArray.length; i++) {
            _reconSequenceList.add(vReconSequenceArray[i]);
        }
    }

    /**
     * Sets the value of field 'totalAm'.
     *
     * @param totalAm the value of field 'totalAm'.
     */
    public void setTotalAm(long totalAm) {
        this._totalAm = totalAm;
        // Setting the flag here is what lets the field show as present even when the value is 0.
        this._has_totalAm = true;
    }

    /**
     * Method unmarshal.
     *
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.Recon
     */
    public static com.pos.client.xml.protocol.Recon unmarshal(Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds the object from the XML and may throw if the document does not match the
        // mapping.
        return (com.pos.client.xml.protocol.Recon) Unmarshaller.unmarshal(
                com.pos.client.xml.protocol.Recon.class, reader);
    }

    /**
     * Method validate.
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator =
                new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
