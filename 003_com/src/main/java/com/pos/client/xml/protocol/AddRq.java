/*
 * Holds a request message made of a transaction id, a Client, a ClientExt and an optional
 * service-type code. Callers fill it through setters, check it with validate or isValid, and
 * convert it to or from XML with the Castor marshal and unmarshal methods.
 */
package com.pos.client.xml.protocol;

public class AddRq implements java.io.Serializable
 {
	
	private java.lang.String _txId;
	
	private Client _client;
	
	private ClientExt _clientExt;
	
	/**
	 * An int cannot be null, so _has_serviceType records whether a service type was given; a new
	 * AddRq reads 0 with the flag false.
	 */
	private int _serviceType;

    /**
     *  whether _serviceType has been set
     */
    private boolean _has_serviceType;

	public AddRq() {
		
		super();
	
	}
	
	/**
	 * Lowers only the flag; getServiceType still returns the last value set.
	 */
	public void deleteServiceType() {
		this._has_serviceType = false;
	} 
	
	public Client getClient() {
		return this._client;
	}
	
	public ClientExt getClientExt() {
		return this._clientExt;
	}
	
	public int getServiceType() {
		return this._serviceType;
	}
	
	public java.lang.String getTxId() {
        return this._txId;
    }
    
    public boolean hasServiceType() {
        return this._has_serviceType;
    }
    
	/**
	 * Turns a ValidationException from validate into false; any other exception still propagates.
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
    
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    
    }
    
	public void setClient(Client client) {
		this._client = client;
	}
	
	public void setClientExt(ClientExt clientExt) {
		this._clientExt = clientExt;
	}
	
	public void setServiceType(int serviceType) {
		this._serviceType = serviceType;
        this._has_serviceType = true;
	}
	
	public void setTxId(java.lang.String txId) {
        this._txId = txId;
    }
    
   /**
    * Castor parses the reader's XML into a new AddRq, and unreadable input raises
    * MarshalException.
    */
   public static com.pos.client.xml.protocol.AddRq unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.pos.client.xml.protocol.AddRq) org.exolab.castor.xml.Unmarshaller.unmarshal(com.pos.client.xml.protocol.AddRq.class, reader);
    }
	
	public void validate()
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
