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
 * Class ReconSequence.
 */
public class ReconSequence implements Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _items.
     */
    private List _items;


    //----------------/
    //- Constructors -/
    //----------------/

    public ReconSequence() {
        super();
        // Always non-null from construction on; an empty list means the sequence has no items.
        this._items = new ArrayList();
    }


    //-----------/
    //- Methods -/
    //-----------/

    /**
     * @param vReconSequenceItem
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addReconSequenceItem(ReconSequenceItem vReconSequenceItem)
            throws java.lang.IndexOutOfBoundsException {
        // Items are kept in insertion order; null and repeated items are accepted.
        _items.add(vReconSequenceItem);
    }

    /**
     * @param index
     * @param vReconSequenceItem
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addReconSequenceItem(int index, ReconSequenceItem vReconSequenceItem)
            throws java.lang.IndexOutOfBoundsException {
        // Shifts later items one place right; index must be between 0 and size inclusive.
        _items.add(index, vReconSequenceItem);
    }

    /**
     * Method enumerateReconSequenceItem.
     *
     * @return an Enumeration over all ReconSequenceItem elements
     */
    public java.util.Enumeration enumerateReconSequenceItem() {
        // The enumeration reads the live list, so changing the list while enumerating has
        // undefined results.
        return java.util.Collections.enumeration(_items);
    }

    /**
     * Method getReconSequenceItem.
     *
     * @param index
     * @return the value of the ReconSequenceItem at the given index
     * @throws java.lang.IndexOutOfBoundsException if the index
     *                                             given is outside the bounds of the collection
     */
    public ReconSequenceItem getReconSequenceItem(int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= _items.size())) {
            // With two items, index 2 fails and the message reports the range [0..1].
            throw new IndexOutOfBoundsException("getReconSequenceItem: Index value '" + index + "' not in range [0.." + (_items.size() - 1) + "]");
        }

        return (ReconSequenceItem) _items.get(index);
    }

    /**
     * Method getReconSequenceItem. Returns the contents of the collection in an Array.
     *
     * @return this collection as an Array
     */
    public ReconSequenceItem[] getReconSequenceItem() {
        ReconSequenceItem[] array = new ReconSequenceItem[0];
        // Returns a fresh array, so the caller may change it without affecting this sequence.
        return (ReconSequenceItem[]) this._items.toArray(array);
    }

    /**
     * Method getReconSequenceItemCount.
     *
     * @return the size of this collection
     */
    public int getReconSequenceItemCount() {
        return this._items.size();
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateReconSequenceItem.
     *
     * @return an Iterator over all ReconSequenceItem elements
     */
    public java.util.Iterator iterateReconSequenceItem() {
        // Iterator remove works on the underlying list, but other changes during iteration throw
        // ConcurrentModificationException.
        return _items.iterator();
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

    public void removeAllReconSequenceItem() {
        // Empties the sequence in place; references to the list held elsewhere see the change.
        _items.clear();
    }

    /**
     * Method removeReconSequenceItem.
     *
     * @param vReconSequenceItem
     * @return true if the object was removed from the collection.
     */
    public boolean removeReconSequenceItem(ReconSequenceItem vReconSequenceItem) {
        // Matches by equals; because the item class does not override it, matching is by identity.
        boolean removed = _items.remove(vReconSequenceItem);
        return removed;
    }

    /**
     * Method removeReconSequenceItemAt.
     *
     * @param index
     * @return the element removed from the collection
     */
    public ReconSequenceItem removeReconSequenceItemAt(int index) {
        Object obj = _items.remove(index);
        // Returns the removed item, and the following items shift down one place.
        return (ReconSequenceItem) obj;
    }

    /**
     * @param index
     * @param vReconSequenceItem
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void setReconSequenceItem(int index, ReconSequenceItem vReconSequenceItem)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= _items.size())) {
            // The check runs before set, so a bad index leaves the list unchanged.
            throw new IndexOutOfBoundsException("setReconSequenceItem: Index value '" + index + "' not in range [0.." + (_items.size() - 1) + "]");
        }

        _items.set(index, vReconSequenceItem);
    }

    /**
     * @param vReconSequenceItemArray
     */
    public void setReconSequenceItem(ReconSequenceItem[] vReconSequenceItemArray) {
        //-- copy array
        _items.clear();

        for (int i = 0; i < vReconSequenceItemArray.length; i++) {
            // Copies references, not items, so later changes to an element show up in both places.
            _items.add(vReconSequenceItemArray[i]);
        }
    }

    /**
     * Method unmarshal.
     *
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.ReconSequence
     */
    public static com.pos.client.xml.protocol.ReconSequence unmarshal(Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.pos.client.xml.protocol.ReconSequence) Unmarshaller.unmarshal(
                com.pos.client.xml.protocol.ReconSequence.class, reader);
    }

    /**
     * Method validate.
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator =
                new org.exolab.castor.xml.Validator();
        // A new Validator is made on each call; nothing is kept between validations.
        validator.validate(this);
    }

}
