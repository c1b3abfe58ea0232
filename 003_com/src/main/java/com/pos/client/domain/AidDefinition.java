/*
 * Holds one AID definition that Castor reads from or writes to XML: number and flag settings, an
 * AID string, three TAC strings, an ordered list of Service entries and a nested CAPKIList. Each
 * int or boolean setting has a has-flag, because a primitive cannot be null and the flag is the
 * only way to tell an unset value from a set zero or false. Setters raise the flag, delete methods
 * lower it, and getters return the stored value either way. The service list is created in the
 * constructor and managed through the add, get, set and remove methods, while unmarshal, validate
 * and marshal pass the whole object to Castor.
 */
package com.pos.client.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Domain class to parse aid definition xml.
 * 
 *
 */
public class AidDefinition implements java.io.Serializable {
    /**
     * Each has-flag starts false and becomes true only in its matching setter; since primitives
     * default to 0 or false, callers must check the flag before trusting a getter result.
     */
    private int _issGrp;
    private boolean _has_issGrp;
    private int _acqId;
    private boolean _has_acqId;

    private int _acqIssId;
    private boolean _has_acqIssId;
    /**
     * The String and object fields have no has-flag, so null stands for unset.
     */
    private String _AID;

    private int _applicationVersion;
    private boolean _has_applicationVersion;

    private boolean _partialAid;
    private boolean _has_partialAid;

    private int _floorLimit;
    private boolean _has_floorLimit;
    private int _thresholdValue;
    private boolean _has_thresholdValue;
    private int _targetPercentage;
    private boolean _has_targetPercentage;

    private int _maxTargetPercentage;
    private boolean _has_maxTargetPercentage;
    private String _tacDenial;
    private String _tacOnline;
    private String _tacDefault;
    private int _offlineMode;
    private boolean _has_offlineMode;
    /**
     * Raw list whose elements are cast to Service on read; it is created once in the constructor
     * and only cleared or refilled afterwards, never reassigned, so it is never null.
     */
    private List _serviceList;
    /**
     * Stays null until setCAPKIList is called or the unmarshaller fills it.
     */
    private CAPKIList _CAPKIList;

     public AidDefinition() {
        super();
        // Creating the list here lets every list method run without a null check, so an object
        // with no services reports a count of 0.
        _serviceList = new ArrayList();
    }

    public void addService(
            com.pos.client.domain.Service vService)
    throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end; ArrayList accepts null, so a null service is stored as an element.
        _serviceList.add(vService);
    }

    public void addService(
            int index,
            com.pos.client.domain.Service vService)
    throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList.add accepts an index from 0 to the count inclusive, so an index equal to the
        // count appends; any other index throws IndexOutOfBoundsException and leaves the list
        // unchanged.
        _serviceList.add(index, vService);
    }

    public void deleteAcqId()
    {
        // Only the flag is cleared; the old value stays in the field and getAcqId still returns
        // it, which holds for every delete method here.
        this._has_acqId= false;
    }

    public void deleteAcqIssId()
    {
        this._has_acqIssId= false;
    }

    public void deleteApplicationVersion()
    {
        this._has_applicationVersion= false;
    }

    public void deleteFloorLimit()
    {
        this._has_floorLimit= false;
    }

    public void deleteIssGrp()
    {
        this._has_issGrp= false;
    }

    public void deleteMaxTargetPercentage()
    {
        this._has_maxTargetPercentage= false;
    }

    public void deleteOfflineMode()
    {
        this._has_offlineMode= false;
    }

    public void deletePartialAid()
    {
        this._has_partialAid= false;
    }

    public void deleteTargetPercentage()
    {
        this._has_targetPercentage= false;
    }

    public void deleteThresholdValue()
    {
        this._has_thresholdValue= false;
    }

    public Enumeration enumerateService()
    {
        // The enumeration walks the live list through its iterator, so adding or removing services
        // during the walk makes ArrayList throw ConcurrentModificationException.
        return Collections.enumeration(_serviceList);
    }

    public String getAID()
    {
        return this._AID;
    }

    public int getAcqId()
    {
        return this._acqId;
    }

    public int getAcqIssId()
    {
        return this._acqIssId;
    }

    public int getApplicationVersion()
    {
        return this._applicationVersion;
    }

    public CAPKIList getCAPKIList()
    {
        return this._CAPKIList;
    }

    public int getFloorLimit()
    {
        return this._floorLimit;
    }

    public int getIssGrp()
    {
        return this._issGrp;
    }

    public int getMaxTargetPercentage()
    {
        return this._maxTargetPercentage;
    }

    public int getOfflineMode()
    {
        return this._offlineMode;
    }

    public boolean getPartialAid()
    {
        return this._partialAid;
    }

    public com.pos.client.domain.Service getService(
            int index)
    throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if (index < 0 || index >= this._serviceList.size()) {
            // The check runs before the list access so the message names the valid range: index 3
            // on a list of three services reports [0..2], and on an empty list it reads [0..-1].
            throw new IndexOutOfBoundsException("getService: Index value '" + index + "' not in range [0.." + (this._serviceList.size() - 1) + "]");
        }

        return (com.pos.client.domain.Service) _serviceList.get(index);
    }

    public com.pos.client.domain.Service[] getService()
    {
        com.pos.client.domain.Service[] array = new com.pos.client.domain.Service[0];
        // With a zero-length argument, toArray allocates a new Service array of exactly the list's
        // size, so an empty list yields an empty array rather than null, and changes to the
        // returned array do not reach the list.
        return (com.pos.client.domain.Service[]) this._serviceList.toArray(array);
    }

    public int getServiceCount()
    {
        return this._serviceList.size();
    }

    public String getTacDefault()
    {
        return this._tacDefault;
    }

    public String getTacDenial()
    {
        return this._tacDenial;
    }

    public String getTacOnline()
    {
        return this._tacOnline;
    }

    public int getTargetPercentage()
    {
        return this._targetPercentage;
    }

    public int getThresholdValue()
    {
        return this._thresholdValue;
    }

    public boolean hasAcqId()
    {
        return this._has_acqId;
    }

    public boolean hasAcqIssId()
    {
        return this._has_acqIssId;
    }

    public boolean hasApplicationVersion()
    {
        return this._has_applicationVersion;
    }

    public boolean hasFloorLimit()
    {
        return this._has_floorLimit;
    }

    public boolean hasIssGrp()
    {
        return this._has_issGrp;
    }

    public boolean hasMaxTargetPercentage()
    {
        return this._has_maxTargetPercentage;
    }

    public boolean hasOfflineMode()
    {
        return this._has_offlineMode;
    }

    public boolean hasPartialAid()
    {
        return this._has_partialAid;
    }

    public boolean hasTargetPercentage()
    {
        return this._has_targetPercentage;
    }

    public boolean hasThresholdValue()
    {
        return this._has_thresholdValue;
    }

    public boolean isPartialAid()
    {
        return this._partialAid;
    }

    public boolean isValid()
    {
        try {
            this.validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            // The exception detail is dropped here; call validate directly to learn why the object
            // fails.
            return false;
        }
        return true;
    }

    public java.util.Iterator iterateService()
    {
        // Unlike the enumeration, this iterator supports remove, which deletes the current service
        // from the list itself.
        return _serviceList.iterator();
    }

    public void marshal(java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor writes this object as XML to the writer; the declared ValidationException reports
        // an object that does not pass Castor's checks.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    public void marshal(org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    public void removeAllService()
    {
        _serviceList.clear();
    }

    public boolean removeService(
            com.pos.client.domain.Service vService)
    {
        // ArrayList.remove(Object) compares with equals and removes only the first match; it
        // returns false when nothing matched.
        boolean removed = _serviceList.remove(vService);
        return removed;
    }

    public com.pos.client.domain.Service removeServiceAt(
            int index)
    {
        // No bounds check of its own: ArrayList throws IndexOutOfBoundsException for a bad index,
        // and later services shift down by one.
        Object obj = this._serviceList.remove(index);
        return (com.pos.client.domain.Service) obj;
    }

    public void setAID(String AID)
    {
        this._AID = AID;
    }

    public void setAcqId(int acqId)
    {
        this._acqId = acqId;
        // Raising the flag lets a stored 0 count as present.
        this._has_acqId = true;
    }

    public void setAcqIssId(int acqIssId)
    {
        this._acqIssId = acqIssId;
        this._has_acqIssId = true;
    }

    public void setApplicationVersion(int applicationVersion)
    {
        this._applicationVersion = applicationVersion;
        this._has_applicationVersion = true;
    }

    public void setCAPKIList(CAPKIList CAPKIList)
    {
        this._CAPKIList = CAPKIList;
    }

    public void setFloorLimit(int floorLimit)
    {
        this._floorLimit = floorLimit;
        this._has_floorLimit = true;
    }

    public void setIssGrp(int issGrp)
    {
        this._issGrp = issGrp;
        this._has_issGrp = true;
    }

    public void setMaxTargetPercentage(int maxTargetPercentage)
    {
        this._maxTargetPercentage = maxTargetPercentage;
        this._has_maxTargetPercentage = true;
    }

    public void setOfflineMode(int offlineMode)
    {
        this._offlineMode = offlineMode;
        this._has_offlineMode = true;
    }

    public void setPartialAid(boolean partialAid)
    {
        this._partialAid = partialAid;
        this._has_partialAid = true;
    }

    public void setService(
            int index,
            com.pos.client.domain.Service vService)
    throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if (index < 0 || index >= this._serviceList.size()) {
            // Replacement only: unlike addService(int, Service), an index equal to the count is
            // rejected here, so index 2 on a two-element list throws.
            throw new IndexOutOfBoundsException("setService: Index value '" + index + "' not in range [0.." + (this._serviceList.size() - 1) + "]");
        }

        this._serviceList.set(index, vService);
    }

    public void setService(
            com.pos.client.domain.Service[] vServiceArray)
    {
        //-- copy array
        _serviceList.clear();

        // The list was cleared first, so the array replaces all earlier services; a null array
        // throws NullPointerException at length after the list is already empty, and null elements
        // are copied as they are.
        for (int i = 0; i < vServiceArray.length; i++) {
            this._serviceList.add(vServiceArray[i]);
        }
    }

    public void setTacDefault(String tacDefault)
    {
        this._tacDefault = tacDefault;
    }

    public void setTacDenial(String tacDenial)
    {
        this._tacDenial = tacDenial;
    }

    public void setTacOnline(String tacOnline)
    {
        this._tacOnline = tacOnline;
    }

    public void setTargetPercentage(int targetPercentage)
    {
        this._targetPercentage = targetPercentage;
        this._has_targetPercentage = true;
    }

    public void setThresholdValue(int thresholdValue)
    {
        this._thresholdValue = thresholdValue;
        this._has_thresholdValue = true;
    }

    public static com.pos.client.domain.AidDefinition unmarshal(java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds a new AidDefinition, with its services and CAPKIList, from the XML read
        // from the reader; the cast matches the class passed in.
        return (com.pos.client.domain.AidDefinition) org.exolab.castor.xml.Unmarshaller.unmarshal(com.pos.client.domain.AidDefinition.class, reader);
    }

    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made for each call and checks this object against Castor's rules for
        // its class, throwing ValidationException on failure.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
