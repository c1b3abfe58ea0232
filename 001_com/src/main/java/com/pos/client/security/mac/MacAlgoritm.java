package com.pos.client.security.mac;

import java.util.ArrayList;
import java.util.Collections;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class MacAlgoritm.
 */
public class MacAlgoritm implements java.io.Serializable
{
   // --------------------------/
   // - Class/Member Variables -/
   // --------------------------/

   /**
    * For each MACGroupId a MAC can be calculated.
    * Default is the group ID that are used for all MAC
    * calculations. Valid MACGroupIDs are 0 - 255.
    * 
    */
   private int _macAlgGroupId;

   /**
    * keeps track of state for field: _macAlgGroupId
    */
   private boolean _has_macAlgGroupId;

   /**
    * Message types in insertion order; the constructor creates the list, so it is never null.
    */
   private java.util.List<MsgType> _msgTypeList;

      //----------------/
     //- Constructors -/
    //----------------/

   public MacAlgoritm() 
   {
     super();
       _msgTypeList = new ArrayList<MsgType>();
   }


      //-----------/
     //- Methods -/
    //-----------/

   /**
    * 
    * 
    * @param vMsgType
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public void addMsgType(final MsgType vMsgType)
      throws java.lang.IndexOutOfBoundsException 
   {
      // Appends and never throws, despite the declared exception.
      _msgTypeList.add(vMsgType);
   }

   /**
    * 
    * 
    * @param index
    * @param vMsgType
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public void addMsgType(
           final int index,
           final MsgType vMsgType)
      throws java.lang.IndexOutOfBoundsException 
   {
      // An index equal to the size appends; a larger index throws.
      _msgTypeList.add(index, vMsgType);
   }

   public void deleteMacAlgGroupId()
   {
      // Only clears the flag; the stored group id stays readable.
      this._has_macAlgGroupId= false;
   }

   /**
    * Method enumerateMsgType.
    * 
    * @return an Enumeration over all MsgType
    * elements
    */
   public java.util.Enumeration<? extends MsgType> enumerateMsgType()
   {
      return Collections.enumeration(_msgTypeList);
   }

   /**
    * Returns the value of field 'macAlgGroupId'. The field
    * 'macAlgGroupId' has the following description: For each
    * MACGroupId a MAC can be calculated. Default is the group
    * ID that are used for all MAC calculations. Valid
    * MACGroupIDs are 0 - 255.
    * 
    * 
    * @return the value of field 'MacAlgGroupId'.
    */
   public int getMacAlgGroupId()
   {
      // Returns 0 when no group id has been set; use hasMacAlgGroupId to tell the cases apart.
      return this._macAlgGroupId;
   }

   /**
    * 
    * 
    * @param index
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public MsgType getMsgType(final int index)
      throws java.lang.IndexOutOfBoundsException 
   {
      //-- check bounds for index
      if (index < 0 || index >= _msgTypeList.size()) {
         // Example: index 2 with 2 entries reports range [0..1].
         throw new IndexOutOfBoundsException("getMsgType: Index value '" + index + "' not in range [0.." + (_msgTypeList.size() - 1) + "]");
      }

      return (MsgType) _msgTypeList.get(index);
   }

   /**
    * Method getMsgType.Returns the contents of the collection
    * in an Array.  <p>Note:  Just in case the collection
    * contents are changing in another thread, we pass a
    * 0-length Array of the correct type into the API call.
    * This way we <i>know</i> that the Array returned is of
    * exactly the correct length.
    * 
    * @return this collection as an Array
    */
   public MsgType[] getMsgType()
   {
      MsgType[] array = new MsgType[0];
      // Returns a new array, so changes to it do not change the list.
      return (MsgType[]) this._msgTypeList.toArray(array);
   }

   /**
    * Method getMsgTypeCount.
    * 
    * @return the size of this collection
    */
   public int getMsgTypeCount()
   {
      return this._msgTypeList.size();
   }

   /**
    * Method hasMacAlgGroupId.
    * 
    * @return true if at least one MacAlgGroupId has been added
    */
   public boolean hasMacAlgGroupId()
   {
      // True only after setMacAlgGroupId and before deleteMacAlgGroupId.
      return this._has_macAlgGroupId;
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
         // Any schema violation becomes false.
         return false;
      }
      return true;
   }

   /**
    * Method iterateMsgType.
    * 
    * @return an Iterator over all MsgType
    * elements
    */
   public java.util.Iterator<? extends MsgType> iterateMsgType()
   {
      return this._msgTypeList.iterator();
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

   public void removeAllMsgType()
   {
      this._msgTypeList.clear();
   }

   /**
    * Method removeMsgType.
    * 
    * @param vMsgType
    * @return true if the object was removed from the collection.
    */
   public boolean removeMsgType(final MsgType vMsgType)
   {
      // Removes only the first equal entry.
      boolean removed = _msgTypeList.remove(vMsgType);
      return removed;
   }

   /**
    * Method removeMsgTypeAt.
    * 
    * @param index
    * @return the element removed from the collection
    */
   public MsgType removeMsgTypeAt(final int index)
   {
      // The list checks the index and throws for one out of range.
      java.lang.Object obj = this._msgTypeList.remove(index);
      return (MsgType) obj;
   }

   /**
    * Sets the value of field 'macAlgGroupId'. The field
    * 'macAlgGroupId' has the following description: For each
    * MACGroupId a MAC can be calculated. Default is the group
    * ID that are used for all MAC calculations. Valid
    * MACGroupIDs are 0 - 255.
    * 
    * 
    * @param macAlgGroupId the value of field 'macAlgGroupId'.
    */
   public void setMacAlgGroupId(final int macAlgGroupId)
   {
      this._macAlgGroupId = macAlgGroupId;
      // The setter does not enforce the 0 to 255 range; any int is stored.
      this._has_macAlgGroupId = true;
   }

   /**
    * 
    * 
    * @param index
    * @param vMsgType
    * @throws java.lang.IndexOutOfBoundsException if the index
    * given is outside the bounds of the collection
    */
   public void setMsgType(
           final int index,
           final MsgType vMsgType)
      throws java.lang.IndexOutOfBoundsException 
   {
      //-- check bounds for index
      if (index < 0 || index >= _msgTypeList.size()) {
         throw new IndexOutOfBoundsException("setMsgType: Index value '" + index + "' not in range [0.." + (_msgTypeList.size() - 1) + "]");
      }

      // Replaces an entry at an existing position only.
      _msgTypeList.set(index, vMsgType);
   }

   /**
    * 
    * 
    * @param vMsgTypeArray
    */
   public void setMsgType(final MsgType[] vMsgTypeArray)
   {
      //-- copy array
      _msgTypeList.clear();

      // A null array throws after the clear, leaving the list empty.
      for (int i = 0; i < vMsgTypeArray.length; i++) {
            this._msgTypeList.add(vMsgTypeArray[i]);
      }
   }

   /**
    * Method unmarshal.
    * 
    * @param reader
    * @return the unmarshaled com.pos.client.security.mac.MacAlgoritm
    */
   public static com.pos.client.security.mac.MacAlgoritm unmarshal(final java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
   {
      // Castor builds the object from the XML reader.
      return (com.pos.client.security.mac.MacAlgoritm) Unmarshaller.unmarshal(com.pos.client.security.mac.MacAlgoritm.class, reader);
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
