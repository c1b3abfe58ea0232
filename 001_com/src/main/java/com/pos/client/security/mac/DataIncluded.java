package com.pos.client.security.mac;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class DataIncluded.
 */
public class DataIncluded implements java.io.Serializable
{
   // --------------------------/
   // - Class/Member Variables -/
   // --------------------------/

   /**
    * Order of te data element in the string.
    * 
    */
   private int _order;

   /**
    * keeps track of state for field: _order
    */
   private boolean _has_order;

   /**
    * Data element that should be included in the
    * MAC calculation. This can either be a field
    * in the normal or additional request, or it is
    * the body of the request.
    * 
    */
   private String _tag;

   /**
    * Tag is a field in the normal or additional
    * request and need formatting before adding to
    * MAC calculation string.
    * 
    */
   private Format _format;

   /**
    * Holds the Subfields in insertion order; it is never null because the constructor creates it.
    */
   private java.util.List<Subfields> _subfieldsList;


      //----------------/
     //- Constructors -/
    //----------------/

   public DataIncluded() 
   {
     super();
       _subfieldsList = new ArrayList<Subfields>();
   }


      //-----------/
     //- Methods -/
    //-----------/

   /**
    * 
    * 
    * @param vSubfields
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public void addSubfields(final Subfields vSubfields)
      throws java.lang.IndexOutOfBoundsException 
   {
      // Appends to the end; no bounds check applies here.
      _subfieldsList.add(vSubfields);
   }

   /**
    * 
    * 
    * @param index
    * @param vSubfields
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public void addSubfields(
           final int index,
           final Subfields vSubfields)
      throws java.lang.IndexOutOfBoundsException 
   {
      // The list throws if index is below 0 or above the current size; an index equal to the size
      // appends.
      _subfieldsList.add(index, vSubfields);
   }

   public void deleteOrder()
   {
      // Only clears the flag; getOrder still returns the last value set.
      this._has_order= false;
   }

   /**
    * Method enumerateSubfields.
    * 
    * @return an Enumeration over all Subfields
    * elements
    */
   public java.util.Enumeration<? extends Subfields> enumerateSubfields()
   {
      return Collections.enumeration(_subfieldsList);
   }

   /**
    * Returns the value of field 'format'. The field
    * 'format' has the following description: Tag is a field
    * in the normal or additional request and need
    * formatting before adding to MAC calculation string.
    * 
    * 
    * @return the value of field 'Format'.
    */
   public Format getFormat()
   {
      return this._format;
   }

   /**
    * Returns the value of field 'order'. The field 'order'
    * has the following description: Order of te data element
    * in the string.
    * 
    * 
    * @return the value of field 'Order'.
    */
   public int getOrder()
   {
      return this._order;
   }

   /**
    * 
    * 
    * @param index
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public Subfields getSubfields(final int index)
      throws java.lang.IndexOutOfBoundsException 
   {
      //-- check bounds for index
      if (index < 0 || index >= _subfieldsList.size()) {
         // Message example: index 3 with 2 entries reports range [0..1], and an empty list reports
         // [0..-1].
         throw new IndexOutOfBoundsException("getSubfields: Index value '" + index + "' not in range [0.." + (_subfieldsList.size() - 1) + "]");
      }

      return (Subfields) _subfieldsList.get(index);
   }

   /**
    * Method getSubfields.Returns the contents of the
    * collection in an Array.  <p>Note:  Just in case the
    * collection contents are changing in another thread, we
    * pass a 0-length Array of the correct type into the API
    * call.  This way we <i>know</i> that the Array returned
    * is of exactly the correct length.
    * 
    * @return this collection as an Array
    */
   public Subfields[] getSubfields()
   {
      Subfields[] array = new Subfields[0];
      // Returns a new array, so changes to it do not change the list.
      return (Subfields[]) this._subfieldsList.toArray(array);
   }

   /**
    * Method getSubfieldsCount.
    * 
    * @return the size of this collection
    */
   public int getSubfieldsCount()
   {
      return this._subfieldsList.size();
   }

   /**
    * Returns the value of field 'tag'. The field 'tag' has the
    * following description: Data element that should be
    * included in the MAC calculation. This can either be a
    * field in the normal or additional request, or it is the
    * body of the request.
    * 
    * 
    * @return the value of field 'Tag'.
    */
   public String getTag()
   {
      return this._tag;
   }

   /**
    * Method hasOrder.
    * 
    * @return true if at least one Order has been added
    */
   public boolean hasOrder()
   {
      // False until setOrder is called, and again after deleteOrder.
      return this._has_order;
   }

   /**
    * Method isValid.
    * 
    * @return true if this object is valid according to the schema
    */
   public boolean isValid()
   {
      try {
         validate();
      } catch (org.exolab.castor.xml.ValidationException vex) {
         // Any validation failure becomes false; the reason is lost.
         return false;
      }
      return true;
   }

   /**
    * Method iterateSubfields.
    * 
    * @return an Iterator over all Subfields
    * elements
    */
   public Iterator<? extends Subfields> iterateSubfields()
   {
      return this._subfieldsList.iterator();
   }

   /**
    * Method marshal.
    * 
    * @param out
    */
   public void marshal(final java.io.Writer out)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
   {
      Marshaller.marshal(this, out);
   }

   /**
    * Method marshal.
    * 
    * @param handler
    */
   public void marshal(final org.xml.sax.ContentHandler handler)
      throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
   {
      Marshaller.marshal(this, handler);
   }

   public void removeAllSubfields()
   {
      this._subfieldsList.clear();
   }

   /**
    * Method removeSubfields.
    * 
    * @param vSubfields
    * @return true if the object was removed from the collection.
    */
   public boolean removeSubfields(final Subfields vSubfields)
   {
      boolean removed = _subfieldsList.remove(vSubfields);
      return removed;
   }

   /**
    * Method removeSubfieldsAt.
    * 
    * @param index
    * @return the element removed from the collection
    */
   public Subfields removeSubfieldsAt(final int index)
   {
      // The list throws IndexOutOfBoundsException for a bad index; no own check here.
      java.lang.Object obj = this._subfieldsList.remove(index);
      return (Subfields) obj;
   }

   /**
    * Sets the value of field 'format'. The field 'format' has
    * the following description: Tag is a field in the normal
    * or additional request and need formatting before adding
    * to MAC calculation string.
    * 
    * 
    * @param format the value of field 'format'.
    */
   public void setFormat(final Format format)
   {
      this._format = format;
   }

   /**
    * Sets the value of field 'order'. The field 'order' has the
    * following description: Order of te data element in the
    * string.
    * 
    * 
    * @param order the value of field 'order'.
    */
   public void setOrder(final int order)
   {
      this._order = order;
      // The flag lets an unset order be told apart from an order of 0.
      this._has_order = true;
   }

   /**
    * 
    * 
    * @param index
    * @param vSubfields
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public void setSubfields(
           final int index,
           final Subfields vSubfields)
      throws java.lang.IndexOutOfBoundsException 
   {
      //-- check bounds for index
      if (index < 0 || index >= _subfieldsList.size()) {
         throw new IndexOutOfBoundsException("setSubfields: Index value '" + index + "' not in range [0.." + (_subfieldsList.size() - 1) + "]");
      }

      // Replaces an existing entry; it cannot grow the list.
      _subfieldsList.set(index, vSubfields);
   }

   /**
    * 
    * 
    * @param vSubfieldsArray
    */
   public void setSubfields(final Subfields[] vSubfieldsArray)
   {
      //-- copy array
      _subfieldsList.clear();

      // A null array throws after the list is already cleared, leaving it empty.
      for (int i = 0; i < vSubfieldsArray.length; i++) {
            this._subfieldsList.add(vSubfieldsArray[i]);
      }
   }

   /**
    * Sets the value of field 'tag'. The field 'tag' has the
    * following description: Data element that should be
    * included in the MAC calculation. This can either be a
    * field in the normal or additional request, or it is the
    * body of the request.
    * 
    * 
    * @param tag the value of field 'tag'.
    */
   public void setTag(final String tag)
   {
      this._tag = tag;
   }

   /**
    * Method unmarshal.
    * 
    * @param reader
    * @return the unmarshaled com.pos.client.security.mac.DataIncluded
    */
   public static com.pos.client.security.mac.DataIncluded unmarshal(final java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
   {
      // Castor builds the object from the XML; failures surface as MarshalException or
      // ValidationException.
      return (com.pos.client.security.mac.DataIncluded) Unmarshaller.unmarshal(com.pos.client.security.mac.DataIncluded.class, reader);
   }

   /**
    * Method validate.
    * 
    * @throws org.exolab.castor.xml.ValidationException if this
    * object is an invalid instance according to the schema
    */
   public void validate()
      throws org.exolab.castor.xml.ValidationException
   {
      // Checks this object against its Castor descriptor.
      org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
      validator.validate(this);
   }

}
