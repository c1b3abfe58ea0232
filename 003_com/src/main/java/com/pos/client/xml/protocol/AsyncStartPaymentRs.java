/*
 * Holds the response to an asynchronous payment start: a response code and text, a payment id and
 * an optional issuer id. It is filled by setters or by unmarshal, checked with validate or
 * isValid, and written back to XML with marshal.
 */
package com.pos.client.xml.protocol;

public class AsyncStartPaymentRs implements java.io.Serializable
 {
	
	/**
	 * String fields carry no presence flag; null is their unset state.
	 */
	private java.lang.String _asyncResponseCode;
	
	private java.lang.String _asyncResponseText;
	
	/**
	 * issuerId is a primitive, so _has_issuerId tells a real 0 apart from a field that was never
	 * set.
	 */
	private int _issuerId;

    /**
     *  whether _issuerId has been set
     */
    private boolean _has_issuerId;
    
    private java.lang.String _asyncPaymentId;

	public AsyncStartPaymentRs() {
		super();
	}
	
	/**
	 * Clears only the flag; the last issuer id remains readable through getIssuerId.
	 */
	public void deleteIssuerId() {
		this._has_issuerId = false;
	} 
	
	public java.lang.String getAsyncPaymentId() {
        return this._asyncPaymentId;
    }
    
	public java.lang.String getAsyncResponseCode() {
        return this._asyncResponseCode;
    }
    
	public java.lang.String getAsyncResponseText() {
        return this._asyncResponseText;
    }
    
	public int getIssuerId() {
		return this._issuerId;
	}
	
	public boolean hasIssuerId() {
        return this._has_issuerId;
    }
    
	/**
	 * Gives a boolean answer by catching the ValidationException from validate.
	 */
	public boolean isValid() {
		
        try {
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    
    }
    
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    
    }
    
    /**
     * Delivers the XML as SAX events to the handler rather than as text.
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
    		throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    
    }

    
	public void setAsyncPaymentId(final java.lang.String asyncPaymentId) {
        this._asyncPaymentId = asyncPaymentId;
    }

	public void setAsyncResponseCode(final java.lang.String asyncResponseCode) {
        this._asyncResponseCode = asyncResponseCode;
    }

	public void setAsyncResponseText(final java.lang.String asyncResponseText) {
        this._asyncResponseText = asyncResponseText;
    }

	public void setIssuerId(int issuerId) {
		this._issuerId = issuerId;
        this._has_issuerId = true;
	}
	
	/**
	 * Castor reads XML from the reader and builds the response. MarshalException means the input
	 * was unreadable, and ValidationException means the content failed the class's constraints.
	 */
	public static com.pos.client.xml.protocol.AsyncStartPaymentRs unmarshal(
			final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.pos.client.xml.protocol.AsyncStartPaymentRs) org.exolab.castor.xml.Unmarshaller.unmarshal(com.pos.client.xml.protocol.AsyncStartPaymentRs.class, reader);
    }
    
    public void validate()
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
