package com.pos.client.domain;

import java.util.ArrayList;
import java.util.Collections;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Terminal.
 */
public class Terminal implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _cardIssuerList
     */
    private java.util.List _cardIssuerList;

    /**
     * Field _aidDefinitionList
     */
    private java.util.List _aidDefinitionList;

    /**
     * Field _cardIssuerGrpList
     */
    private java.util.List _cardIssuerGrpList;

    /**
     * Field _acquirerList
     */
    private java.util.List _acquirerList;

    /**
     * Field _merchant
     */
    private Merchant _merchant;

    /**
     * Field _PPPMerchantId
     */
    private int _PPPMerchantId;

    /**
     * keeps track of state for field: _PPPMerchantId
     */
    private boolean _has_PPPMerchantId;

    /**
     * Field _PPPTerminalId
     */
    private int _PPPTerminalId;

    /**
     * keeps track of state for field: _PPPTerminalId
     */
    private boolean _has_PPPTerminalId;

    /**
     * Field _remoteTask
     */
    private RemoteTask _remoteTask;

    /**
     * Field _EMVKeyDataTable
     */
    private EMVKeyDataTable _EMVKeyDataTable;


      //----------------/
     //- Constructors -/
    //----------------/

    public Terminal() {
        super();
        // Each of the four lists is created empty here and is never replaced afterwards, so the
        // count, get, iterate and enumerate methods never see null. The array setters clear and
        // refill the same list object instead of assigning a new one.
        this._cardIssuerList = new ArrayList();
        this._aidDefinitionList = new ArrayList();
        this._cardIssuerGrpList = new ArrayList();
        this._acquirerList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vAcquirer
     */
    public void addAcquirer(final Acquirer vAcquirer)
    throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. The list does not check for null or duplicate entries, so both are
        // stored as given and counted by getAcquirerCount.
        this._acquirerList.add(vAcquirer);
    }

    /**
     * 
     * 
     * @param index
     * @param vAcquirer
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAcquirer(final int index, final Acquirer vAcquirer)
    throws java.lang.IndexOutOfBoundsException {
        // Inserts before the element now at index and shifts later elements up by one. Index may
        // equal the current size, which appends; anything below 0 or above size throws
        // IndexOutOfBoundsException from the list.
        this._acquirerList.add(index, vAcquirer);
    }

    /**
     * 
     * 
     * @param vAidDefinition
     */
    public void addAidDefinition(final AidDefinition vAidDefinition)
    throws java.lang.IndexOutOfBoundsException {
        this._aidDefinitionList.add(vAidDefinition);
    }

    /**
     * 
     * 
     * @param index
     * @param vAidDefinition
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAidDefinition(final int index, final AidDefinition vAidDefinition)
    throws java.lang.IndexOutOfBoundsException {
        this._aidDefinitionList.add(index, vAidDefinition);
    }

    /**
     * 
     * 
     * @param vCardIssuer
     */
    public void addCardIssuer(final CardIssuer vCardIssuer)
    throws java.lang.IndexOutOfBoundsException {
        this._cardIssuerList.add(vCardIssuer);
    }

    /**
     * 
     * 
     * @param index
     * @param vCardIssuer
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addCardIssuer(final int index, final CardIssuer vCardIssuer)
    throws java.lang.IndexOutOfBoundsException {
        this._cardIssuerList.add(index, vCardIssuer);
    }

    /**
     * 
     * 
     * @param vCardIssuerGrp
     */
    public void addCardIssuerGrp(final CardIssuerGrp vCardIssuerGrp)
    throws java.lang.IndexOutOfBoundsException {
        this._cardIssuerGrpList.add(vCardIssuerGrp);
    }

    /**
     * 
     * 
     * @param index
     * @param vCardIssuerGrp
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addCardIssuerGrp(final int index, final CardIssuerGrp vCardIssuerGrp)
    throws java.lang.IndexOutOfBoundsException {
        this._cardIssuerGrpList.add(index, vCardIssuerGrp);
    }

    /**
     * Only the presence flag is cleared. The old int stays in the field, so getPPPMerchantId still
     * returns it, and callers must check hasPPPMerchantId before trusting the value.
     */
    public void deletePPPMerchantId()
    {
        this._has_PPPMerchantId= false;
    }

    /**
     * Same rule as deletePPPMerchantId: the flag drops, but getPPPTerminalId keeps returning the
     * last value set, or 0 if no value was ever set.
     */
    public void deletePPPTerminalId()
    {
        this._has_PPPTerminalId= false;
    }

    /**
     * Method enumerateAcquirer.
     * 
     * @return an Enumeration over all Acquirer elements
     */
    public java.util.Enumeration enumerateAcquirer()
    {
        // The enumeration reads the live list and makes no copy. Adding or removing acquirers
        // while it is in use gives undefined results, and may raise
        // ConcurrentModificationException.
        return Collections.enumeration(this._acquirerList);
    }

    /**
     * Method enumerateAidDefinition.
     * 
     * @return an Enumeration over all AidDefinition elements
     */
    public java.util.Enumeration enumerateAidDefinition()
    {
        return Collections.enumeration(this._aidDefinitionList);
    }

    /**
     * Method enumerateCardIssuer.
     * 
     * @return an Enumeration over all CardIssuer elements
     */
    public java.util.Enumeration enumerateCardIssuer()
    {
        return Collections.enumeration(this._cardIssuerList);
    }

    /**
     * Method enumerateCardIssuerGrp.
     * 
     * @return an Enumeration over all CardIssuerGrp elements
     */
    public java.util.Enumeration enumerateCardIssuerGrp()
    {
        return Collections.enumeration(this._cardIssuerGrpList);
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the Acquirer at the given index
     */
    public Acquirer getAcquirer(final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._acquirerList.size()) {
            // The message shows the allowed range. For an empty list it reads "[0..-1]", because
            // size() - 1 is -1; that range tells the caller there is no valid index.
            throw new IndexOutOfBoundsException("getAcquirer: Index value '" + index + "' not in range [0.." + (this._acquirerList.size() - 1) + "]");
        }

        return (Acquirer) _acquirerList.get(index);
    }

    /**
     * Method getAcquirer.Returns the contents of the collection
     * in an Array.
     * 
     * @return this collection as an Array
     */
    public Acquirer[] getAcquirer()
    {
        // A zero-length array is passed only to fix the runtime type. toArray allocates a new
        // Acquirer[] of the right size, so the caller gets its own array, and changing that array
        // does not touch the list.
        Acquirer[] array = new Acquirer[0];
        return (Acquirer[]) this._acquirerList.toArray(array);
    }

    /**
     * Method getAcquirerCount.
     * 
     * @return the size of this collection
     */
    public int getAcquirerCount()
    {
        return this._acquirerList.size();
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the AidDefinition at the given index
     */
    public AidDefinition getAidDefinition(final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._aidDefinitionList.size()) {
            throw new IndexOutOfBoundsException("getAidDefinition: Index value '" + index + "' not in range [0.." + (this._aidDefinitionList.size() - 1) + "]");
        }

        return (AidDefinition) _aidDefinitionList.get(index);
    }

    /**
     * Method getAidDefinition.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public AidDefinition[] getAidDefinition()
    {
        AidDefinition[] array = new AidDefinition[0];
        return (AidDefinition[]) this._aidDefinitionList.toArray(array);
    }

    /**
     * Method getAidDefinitionCount.
     * 
     * @return the size of this collection
     */
    public int getAidDefinitionCount()
    {
        return this._aidDefinitionList.size();
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the CardIssuer at the given index
     */
    public CardIssuer getCardIssuer(final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._cardIssuerList.size()) {
            throw new IndexOutOfBoundsException("getCardIssuer: Index value '" + index + "' not in range [0.." + (this._cardIssuerList.size() - 1) + "]");
        }

        return (CardIssuer) _cardIssuerList.get(index);
    }

    /**
     * Method getCardIssuer.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public CardIssuer[] getCardIssuer()
    {
        CardIssuer[] array = new CardIssuer[0];
        return (CardIssuer[]) this._cardIssuerList.toArray(array);
    }

    /**
     * Method getCardIssuerCount.
     * 
     * @return the size of this collection
     */
    public int getCardIssuerCount()
    {
        return this._cardIssuerList.size();
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the CardIssuerGrp at the given index
     */
    public CardIssuerGrp getCardIssuerGrp(final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._cardIssuerGrpList.size()) {
            throw new IndexOutOfBoundsException("getCardIssuerGrp: Index value '" + index + "' not in range [0.." + (this._cardIssuerGrpList.size() - 1) + "]");
        }

        return (CardIssuerGrp) _cardIssuerGrpList.get(index);
    }

    /**
     * Method getCardIssuerGrp.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public CardIssuerGrp[] getCardIssuerGrp()
    {
        CardIssuerGrp[] array = new CardIssuerGrp[0];
        return (CardIssuerGrp[]) this._cardIssuerGrpList.toArray(array);
    }

    /**
     * Method getCardIssuerGrpCount.
     * 
     * @return the size of this collection
     */
    public int getCardIssuerGrpCount()
    {
        return this._cardIssuerGrpList.size();
    }

    /**
     * Returns the value of field 'EMVKeyDataTable'.
     * 
     * @return the value of field 'EMVKeyDataTable'.
     */
    public EMVKeyDataTable getEMVKeyDataTable()
    {
        return this._EMVKeyDataTable;
    }

    /**
     * Returns the value of field 'merchant'.
     * 
     * @return the value of field 'merchant'.
     */
    public Merchant getMerchant()
    {
        return this._merchant;
    }

    /**
     * Returns the value of field 'PPPMerchantId'.
     * 
     * @return the value of field 'PPPMerchantId'.
     */
    public int getPPPMerchantId()
    {
        return this._PPPMerchantId;
    }

    /**
     * Returns the value of field 'PPPTerminalId'.
     * 
     * @return the value of field 'PPPTerminalId'.
     */
    public int getPPPTerminalId()
    {
        return this._PPPTerminalId;
    }

    /**
     * Returns the value of field 'remoteTask'.
     * 
     * @return the value of field 'remoteTask'.
     */
    public RemoteTask getRemoteTask()
    {
        return this._remoteTask;
    }

    /**
     * Method hasPPPMerchantId.
     * 
     * @return true if PPPMerchantId has been set
     */
    public boolean hasPPPMerchantId()
    {
        // This is the only way to tell "set to 0" apart from "never set", because the int field
        // defaults to 0 in both cases.
        return this._has_PPPMerchantId;
    }

    /**
     * Method hasPPPTerminalId.
     * 
     * @return true if PPPTerminalId has been set
     */
    public boolean hasPPPTerminalId()
    {
        return this._has_PPPTerminalId;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object passes validation.
     */
    public boolean isValid()
    {
        // The ValidationException is turned into false, so the reason for the failure is lost.
        // Call validate() directly when the message is needed.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateAcquirer.
     * 
     * @return an Iterator over all Acquirer elements
     */
    public java.util.Iterator iterateAcquirer()
    {
        // The iterator is backed by the live list. Its remove() works, but calling add or remove
        // on this Terminal while iterating makes the next call fail with
        // ConcurrentModificationException.
        return this._acquirerList.iterator();
    }

    /**
     * Method iterateAidDefinition.
     * 
     * @return an Iterator over all AidDefinition elements
     */
    public java.util.Iterator iterateAidDefinition()
    {
        return this._aidDefinitionList.iterator();
    }

    /**
     * Method iterateCardIssuer.
     * 
     * @return an Iterator over all CardIssuer elements
     */
    public java.util.Iterator iterateCardIssuer()
    {
        return this._cardIssuerList.iterator();
    }

    /**
     * Method iterateCardIssuerGrp.
     * 
     * @return an Iterator over all CardIssuerGrp elements
     */
    public java.util.Iterator iterateCardIssuerGrp()
    {
        return this._cardIssuerGrpList.iterator();
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object
     * is null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor marshals by reflection through the public getters and setters and the has/delete
        // pairs. Renaming them changes or breaks the XML that is produced, and marshalling can
        // throw ValidationException before any output is written.
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    /**
     * 
     * 
     * @param vAcquirer
     * @return true if the object is removed from the collection.
     */
    public boolean removeAcquirer(final Acquirer vAcquirer)
    {
        // Removes only the first element equal to vAcquirer, using equals(). It returns false and
        // leaves the list unchanged when there is no match.
        boolean removed = _acquirerList.remove(vAcquirer);
        return removed;
    }

    /**
     * Method removeAcquirerAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public Acquirer removeAcquirerAt(final int index)
    {
        // Unlike getAcquirer(int), there is no bounds check with a custom message here. An index
        // out of range throws the list's own IndexOutOfBoundsException. Later elements shift down
        // by one.
        java.lang.Object obj = this._acquirerList.remove(index);
        return (Acquirer) obj;
    }

    /**
     * 
     * 
     * @param vAidDefinition
     * @return true if the object is removed from the collection.
     */
    public boolean removeAidDefinition(final AidDefinition vAidDefinition)
    {
        boolean removed = _aidDefinitionList.remove(vAidDefinition);
        return removed;
    }

    /**
     * Method removeAidDefinitionAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public AidDefinition removeAidDefinitionAt(final int index)
    {
        java.lang.Object obj = this._aidDefinitionList.remove(index);
        return (AidDefinition) obj;
    }

    public void removeAllAcquirer()
    {
        this._acquirerList.clear();
    }

    public void removeAllAidDefinition()
    {
        this._aidDefinitionList.clear();
    }

    public void removeAllCardIssuer()
    {
        this._cardIssuerList.clear();
    }

    public void removeAllCardIssuerGrp()
    {
        this._cardIssuerGrpList.clear();
    }

    /**
     * 
     * 
     * @param vCardIssuer
     * @return true if the object is removed from the collection.
     */
    public boolean removeCardIssuer(final CardIssuer vCardIssuer)
    {
        boolean removed = _cardIssuerList.remove(vCardIssuer);
        return removed;
    }

    /**
     * Method removeCardIssuerAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public CardIssuer removeCardIssuerAt(final int index)
    {
        java.lang.Object obj = this._cardIssuerList.remove(index);
        return (CardIssuer) obj;
    }

    /**
     * 
     * 
     * @param vCardIssuerGrp
     * @return true if the object is removed from the collection.
     */
    public boolean removeCardIssuerGrp(final CardIssuerGrp vCardIssuerGrp)
    {
        boolean removed = _cardIssuerGrpList.remove(vCardIssuerGrp);
        return removed;
    }

    /**
     * Method removeCardIssuerGrpAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public CardIssuerGrp removeCardIssuerGrpAt(final int index)
    {
        java.lang.Object obj = this._cardIssuerGrpList.remove(index);
        return (CardIssuerGrp) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vAcquirer
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setAcquirer(final int index, final Acquirer vAcquirer)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._acquirerList.size()) {
            throw new IndexOutOfBoundsException("setAcquirer: Index value '" + index + "' not in range [0.." + (this._acquirerList.size() - 1) + "]");
        }

        // Replaces an element without changing the size. Appending through this method is
        // impossible, because index == size is rejected above; use addAcquirer instead.
        this._acquirerList.set(index, vAcquirer);
    }

    /**
     * 
     * 
     * @param vAcquirerArray
     */
    public void setAcquirer(final Acquirer[] vAcquirerArray)
    {
        //-- copy array
        _acquirerList.clear();

        // The old contents are already cleared when this loop runs. If vAcquirerArray is null, the
        // length access throws NullPointerException and leaves the list empty rather than
        // unchanged. Null entries inside the array are copied as they are.
        for (int i = 0; i < vAcquirerArray.length; i++) {
                this._acquirerList.add(vAcquirerArray[i]);
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vAidDefinition
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setAidDefinition(final int index, final AidDefinition vAidDefinition)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._aidDefinitionList.size()) {
            throw new IndexOutOfBoundsException("setAidDefinition: Index value '" + index + "' not in range [0.." + (this._aidDefinitionList.size() - 1) + "]");
        }

        this._aidDefinitionList.set(index, vAidDefinition);
    }

    /**
     * 
     * 
     * @param vAidDefinitionArray
     */
    public void setAidDefinition(final AidDefinition[] vAidDefinitionArray)
    {
        //-- copy array
        _aidDefinitionList.clear();

        // Same order as setAcquirer(Acquirer[]): the list is cleared first, so a null array leaves
        // it empty.
        for (int i = 0; i < vAidDefinitionArray.length; i++) {
                this._aidDefinitionList.add(vAidDefinitionArray[i]);
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vCardIssuer
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setCardIssuer(final int index, final CardIssuer vCardIssuer)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._cardIssuerList.size()) {
            throw new IndexOutOfBoundsException("setCardIssuer: Index value '" + index + "' not in range [0.." + (this._cardIssuerList.size() - 1) + "]");
        }

        this._cardIssuerList.set(index, vCardIssuer);
    }

    /**
     * 
     * 
     * @param vCardIssuerArray
     */
    public void setCardIssuer(final CardIssuer[] vCardIssuerArray)
    {
        //-- copy array
        _cardIssuerList.clear();

        // The list is cleared before this loop, so passing a null array empties the issuers and
        // then throws NullPointerException.
        for (int i = 0; i < vCardIssuerArray.length; i++) {
                this._cardIssuerList.add(vCardIssuerArray[i]);
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vCardIssuerGrp
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setCardIssuerGrp(final int index, final CardIssuerGrp vCardIssuerGrp)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._cardIssuerGrpList.size()) {
            throw new IndexOutOfBoundsException("setCardIssuerGrp: Index value '" + index + "' not in range [0.." + (this._cardIssuerGrpList.size() - 1) + "]");
        }

        this._cardIssuerGrpList.set(index, vCardIssuerGrp);
    }

    /**
     * 
     * 
     * @param vCardIssuerGrpArray
     */
    public void setCardIssuerGrp(final CardIssuerGrp[] vCardIssuerGrpArray)
    {
        //-- copy array
        _cardIssuerGrpList.clear();

        // The same clear-then-copy order applies, so the list is left empty if vCardIssuerGrpArray
        // is null.
        for (int i = 0; i < vCardIssuerGrpArray.length; i++) {
                this._cardIssuerGrpList.add(vCardIssuerGrpArray[i]);
        }
    }

    /**
     * Sets the value of field 'EMVKeyDataTable'.
     * 
     * @param EMVKeyDataTable the value of field 'EMVKeyDataTable'
     */
    public void setEMVKeyDataTable(final EMVKeyDataTable EMVKeyDataTable)
    {
        this._EMVKeyDataTable = EMVKeyDataTable;
    }

    /**
     * Sets the value of field 'merchant'.
     * 
     * @param merchant the value of field 'merchant'.
     */
    public void setMerchant(final Merchant merchant)
    {
        this._merchant = merchant;
    }

    /**
     * Sets the value of field 'PPPMerchantId'.
     * 
     * @param PPPMerchantId the value of field 'PPPMerchantId'.
     */
    public void setPPPMerchantId(final int PPPMerchantId)
    {
        this._PPPMerchantId = PPPMerchantId;
        // Setting any value, including 0, marks the field present. Only deletePPPMerchantId clears
        // that mark again.
        this._has_PPPMerchantId = true;
    }

    /**
     * Sets the value of field 'PPPTerminalId'.
     * 
     * @param PPPTerminalId the value of field 'PPPTerminalId'.
     */
    public void setPPPTerminalId(final int PPPTerminalId)
    {
        this._PPPTerminalId = PPPTerminalId;
        // The presence flag is set together with the value, so a later delete followed by a set
        // restores it.
        this._has_PPPTerminalId = true;
    }

    /**
     * Sets the value of field 'remoteTask'.
     * 
     * @param remoteTask the value of field 'remoteTask'.
     */
    public void setRemoteTask(final RemoteTask remoteTask)
    {
        this._remoteTask = remoteTask;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * com.pos.client.domain.Terminal
     */
    public static com.pos.client.domain.Terminal unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds the object through the public no-arg constructor and the setters, so the
        // lists start empty and then fill from the XML. The cast is safe only because the target
        // class is given explicitly.
        return (com.pos.client.domain.Terminal) Unmarshaller.unmarshal(com.pos.client.domain.Terminal.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException {
        // A new Validator is created on every call, so nothing is cached between validations. It
        // checks this object against the Castor descriptors for the class.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
