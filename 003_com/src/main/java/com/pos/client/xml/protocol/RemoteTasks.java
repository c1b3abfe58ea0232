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
 * Class RemoteTasks.
 */
public class RemoteTasks implements Serializable {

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

    public RemoteTasks() {
        super();
        // The list is always present; zero items is the valid empty state.
        this._items = new ArrayList();
    }


    //-----------/
    //- Methods -/
    //-----------/

    /**
     * @param vRemoteTasksItem
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addRemoteTasksItem(RemoteTasksItem vRemoteTasksItem)
            throws java.lang.IndexOutOfBoundsException {
        // Tasks are kept in the order added; nulls and duplicates are accepted.
        _items.add(vRemoteTasksItem);
    }

    /**
     * @param index
     * @param vRemoteTasksItem
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addRemoteTasksItem(int index, RemoteTasksItem vRemoteTasksItem)
            throws java.lang.IndexOutOfBoundsException {
        // The index may equal size to append; larger or negative values throw.
        _items.add(index, vRemoteTasksItem);
    }

    /**
     * Method enumerateRemoteTasksItem.
     *
     * @return an Enumeration over all RemoteTasksItem elements
     */
    public java.util.Enumeration enumerateRemoteTasksItem() {
        // Wraps the live list rather than a copy.
        return java.util.Collections.enumeration(_items);
    }

    /**
     * Method getRemoteTasksItem.
     *
     * @param index
     * @return the value of the RemoteTasksItem at the given index
     * @throws java.lang.IndexOutOfBoundsException if the index
     *                                             given is outside the bounds of the collection
     */
    public RemoteTasksItem getRemoteTasksItem(int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= _items.size())) {
            // The explicit check gives a message that names this accessor and the valid range.
            throw new IndexOutOfBoundsException("getRemoteTasksItem: Index value '" + index + "' not in range [0.." + (_items.size() - 1) + "]");
        }

        return (RemoteTasksItem) _items.get(index);
    }

    /**
     * Method getRemoteTasksItem. Returns the contents of the collection in an Array.
     *
     * @return this collection as an Array
     */
    public RemoteTasksItem[] getRemoteTasksItem() {
        RemoteTasksItem[] array = new RemoteTasksItem[0];
        // The typed zero-length array makes toArray return RemoteTasksItem[] rather than Object[].
        return (RemoteTasksItem[]) this._items.toArray(array);
    }

    /**
     * Method getRemoteTasksItemCount.
     *
     * @return the size of this collection
     */
    public int getRemoteTasksItemCount() {
        // Reflects the current list size, which is 0 after removeAll.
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
     * Method iterateRemoteTasksItem.
     *
     * @return an Iterator over all RemoteTasksItem elements
     */
    public java.util.Iterator iterateRemoteTasksItem() {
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

    public void removeAllRemoteTasksItem() {
        // Clears in place; the list object itself is kept.
        _items.clear();
    }

    /**
     * Method removeRemoteTasksItem.
     *
     * @param vRemoteTasksItem
     * @return true if the object was removed from the collection.
     */
    public boolean removeRemoteTasksItem(RemoteTasksItem vRemoteTasksItem) {
        // Without an overridden equals, only the same instance is removed.
        boolean removed = _items.remove(vRemoteTasksItem);
        return removed;
    }

    /**
     * Method removeRemoteTasksItemAt.
     *
     * @param index
     * @return the element removed from the collection
     */
    public RemoteTasksItem removeRemoteTasksItemAt(int index) {
        // No own bounds check; ArrayList throws on a bad index.
        Object obj = _items.remove(index);
        return (RemoteTasksItem) obj;
    }

    /**
     * @param index
     * @param vRemoteTasksItem
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void setRemoteTasksItem(int index, RemoteTasksItem vRemoteTasksItem)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= _items.size())) {
            throw new IndexOutOfBoundsException("setRemoteTasksItem: Index value '" + index + "' not in range [0.." + (_items.size() - 1) + "]");
        }

        _items.set(index, vRemoteTasksItem);
    }

    /**
     * @param vRemoteTasksItemArray
     */
    public void setRemoteTasksItem(RemoteTasksItem[] vRemoteTasksItemArray) {
        //-- copy array
        _items.clear();

        // The old tasks are dropped before copying, and a null array throws after clearing.
        for (int i = 0; i < vRemoteTasksItemArray.length; i++) {
            _items.add(vRemoteTasksItemArray[i]);
        }
    }

    /**
     * Method unmarshal.
     *
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.RemoteTasks
     */
    public static com.pos.client.xml.protocol.RemoteTasks unmarshal(Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.pos.client.xml.protocol.RemoteTasks) Unmarshaller.unmarshal(
                com.pos.client.xml.protocol.RemoteTasks.class, reader);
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
