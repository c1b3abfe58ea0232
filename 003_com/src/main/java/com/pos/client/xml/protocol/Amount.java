/*
 * Holds three optional int fields, type, currency and value, each paired with a flag that tells
 * whether it was set. It validates itself and goes to and from XML through Castor.
 */
package com.pos.client.xml.protocol;

public class Amount implements java.io.Serializable
 {
	
	/**
	 * A primitive defaults to 0 and cannot show absence, so each number has a _has_ flag; setters
	 * raise the flag and delete methods lower it.
	 */
	private int _type;

    /**
     *  whether _type has been set
     */
    private boolean _has_type;

	private int _currency;

    /**
     *  whether _currency has been set
     */
    private boolean _has_currency;

	private int _value;

    /**
     *  whether _value has been set
     */
    private boolean _has_value;

	public Amount() {
		
		super();
	
	} 
	
	/**
	 * Deleting keeps the stored number: after setCurrency(5) and then deleteCurrency(),
	 * hasCurrency() is false but getCurrency() still returns 5.
	 */
	public void deleteCurrency() {		
		this._has_currency= false;
	}
	
	public void deleteType() {	
		this._has_type= false;
	}
	
	public void deleteValue() {	
		this._has_value= false;
	}
	
	public int getCurrency() {
        return this._currency;
    }
    
	public int getType() {
		return this._type;
	}
	
	public int getValue() {
		return this._value;
	}
	
	public boolean hasCurrency() {
        return this._has_currency;
    }
    
	public boolean hasType() {
        return this._has_type;
    }
    
	public boolean hasValue() {
        return this._has_value;
    }

	/**
	 * Reports failure as false instead of letting validate's ValidationException escape.
	 */
	public boolean isValid() {
		
        try {
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    
    }
    
    /**
     * Writes this object as XML text to the writer; ValidationException may be thrown during
     * marshalling.
     */
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    
    }
    
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    
    }

	public void setCurrency(final int currency) {
        this._currency = currency;
        this._has_currency = true;
    }

	public void setType(int type) {
		this._type = type;
        this._has_type = true;
	}

	public void setValue(int value) {
		this._value = value;
        this._has_value = true;
	}
	
	public static com.pos.client.xml.protocol.Amount unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.pos.client.xml.protocol.Amount) org.exolab.castor.xml.Unmarshaller.unmarshal(com.pos.client.xml.protocol.Amount.class, reader);
    }
    
    /**
     * Builds a fresh Castor Validator on every call and checks this object with it, throwing
     * ValidationException when a constraint fails.
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
