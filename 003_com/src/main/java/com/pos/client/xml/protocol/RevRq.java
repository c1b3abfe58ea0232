package com.pos.client.xml.protocol;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.ContentHandler;

/**
 * Class RevRq.
 */
public class RevRq implements Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Тип сервиса.
     */
    private int _serviceType;

    /**
     * keeps track of state for field: _serviceType
     */
    private boolean _has_serviceType;

    /**
     * Field _POS.
     */
    private POS _POS;

    /**
     * Секция клиента.
     */
    private Client _client;

    /**
     * Клиентские расширения.
     */
    private ClientExt _clientExt;

    /**
     * Field _SEC.
     */
    private SEC _SEC;

    /**
     * Field _offline.
     */
    private Offline _offline;


    //----------------/
    //- Constructors -/
    //----------------/

    public RevRq() {
        // All sections start null, and the service type starts unset at 0.
        super();
    }


    //-----------/
    //- Methods -/
    //-----------/

    public void deleteServiceType() {
        // The service type value is kept; only its presence flag is cleared.
        this._has_serviceType = false;
    }

    /**
     * Секция клиента.
     *
     * @return Client client
     */
    public Client getClient() {
        // Null when no client section was set or unmarshaled.
        return this._client;
    }

    /**
     * Клиентские расширения.
     *
     * @return ClientExt clientExt
     */
    public ClientExt getClientExt() {
        return this._clientExt;
    }

    /**
     * Returns the value of field 'offline'.
     *
     * @return the value of field 'Offline'.
     */
    public Offline getOffline() {
        return this._offline;
    }

    /**
     * Returns the value of field 'POS'.
     *
     * @return the value of field 'POS'.
     */
    public POS getPOS() {
        return this._POS;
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
     * Тип сервиса.
     *
     * @return int serviceType
     */
    public int getServiceType() {
        // 0 when unset; use hasServiceType to tell.
        return this._serviceType;
    }

    /**
     * Method hasServiceType.
     *
     * @return true if the field ServiceType has been set
     */
    public boolean hasServiceType() {
        return this._has_serviceType;
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Validation covers this object through Castor, and a failure makes this method return
            // false.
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
     * Sets секция клиента.
     *
     * @param client секция клиента
     */
    public void setClient(Client client) {
        // The reference is shared with the caller, so later changes to the client show through
        // here.
        this._client = client;
    }

    /**
     * Sets клиентские расширения
     *
     * @param clientExt клиентские расширения
     */
    public void setClientExt(ClientExt clientExt) {
        this._clientExt = clientExt;
    }

    /**
     * Sets the value of field 'offline'.
     *
     * @param offline the value of field 'offline'.
     */
    public void setOffline(Offline offline) {
        this._offline = offline;
    }

    /**
     * Sets the value of field 'POS'.
     *
     * @param POS the value of field 'POS'.
     */
    public void setPOS(POS POS) {
        this._POS = POS;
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
     * Sets тип сервиса.
     *
     * @param serviceType тип сервиса
     */
    public void setServiceType(int serviceType) {
        this._serviceType = serviceType;
        // Value and presence flag are updated together.
        this._has_serviceType = true;
    }

    /**
     * Method unmarshal.
     *
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.RevRq
     */
    public static com.pos.client.xml.protocol.RevRq unmarshal(Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor chooses the class from the argument, so the cast cannot fail on success.
        return (com.pos.client.xml.protocol.RevRq) Unmarshaller.unmarshal(
                com.pos.client.xml.protocol.RevRq.class, reader);
    }

    /**
     * Method validate.
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator =
                new org.exolab.castor.xml.Validator();
        // Throws instead of returning false; isValid wraps this.
        validator.validate(this);
    }

}
