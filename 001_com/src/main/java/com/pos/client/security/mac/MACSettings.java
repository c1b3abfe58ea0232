package com.pos.client.security.mac;

import java.util.ArrayList;
import java.util.Collections;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class MACSettings.
 */
public class MACSettings implements java.io.Serializable
{
   // --------------------------/
   // - Class/Member Variables -/
   // --------------------------/

   private java.util.List<MacAlgoritm> _macAlgoritmList;

      //----------------/
     //- Constructors -/
    //----------------/

   public MACSettings() 
   {
     super();
       // The list is created here so the accessors never need to check for null.
       _macAlgoritmList = new ArrayList<MacAlgoritm>();
   }


      //-----------/
     //- Methods -/
    //-----------/

   /**
    * 
    * 
    * @param vMacAlgoritm
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public void addMacAlgoritm(final MacAlgoritm vMacAlgoritm)
      throws java.lang.IndexOutOfBoundsException 
   {
      // Appends and never throws, despite the declared exception.
      _macAlgoritmList.add(vMacAlgoritm);
   }

   /**
    * 
    * 
    * @param index
    * @param vMacAlgoritm
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public void addMacAlgoritm(
           final int index,
           final MacAlgoritm vMacAlgoritm)
      throws java.lang.IndexOutOfBoundsException 
   {
      // An index equal to the size appends; a larger index throws.
      _macAlgoritmList.add(index, vMacAlgoritm);
   }

   /**
    * Method enumerateMacAlgoritm.
    * 
    * @return an Enumeration over all MacAlgoritm
    * elements
    */
   public java.util.Enumeration<? extends MacAlgoritm> enumerateMacAlgoritm()
   {
      return Collections.enumeration(_macAlgoritmList);
   }

   /**
    * 
    * 
    * @param index
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public MacAlgoritm getMacAlgoritm(final int index)
      throws java.lang.IndexOutOfBoundsException 
   {
      //-- check bounds for index
      if (index < 0 || index >= _macAlgoritmList.size()) {
         // Example: index 5 with 5 entries reports range [0..4].
         throw new IndexOutOfBoundsException("getMacAlgoritm: Index value '" + index + "' not in range [0.." + (_macAlgoritmList.size() - 1) + "]");
      }

      return (MacAlgoritm) _macAlgoritmList.get(index);
   }

   /**
    * Method getMacAlgoritm.Returns the contents of the
    * collection in an Array.  <p>Note:  Just in case the
    * collection contents are changing in another thread, we
    * pass a 0-length Array of the correct type into the API
    * call.  This way we <i>know</i> that the Array returned
    * is of exactly the correct length.
    * 
    * @return this collection as an Array
    */
   public MacAlgoritm[] getMacAlgoritm()
   {
      MacAlgoritm[] array = new MacAlgoritm[0];
      // Returns a new array, so changes to it do not change the list.
      return (MacAlgoritm[]) this._macAlgoritmList.toArray(array);
   }

   /**
    * Method getMacAlgoritmCount.
    * 
    * @return the size of this collection
    */
   public int getMacAlgoritmCount()
   {
      return this._macAlgoritmList.size();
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
         // Any schema violation becomes false; use validate() to get the reason.
         return false;
      }
      return true;
   }

   /**
    * Method iterateMacAlgoritm.
    * 
    * @return an Iterator over all MacAlgoritm
    * elements
    */
   public java.util.Iterator<? extends MacAlgoritm> iterateMacAlgoritm()
   {
      return this._macAlgoritmList.iterator();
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

   public void removeAllMacAlgoritm()
   {
      this._macAlgoritmList.clear();
   }

   /**
    * Method removeMacAlgoritm.
    * 
    * @param vMacAlgoritm
    * @return true if the object was removed from the collection.
    */
   public boolean removeMacAlgoritm(final MacAlgoritm vMacAlgoritm)
   {
      // Removes only the first equal entry and returns false if none is found.
      boolean removed = _macAlgoritmList.remove(vMacAlgoritm);
      return removed;
   }

   /**
    * Method removeMacAlgoritmAt.
    * 
    * @param index
    * @return the element removed from the collection
    */
   public MacAlgoritm removeMacAlgoritmAt(final int index)
   {
      // The list checks the index and throws for one out of range.
      java.lang.Object obj = this._macAlgoritmList.remove(index);
      return (MacAlgoritm) obj;
   }

   /**
    * 
    * 
    * @param index
    * @param vMacAlgoritm
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public void setMacAlgoritm(
           final int index,
           final MacAlgoritm vMacAlgoritm)
      throws java.lang.IndexOutOfBoundsException 
   {
      //-- check bounds for index
      if (index < 0 || index >= _macAlgoritmList.size()) {
         throw new IndexOutOfBoundsException("setMacAlgoritm: Index value '" + index + "' not in range [0.." + (_macAlgoritmList.size() - 1) + "]");
      }

      // Replaces an entry at an existing position only.
      _macAlgoritmList.set(index, vMacAlgoritm);
   }

   /**
    * 
    * 
    * @param vMacAlgoritmArray
    */
   public void setMacAlgoritm(final MacAlgoritm[] vMacAlgoritmArray)
   {
      //-- copy array
      _macAlgoritmList.clear();

      // A null array throws after the clear, leaving the list empty.
      for (int i = 0; i < vMacAlgoritmArray.length; i++) {
            this._macAlgoritmList.add(vMacAlgoritmArray[i]);
      }
   }

   /**
    * Method unmarshal.
    * 
    * @param reader
    * @return the unmarshaled com.pos.client.security.mac.MACSettings
    */
   public static com.pos.client.security.mac.MACSettings unmarshal(final java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
   {
      // Castor builds the object from the XML reader.
      return (com.pos.client.security.mac.MACSettings) Unmarshaller.unmarshal(com.pos.client.security.mac.MACSettings.class, reader);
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
