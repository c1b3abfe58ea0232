package com.pos.client.xml.protocol;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.ContentHandler;

/**
 * Запрос для печати отчетов.
 * Class ReportRq.
 */
public class ReportRq implements Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Тип отчета
     */
    private int _reportType;

    /**
     * keeps track of state for field: _reportType
     */
    private boolean _has_reportType;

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

    /**
     * Field _shift.
     */
    private Shift _shift;


    //----------------/
    //- Constructors -/
    //----------------/

    public ReportRq() {
        // The shift section starts null and the numeric fields start unset.
        super();
    }


    //-----------/
    //- Methods -/
    //-----------/

    public void deleteAcquirerId() {
        // Clears only the flag; the stored id is unchanged.
        this._has_acquirerId = false;
    }

    public void deleteProfileId() {
        this._has_profileId = false;
    }

    public void deleteReportType() {
        // Clears only the flag; getReportType still returns the last value.
        this._has_reportType = false;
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
     * Returns the value of field 'reportType'. The field
     * 'reportType' has the following description: Тип отчета
     *
     * @return the value of field 'ReportType'.
     */
    public int getReportType() {
        // Returns 0 when never set; check hasReportType to tell that apart from an explicit 0.
        return this._reportType;
    }

    /**
     * Returns the value of field 'shift'.
     *
     * @return the value of field 'Shift'.
     */
    public Shift getShift() {
        // May be null, because nothing requires a shift to be set.
        return this._shift;
    }

    /**
     * Method hasAcquirerId.
     *
     * @return true if the field AcquirerId has been set
     */
    public boolean hasAcquirerId() {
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
     * Method hasReportType.
     *
     * @return true if the field ReportType has been set
     */
    public boolean hasReportType() {
        return this._has_reportType;
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Failures are reported as false and the exception itself is dropped.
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
        // The flag is set together with the value so both accessors agree.
        this._has_acquirerId = true;
    }

    /**
     * Sets номер профиля
     *
     * @param profileId номер профиля
     */
    public void setProfileId(int profileId) {
        this._profileId = profileId;
        this._has_profileId = true;
    }

    /**
     * Sets the value of field 'reportType'. The field
     * 'reportType' has the following description: Тип отчета
     *
     * @param reportType the value of field 'reportType'.
     */
    public void setReportType(int reportType) {
        this._reportType = reportType;
        // Marks the report type as present whatever its value.
        this._has_reportType = true;
    }

    /**
     * Sets the value of field 'shift'.
     *
     * @param shift the value of field 'shift'.
     */
    public void setShift(Shift shift) {
        // Stores the reference, not a copy, and accepts null.
        this._shift = shift;
    }

    /**
     * Method unmarshal.
     *
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.ReportRq
     */
    public static com.pos.client.xml.protocol.ReportRq unmarshal(Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The result is only as complete as the XML; absent numeric elements leave their flags
        // false.
        return (com.pos.client.xml.protocol.ReportRq) Unmarshaller.unmarshal(
                com.pos.client.xml.protocol.ReportRq.class, reader);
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
