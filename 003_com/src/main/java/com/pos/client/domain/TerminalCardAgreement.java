package com.pos.client.domain;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class TerminalCardAgreement.
 */
public class TerminalCardAgreement implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _fixedRate
     */
    private long _fixedRate;

    /**
     * keeps track of state for field: _fixedRate
     */
    private boolean _has_fixedRate;

    /**
     * Field _minimumRate
     */
    private long _minimumRate;

    /**
     * keeps track of state for field: _minimumRate
     */
    private boolean _has_minimumRate;

    /**
     * Field _maximumRate
     */
    private long _maximumRate;

    /**
     * keeps track of state for field: _maximumRate
     */
    private boolean _has_maximumRate;

    /**
     * Field _relativeRate
     */
    private double _relativeRate;

    /**
     * keeps track of state for field: _relativeRate
     */
    private boolean _has_relativeRate;


      //----------------/
     //- Constructors -/
    //----------------/

    public TerminalCardAgreement() {
        // No fields are set here. All four rates start at 0 with their presence flags false, so
        // hasXxx() must be checked to tell an unset rate from a rate of zero.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void deleteFixedRate()
    {
        // Only the flag is cleared. getFixedRate keeps returning the previous value after
        // deletion.
        this._has_fixedRate= false;
    }

    public void deleteMaximumRate()
    {
        this._has_maximumRate= false;
    }

    public void deleteMinimumRate()
    {
        this._has_minimumRate= false;
    }

    public void deleteRelativeRate()
    {
        this._has_relativeRate= false;
    }

    /**
     * Returns the value of field 'fixedRate'.
     * 
     * @return the value of field 'fixedRate'.
     */
    public long getFixedRate()
    {
        return this._fixedRate;
    }

    /**
     * Returns the value of field 'maximumRate'.
     * 
     * @return the value of field 'maximumRate'.
     */
    public long getMaximumRate()
    {
        return this._maximumRate;
    }

    /**
     * Returns the value of field 'minimumRate'.
     * 
     * @return the value of field 'minimumRate'.
     */
    public long getMinimumRate()
    {
        return this._minimumRate;
    }

    /**
     * Returns the value of field 'relativeRate'.
     * 
     * @return the value of field 'relativeRate'.
     */
    public double getRelativeRate()
    {
        // The class does not compare relativeRate with the long minimum and maximum rates. Any
        // such check has to happen in code that reads this object.
        return this._relativeRate;
    }

    /**
     * Method hasFixedRate.
     * 
     * @return true if FixedRate has been set
     */
    public boolean hasFixedRate()
    {
        // The flag is true only after setFixedRate, and it goes back to false after
        // deleteFixedRate. That is the only way to tell a stored 0 apart from "never set".
        return this._has_fixedRate;
    }

    /**
     * Method hasMaximumRate.
     * 
     * @return true if MaximumRate has been set
     */
    public boolean hasMaximumRate()
    {
        return this._has_maximumRate;
    }

    /**
     * Method hasMinimumRate.
     * 
     * @return true if MinimumRate has been set
     */
    public boolean hasMinimumRate()
    {
        return this._has_minimumRate;
    }

    /**
     * Method hasRelativeRate.
     * 
     * @return true if RelativeRate has been set
     */
    public boolean hasRelativeRate()
    {
        return this._has_relativeRate;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object passes validation.
     */
    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // As in Terminal.isValid, a validation failure becomes false and its message is
            // discarded.
            return false;
        }
        return true;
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
        // The XML produced by Castor follows the has-flags; a rate whose flag is false is treated
        // as absent, not written out as 0.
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
     * Sets the value of field 'fixedRate'.
     * 
     * @param fixedRate the value of field 'fixedRate'.
     */
    public void setFixedRate(final long fixedRate)
    {
        this._fixedRate = fixedRate;
        this._has_fixedRate = true;
    }

    /**
     * Sets the value of field 'maximumRate'.
     * 
     * @param maximumRate the value of field 'maximumRate'.
     */
    public void setMaximumRate(final long maximumRate)
    {
        this._maximumRate = maximumRate;
        this._has_maximumRate = true;
    }

    /**
     * Sets the value of field 'minimumRate'.
     * 
     * @param minimumRate the value of field 'minimumRate'.
     */
    public void setMinimumRate(final long minimumRate)
    {
        this._minimumRate = minimumRate;
        this._has_minimumRate = true;
    }

    /**
     * Sets the value of field 'relativeRate'.
     * 
     * @param relativeRate the value of field 'relativeRate'.
     */
    public void setRelativeRate(final double relativeRate)
    {
        this._relativeRate = relativeRate;
        // NaN and infinite values are accepted here and mark the field present. Nothing in this
        // class rejects them.
        this._has_relativeRate = true;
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
     * com.pos.client.domain.TerminalCardAgreement
     */
    public static com.pos.client.domain.TerminalCardAgreement unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Rates missing from the XML keep their has-flag false after unmarshalling, because their
        // setters are never called.
        return (com.pos.client.domain.TerminalCardAgreement) Unmarshaller.unmarshal(com.pos.client.domain.TerminalCardAgreement.class, reader);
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

}
