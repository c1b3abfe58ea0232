/*
 * Holds one authorization record: reference number, date, tip and total amounts, pan, host,
 * merchant, terminal, currency, auth code, an offline flag and a state. Each primitive field has a
 * _has_ flag that its setter raises and its delete method lowers, while object fields use null for
 * absence. Records are filled by setters or unmarshal, checked by validate or isValid, and written
 * to XML by the marshal methods; AuthRs keeps them in a list.
 */
package com.pos.client.xml.protocol;

public class Auth implements java.io.Serializable
 {
	/**
	 * Every long, int and boolean field in this class, starting here, is paired with a presence
	 * flag, because 0 or false cannot mark a missing value.
	 */
	private long _refNum;

	private boolean _has_refNum;
	
	/**
	 * _date, _pan and _authCode have no flag and are unset when null; setDate keeps the same Date
	 * object it is given, so later changes to that object show here.
	 */
	private java.util.Date _date;

	/**
	 * Tip and total are separate long fields; neither one is computed from the other.
	 */
	private long _tipAmount;

    private boolean _has_tipAmount;
    
	private long _totalAmount;

    private boolean _has_totalAmount;
    
	private java.lang.String _pan;
	
	private int _host;

    private boolean _has_host;

	private long _merchant;

    private boolean _has_merchant;
	
	private long _terminal;

    private boolean _has_terminal;
    
    private int _currency;

    private boolean _has_currency;

	private java.lang.String _authCode;

	private boolean _offline;

    private boolean _has_offline;

	private int _state;

    private boolean _has_state;

	public Auth() {
		
		super();
	
	} 
	
	public void deleteCurrency() {		
		this._has_currency= false;
	}

	public void deleteHost() {		
		this._has_host= false;
	}

	public void deleteMerchant() {		
		this._has_merchant= false;
	}

	/**
	 * Lowers only the flag; the stored offline value stays as it was.
	 */
	public void deleteOffline() {		
		this._has_offline= false;
	}

	public void deleteRefNum() {		
		this._has_refNum= false;
	}

	public void deleteState() {		
		this._has_state= false;
	}

	public void deleteTerminal() {		
		this._has_terminal= false;
	}
	
	public void deleteTipAmount() {		
		this._has_tipAmount= false;
	}
	
	public void deleteTotalAmount() {		
		this._has_totalAmount= false;
	}
	
	public java.lang.String getAuthCode() {
        return this._authCode;
    }
    
	public int getCurrency() {
        return this._currency;
    }
    
	public java.util.Date getDate() {
        return this._date;
    }
    
	public int getHost() {
        return this._host;
    }
    
	public long getMerchant() {
        return this._merchant;
    }
    
	/**
	 * getOffline and isOffline read the same field, so both always give the same answer.
	 */
	public boolean getOffline() {
        return this._offline;
    }
    
	public java.lang.String getPan() {
        return this._pan;
    }
  
	public long getRefNum() {
        return this._refNum;
    }
    
	public int getState() {
		return this._state;
	}

	public long getTerminal() {
        return this._terminal;
    }
    
	public long getTipAmount() {
		return this._tipAmount;
	}

	public long getTotalAmount() {
        return this._totalAmount;
    }
    
	public boolean hasCurrency() {
        return this._has_currency;
    }
    
	public boolean hasHost() {
        return this._has_host;
    }

	public boolean hasMerchant() {
        return this._has_merchant;
    }
    
	public boolean hasOffline() {
        return this._has_offline;
    }

	public boolean hasRefNum() {
        return this._has_refNum;
    }
    
	public boolean hasState() {
        return this._has_state;
    }

	public boolean hasTerminal() {
        return this._has_terminal;
    }
    
	public boolean hasTipAmount() {
		return this._has_tipAmount;
	}

	public boolean hasTotalAmount() {
        return this._has_totalAmount;
    }
    
	public boolean isOffline() {
		return this._offline;
	}
	
	/**
	 * false when validate throws ValidationException, true otherwise.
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
     * Sends the XML as SAX events to the handler instead of writing text.
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    
    }
    
	public void setAuthCode(final java.lang.String authCode) {
        this._authCode = authCode;
    }

	public void setCurrency(final int currency) {
        this._currency = currency;
        this._has_currency = true;
    }
    
	public void setDate(final java.util.Date date) {
        this._date = date;
    }

	public void setHost(final int host) {
        this._host = host;
        this._has_host = true;
    }
    
	public void setMerchant(final long merchant) {
        this._merchant = merchant;
        this._has_merchant = true;
    }
    
	/**
	 * Setting false still counts as set: hasOffline() becomes true, which keeps an explicit false
	 * apart from an absent value.
	 */
	public void setOffline(final boolean offline) {
        this._offline = offline;
        this._has_offline = true;
    }

	public void setPan(final java.lang.String pan) {
        this._pan = pan;
    }

	public void setRefNum(final long refNum) {
        this._refNum = refNum;
        this._has_refNum = true;
    }
    
	public void setState(final int state) {
        this._state = state;
        this._has_state = true;
    }
    
	public void setTerminal(final long terminal) {
        this._terminal = terminal;
        this._has_terminal = true;
    }
    
	/**
	 * For example, setTipAmount(0) makes hasTipAmount() true with value 0, while a new Auth also
	 * reads 0 but with hasTipAmount() false.
	 */
	public void setTipAmount(final long tipAmount) {
        this._tipAmount = tipAmount;
        this._has_tipAmount = true;
    }
    
	public void setTotalAmount(final long totalAmount) {
        this._totalAmount = totalAmount;
        this._has_totalAmount = true;
    }
	
    /**
     * Castor parses XML from the reader into a new Auth, and unreadable input raises
     * MarshalException.
     */
    public static com.pos.client.xml.protocol.Auth unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.pos.client.xml.protocol.Auth) org.exolab.castor.xml.Unmarshaller.unmarshal(com.pos.client.xml.protocol.Auth.class, reader);
    }
    
    /**
     * Applies a newly built Validator to this object; a failed constraint surfaces as
     * ValidationException.
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
