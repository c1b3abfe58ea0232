package com.pos.client.domain;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Domain class for acquirer definition
 * 
 *
 */
public class Acquirer implements java.io.Serializable {


    /**
     * Primitive int fields default to 0, so each one is paired with a _has_ flag to tell an
     * explicit 0 apart from a value that was never set.
     */
    private int _acqId;


    /**
	 * keeps track of state for field: acqId
	 */

    private boolean _has_acqId;


    /**
	 * Field _acqName
	 */

    private String _acqName;


    /**
	 * Field _asyncPayments
	 */

    private boolean _asyncPayments;


    /**
	 * keeps track of state for field: asyncPayments
	 */

    private boolean _has_asyncPayments;


    /**
	 * Field _acqMerchantId
	 */

    private int _acqMerchantId;


    /**
	 * keeps track of state for field: acqMerchantId
	 */

    private boolean _has_acqMerchantId;


    /**
	 * Field _acqTerminalId
	 */


    private int _acqTerminalId;


    /**
	 * keeps track of state for field: acqTerminalId
	 */

    private boolean _has_acqTerminalId;


    /**
	 * Field _acqMerchantAccount
	 */

    private int _acqMerchantAccount;


    /**
	 * keeps track of state for field: acqMerchantAccount
	 */

    private boolean _has_acqMerchantAccount;


    /**
	 * Field _acqPPPId
	 */
    private int _acqPPPId;


    /**
	 * keeps track of state for field: acqPPPId
	 */
    private boolean _has_acqPPPId;


    /**
	 * Field _clientDynamicLoad
	 */

    private ClientDynamicLoad _clientDynamicLoad;

    public Acquirer() {
        super();
    }

    /**
     * Only clears the presence flag; the stored value stays as it was, so getAcqId() still returns
     * the old number after this call.
     */
    public void deleteAcqId()
    {
        this._has_acqId= false;
    }

    public void deleteAcqMerchantAccount()
    {
        this._has_acqMerchantAccount= false;
    }

    public void deleteAcqMerchantId()
    {
        this._has_acqMerchantId= false;
    }

    public void deleteAcqPPPId()
    {
        this._has_acqPPPId= false;
    }

    public void deleteAcqTerminalId()
    {
        this._has_acqTerminalId= false;
    }

    /**
     * The boolean keeps its last value; only hasAsyncPayments() turns false.
     */
    public void deleteAsyncPayments()
    {
        this._has_asyncPayments= false;
    }

    public int  getAcqId()
    {
        return this._acqId;
    }

    public int getAcqMerchantAccount()
    {
        return this._acqMerchantAccount;
    }

    public int getAcqMerchantId()
    {
        return this._acqMerchantId;
    }

    public String getAcqName()
    {
        return this._acqName;
    }

    public int getAcqPPPId()
    {
        return this._acqPPPId;
    }

    public int getAcqTerminalId()
    {
        return this._acqTerminalId;
    }

    /**
     * Same value as isAsyncPayments(); both accessors read the one field.
     */
    public boolean getAsyncPayments()
    {
        return this._asyncPayments;
    }

    public ClientDynamicLoad getClientDynamicLoad()
    {
        return this._clientDynamicLoad;
    }

    /**
     * Read this before trusting getAcqId(), since an unset id and an id of 0 both return 0.
     */
    public boolean hasAcqId()
    {
        return this._has_acqId;
    }

    public boolean hasAcqMerchantAccount()
    {
        return this._has_acqMerchantAccount;
    }

    public boolean hasAcqMerchantId()
    {
        return this._has_acqMerchantId;
    }

    public boolean hasAcqPPPId()
    {
        return this._has_acqPPPId;
    }

    public boolean hasAcqTerminalId()
    {
        return this._has_acqTerminalId;
    }

    public boolean hasAsyncPayments()
    {
        return this._has_asyncPayments;
    }

    public boolean isAsyncPayments()
    {
        return this._asyncPayments;
    }

    /**
	 * Method isValid
	 * 
	 * 
	 * 
	 * @return true if this object is valid according to the schema
	 */
    public boolean isValid()
    {
        // Validation failures are reported as false instead of an exception; any other runtime
        // exception from validate() still propagates.
        try {
            this.validate();
        }
        catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
	 * Method marshal
	 * 
	 * 
	 * 
	 * @param out
	 */
    public void marshal(java.io.Writer out)
    throws MarshalException, ValidationException
    {
        // Marshalling can throw ValidationException, so an invalid object is rejected at write
        // time, not only by isValid().
        Marshaller.marshal(this, out);
    }

    /**
	 * Method marshal
	 * 
	 * 
	 * 
	 * @param handler
	 */
    public void marshal(org.xml.sax.ContentHandler handler)
    throws java.io.IOException, MarshalException, ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    /**
     * Every int setter also raises its presence flag, so even setting 0 counts as present.
     */
    public void setAcqId(int  acqId)
    {
        this._acqId = acqId;
        this._has_acqId = true;
    }

    public void setAcqMerchantAccount(int acqMerchantAccount)
    {
        this._acqMerchantAccount = acqMerchantAccount;
        this._has_acqMerchantAccount = true;
    }

    public void setAcqMerchantId(int acqMerchantId)
    {
        this._acqMerchantId = acqMerchantId;
        this._has_acqMerchantId = true;
    }

    /**
	 * Sets the value of field 'acqName'.
	 * 
	 * @param acqName the value of field 'acqName'.
	 */
    public void setAcqName(String acqName)
    {
        // acqName and clientDynamicLoad have no presence flag; null is their only "unset" state.
        this._acqName = acqName;
    }

    /**
	 * Sets the value of field 'acqPPPId'.
	 * 
	 * @param acqPPPId the value of field 'acqPPPId'.
	 */
    public void setAcqPPPId(int acqPPPId)
    {
        this._acqPPPId = acqPPPId;
        this._has_acqPPPId = true;
    }

    /**
	 * Sets the value of field 'acqTerminalId'.
	 * 
	 * @param acqTerminalId the value of field 'acqTerminalId'.
	 */
    public void setAcqTerminalId(int acqTerminalId)
    {
        this._acqTerminalId = acqTerminalId;
        this._has_acqTerminalId = true;
    }

    /**
	 * Sets the value of field 'asyncPayments'.
	 * 
	 * @param asyncPayments the value of field 'asyncPayments'.
	 */
    public void setAsyncPayments(boolean asyncPayments)
    {
        this._asyncPayments = asyncPayments;
        this._has_asyncPayments = true;
    }

    /**
	 * Sets the value of field 'clientDynamicLoad'.
	 * 
	 * @param clientDynamicLoad the value of field
	 * 'clientDynamicLoad'.
	 */
    public void setClientDynamicLoad(ClientDynamicLoad clientDynamicLoad)
    {
        this._clientDynamicLoad = clientDynamicLoad;
    }

    /**
	 * Method unmarshal
	 * 
	 * 
	 * 
	 * @param reader
	 */
    public static Acquirer unmarshal(java.io.Reader reader)
    throws MarshalException, ValidationException
    {
        // The cast is to Acquirer because Castor is asked to build exactly that class from the
        // reader's XML.
        return (Acquirer) Unmarshaller.unmarshal(Acquirer.class, reader);
    }

    /**
	 * Method validate
	 * 
	 */
    public void validate()
    throws ValidationException
    {
        // A new Validator is built on each call, so validation keeps no state between objects.
        Validator validator = new Validator();
        validator.validate(this);
    }

}
