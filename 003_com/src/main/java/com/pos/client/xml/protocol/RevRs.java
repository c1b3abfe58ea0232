package com.pos.client.xml.protocol;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.ContentHandler;

/**
 * Class RevRs.
 */
public class RevRs implements Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Transmission Date Time
     */
    private String _transmissionDateTime;

    /**
     * System Trace Audit Number
     */
    private long _STAN;

    /**
     * keeps track of state for field: _STAN
     */
    private boolean _has_STAN;

    /**
     * Response Code
     */
    private String _responseCode;

    /**
     * Response text of operation
     */
    private String _responseText;

    /**
     * Field _issuerId.
     */
    private int _issuerId;

    /**
     * keeps track of state for field: _issuerId
     */
    private boolean _has_issuerId;

    /**
     * Authorization identification response
     */
    private String _authCode;

    /**
     * Field _SEC.
     */
    private SEC _SEC;

    /**
     * Held as an int here, unlike the long session in ReconRq.
     */
    private int _session;

    /**
     * keeps track of state for field: _session
     */
    private boolean _has_session;


    //----------------/
    //- Constructors -/
    //----------------/

    public RevRs() {
        // The String fields start null, and STAN, issuerId and session start unset at 0.
        super();
    }


    //-----------/
    //- Methods -/
    //-----------/

    public void deleteIssuerId() {
        // Leaves the issuer id value in place and marks it absent.
        this._has_issuerId = false;
    }

    public void deleteSTAN() {
        // Only the flag changes; getSTAN still returns the old number.
        this._has_STAN = false;
    }

    public void deleteSession() {
        // Only the flag changes; getSession still returns the old number.
        this._has_session = false;
    }

    /**
     * Код авторизации.
     *
     * @return String authCode
     */
    public String getAuthCode() {
        // Null when the response carries no auth code.
        return this._authCode;
    }

    /**
     * Returns the value of field 'issuerId'.
     *
     * @return int issuerId
     */
    public int getIssuerId() {
        return this._issuerId;
    }

    /**
     * Код ответа.
     *
     * @return String responseCode
     */
    public String getResponseCode() {
        // Kept as a String, so no code format is checked here.
        return this._responseCode;
    }

    /**
     * Текст.
     *
     * @return String responseText
     */
    public String getResponseText() {
        return this._responseText;
    }

    /**
     * Returns the value of field 'SEC'.
     *
     * @return the value of field 'SEC'.
     */
    public SEC getSEC() {
        return this._SEC;
    }

    /**
     * Returns the value of field 'STAN'. The field 'STAN' has the
     * following description: System Trace Audit Number
     *
     * @return the value of field 'STAN'.
     */
    public long getSTAN() {
        // 0 when unset; hasSTAN separates that from a real 0.
        return this._STAN;
    }

    /**
     * Returns the value of field 'session'.
     *
     * @return the value of field 'Session'.
     */
    public int getSession() {
        // int range, so values above 2147483647 cannot be held.
        return this._session;
    }

    /**
     * Returns the value of field 'transmissionDateTime'. The
     * field 'transmissionDateTime' has the following description:
     * Transmission Date Time
     *
     * @return the value of field 'TransmissionDateTime'.
     */
    public String getTransmissionDateTime() {
        return this._transmissionDateTime;
    }

    /**
     * Method hasIssuerId.
     *
     * @return true if the field IssuerId has been set
     */
    public boolean hasIssuerId() {
        return this._has_issuerId;
    }

    /**
     * Method hasSTAN.
     *
     * @return true if the field STAN has been set
     */
    public boolean hasSTAN() {
        // The only way to know whether STAN came with the response.
        return this._has_STAN;
    }

    /**
     * Method hasSession.
     *
     * @return true if the field Session has been set
     */
    public boolean hasSession() {
        return this._has_session;
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Any schema violation becomes false.
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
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

    /**
     * Sets код авторизации.
     *
     * @param authCode код авторизации
     */
    public void setAuthCode(String authCode) {
        this._authCode = authCode;
    }

    /**
     * Sets the value of field 'issuerId'.
     *
     * @param issuerId the value of field 'issuerId'.
     */
    public void setIssuerId(int issuerId) {
        this._issuerId = issuerId;
        // Marks the issuer id as present even when it is 0.
        this._has_issuerId = true;
    }

    /**
     * Sets код ответа
     *
     * @param responseCode код
     */
    public void setResponseCode(String responseCode) {
        // Stored as given, null included.
        this._responseCode = responseCode;
    }

    /**
     * Sets текст
     *
     * @param responseText текст
     */
    public void setResponseText(String responseText) {
        this._responseText = responseText;
    }

    /**
     * Sets the value of field 'SEC'.
     *
     * @param SEC the value of field 'SEC'.
     */
    public void setSEC(SEC SEC) {
        this._SEC = SEC;
    }

    /**
     * Sets the value of field 'STAN'. The field 'STAN' has the
     * following description: System Trace Audit Number
     *
     * @param STAN the value of field 'STAN'.
     */
    public void setSTAN(long STAN) {
        this._STAN = STAN;
        // Value and flag are set together.
        this._has_STAN = true;
    }

    /**
     * Sets the value of field 'session'.
     *
     * @param session the value of field 'session'.
     */
    public void setSession(int session) {
        this._session = session;
        // A narrower long value must be cast by the caller first.
        this._has_session = true;
    }

    /**
     * Sets the value of field 'transmissionDateTime'. The field
     * 'transmissionDateTime' has the following description:
     * Transmission Date Time
     *
     * @param transmissionDateTime the value of field
     *                             'transmissionDateTime'.
     */
    public void setTransmissionDateTime(String transmissionDateTime) {
        // Kept as raw text; no date parsing happens here.
        this._transmissionDateTime = transmissionDateTime;
    }

    /**
     * Method unmarshal.
     *
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.RevRs
     */
    public static com.pos.client.xml.protocol.RevRs unmarshal(Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // May throw MarshalException or ValidationException for input that does not match the
        // mapping.
        return (com.pos.client.xml.protocol.RevRs) Unmarshaller.unmarshal(
                com.pos.client.xml.protocol.RevRs.class, reader);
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
