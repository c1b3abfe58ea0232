package com.pos.client.domain;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class ClientDynamicLoad.
 * 
 */
public class ClientDynamicLoad implements java.io.Serializable {
    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    private int _startStan = 1;

    /**
     * keeps track of state for field: _startStan
     */
    private boolean _has_startStan;

    /**
     * Both counters start at 1 rather than Java's default 0, but their has-flags stay false. A
     * fresh instance therefore returns 1 from both getters while hasStartStan() and
     * hasStartSessionNo() return false.
     */
    private int _startSessionNo = 1;

    /**
     * keeps track of state for field: _startSessionNo
     */
    private boolean _has_startSessionNo;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public ClientDynamicLoad() {
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/

    public void deleteStartSessionNo() {
        // Only the flag is cleared. The getter keeps returning the last value set, or 1 if nothing
        // was set; it does not go back to 0.
        this._has_startSessionNo = false;
    }

    public void deleteStartStan() {
        this._has_startStan = false;
    }

    /**
     * Returns the value of field 'startSessionNo'.
     * 
     * @return the value of field 'startSessionNo'.
     */
    public int getStartSessionNo() {
        return this._startSessionNo;
    }

    /**
     * Returns the value of field 'startStan'.
     * 
     * @return the value of field 'startStan'.
     */
    public int getStartStan() {
        return this._startStan;
    }

    /**
     * Method hasStartSessionNo.
     * 
     * @return true if at least one StartSessionNo has been added
     */
    public boolean hasStartSessionNo() {
        return this._has_startSessionNo;
    }

    /**
     * Method hasStartStan.
     * 
     * @return true if at least one StartStan has been added
     */
    public boolean hasStartStan() {
        return this._has_startStan;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Any ValidationException becomes false here and the reason is discarded. Call
            // validate() directly to see it.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    public void marshal(final java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
                org.exolab.castor.xml.ValidationException {
        // Castor's marshaller may validate before writing, so ValidationException can be thrown
        // here as well as from validate().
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
            throws java.io.IOException,
                   org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'startSessionNo'.
     * 
     * @param startSessionNo the value of field 'startSessionNo'.
     */
    public void setStartSessionNo(final int startSessionNo) {
        this._startSessionNo = startSessionNo;
        // The flag is set even when the value passed equals the initial 1, so an explicit 1 can be
        // told apart from the untouched default.
        this._has_startSessionNo = true;
    }

    /**
     * Sets the value of field 'startStan'.
     * 
     * @param startStan the value of field 'startStan'.
     */
    public void setStartStan(final int startStan) {
        this._startStan = startStan;
        this._has_startStan = true;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled
     * com.pos.client.domain.ClientDynamicLoad
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public static com.pos.client.domain.ClientDynamicLoad unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                org.exolab.castor.xml.ValidationException {
        // Fields missing from the input keep their initial value of 1, with the has-flag false.
        return (com.pos.client.domain.ClientDynamicLoad) Unmarshaller.unmarshal(com.pos.client.domain.ClientDynamicLoad.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

} //-- com.pos.client.domain.ClientDynamicLoad
