package com.pos.client.xml.protocol;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.ContentHandler;

/**
 * Class ReconRq.
 */
public class ReconRq implements Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    private long _session;

    /**
     * keeps track of state for field: _session
     */
    private boolean _has_session;

    /**
     * Идентификатор эквайера.
     */
    private int _acquirerId;

    /**
     * keeps track of state for field: _acquirerId
     */
    private boolean _has_acquirerId;

    /**
     * Номер профиля.
     */
    private int _profileId;

    /**
     * keeps track of state for field: _profileId
     */
    private boolean _has_profileId;


    //----------------/
    //- Constructors -/
    //----------------/

    public ReconRq() {
        // All fields start unset: primitives hold 0 and every presence flag is false.
        super();
    }


    //-----------/
    //- Methods -/
    //-----------/

    public void deleteAcquirerId() {
        // Clears only the flag; the old acquirer id stays in the field.
        this._has_acquirerId = false;
    }

    public void deleteProfileId() {
        this._has_profileId = false;
    }

    public void deleteSession() {
        // Session is a long here but an int in RevRs, so copying one into the other needs a
        // narrowing cast.
        this._has_session = false;
    }

    /**
     * Возвращает идентификатор эквайера.
     *
     * @return int acquirerId
     */
    public int getAcquirerId() {
        return this._acquirerId;
    }

    /**
     * Номер профиля
     *
     * @return int profileId
     */
    public int getProfileId() {
        return this._profileId;
    }

    /**
     * Returns the value of field 'session'.
     *
     * @return the value of field 'Session'.
     */
    public long getSession() {
        return this._session;
    }

    /**
     * Method hasAcquirerId.
     *
     * @return true if the field AcquirerId has been set
     */
    public boolean hasAcquirerId() {
        // Needed because an acquirer id of 0 cannot be told apart from an unset one by the value
        // alone.
        return this._has_acquirerId;
    }

    /**
     * Method hasProfileId.
     *
     * @return true if the field ProfileId has been set
     */
    public boolean hasProfileId() {
        return this._has_profileId;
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
            // Any ValidationException becomes false; the reason is lost, so call validate directly
            // to see it.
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
     * Sets идентификатор эквайера.
     *
     * @param acquirerId идентификатор эквайера
     */
    public void setAcquirerId(int acquirerId) {
        this._acquirerId = acquirerId;
        // Value and flag are written together so hasAcquirerId and getAcquirerId stay consistent.
        this._has_acquirerId = true;
    }

    /**
     * Sets номер профиля
     *
     * @param profileId номер профиля
     */
    public void setProfileId(int profileId) {
        this._profileId = profileId;
        // Marks the profile number as present even when it is 0.
        this._has_profileId = true;
    }

    /**
     * Sets the value of field 'session'.
     *
     * @param session the value of field 'session'.
     */
    public void setSession(long session) {
        this._session = session;
        // Marks the session as present regardless of its value.
        this._has_session = true;
    }

    /**
     * Method unmarshal.
     *
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.ReconRq
     */
    public static com.pos.client.xml.protocol.ReconRq unmarshal(Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast is safe only because the target class passed to Castor is this same class.
        return (com.pos.client.xml.protocol.ReconRq) Unmarshaller.unmarshal(
                com.pos.client.xml.protocol.ReconRq.class, reader);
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
