package com.pos.client.domain;

/**
 * Class EMVKeyData.
 */
public class EMVKeyData implements java.io.Serializable {

	/**
	 * Field _RID
	 */
	private java.lang.String _RID;

	/**
	 * Field _CAPKI
	 */
	private java.lang.String _CAPKI;

	/**
	 * Field _hashAlgorithm
	 */
	private long _hashAlgorithm;

	/**
	 * keeps track of state for field: _hashAlgorithm
	 */
	private boolean _has_hashAlgorithm;

	/**
	 * Field _signAlgorithm
	 */
	private long _signAlgorithm;

	/**
	 * keeps track of state for field: _signAlgorithm
	 */
	private boolean _has_signAlgorithm;

	/**
	 * Field _modulus
	 */
	private java.lang.String _modulus;

	/**
	 * Field _exponent
	 */
	private long _exponent;

	/**
	 * keeps track of state for field: _exponent
	 */
	private boolean _has_exponent;

	/**
	 * Field _hashValue
	 */
	private java.lang.String _hashValue;
	
	/**
	 * Clears only the presence flag; the stored exponent stays in the field, so getExponent keeps
	 * returning the old value and callers must check hasExponent first.
	 */
	public void deleteExponent() {
		this._has_exponent = false;
	}
	
	/**
	 * Like deleteExponent, only the flag is reset and the old hash algorithm value remains
	 * readable.
	 */
	public void deleteHashAlgorithm() {
		this._has_hashAlgorithm = false;
	}
	
	public void deleteSignAlgorithm() {
		this._has_signAlgorithm = false;
	}
	
	/**
	 * Returns the value of field 'cAPKI'.
	 * 
	 * @return the value of field 'CAPKI'.
	 */
	public java.lang.String getCAPKI() {
		return this._CAPKI;
	}

	/**
	 * Returns the value of field 'exponent'.
	 * 
	 * @return the value of field 'Exponent'.
	 */
	public long getExponent() {
		return this._exponent;
	}
	
	/**
	 * Returns the value of field 'hashAlgorithm'.
	 * 
	 * @return the value of field 'HashAlgorithm'.
	 */
	public long getHashAlgorithm() {
		return this._hashAlgorithm;
	}
	
	/**
	 * Returns the value of field 'hashValue'.
	 * 
	 * @return the value of field 'HashValue'.
	 */
	public java.lang.String getHashValue() {
		return this._hashValue;
	}

	/**
	 * Returns the value of field 'modulus'.
	 * 
	 * @return the value of field 'Modulus'.
	 */
	public java.lang.String getModulus() {
		return this._modulus;
	}

	/**
	 * Returns the value of field 'rID'.
	 * 
	 * @return the value of field 'RID'.
	 */
	public java.lang.String getRID() {
		return this._RID;
	}

	/**
	 * Returns the value of field 'signAlgorithm'.
	 * 
	 * @return the value of field 'SignAlgorithm'.
	 */
	public long getSignAlgorithm() {
		return this._signAlgorithm;
	}

	/**
	 * Method hasExponent.
	 * 
	 * @return true if at least one Exponent has been added
	 */
	public boolean hasExponent() {
		return this._has_exponent;
	}

	/**
	 * Method hasHashAlgorithm.
	 * 
	 * @return true if at least one HashAlgorithm has been added
	 */
	public boolean hasHashAlgorithm() {
		return this._has_hashAlgorithm;
	}
	
	/**
	 * Method hasSignAlgorithm.
	 * 
	 * @return true if at least one SignAlgorithm has been added
	 */
	public boolean hasSignAlgorithm() {
		return this._has_signAlgorithm;
	}
	
	/**
	 * Turns validate() into a boolean by swallowing the ValidationException, so the reason for the
	 * failure is lost.
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}
	
	/**
	 * Marshalling can fail validation, so an object that is not valid throws here instead of
	 * writing partial XML.
	 */
	public void marshal(
			final java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}
	
	public void marshal(
			final org.xml.sax.ContentHandler handler)
			throws java.io.IOException,
			org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}
	
	/**
	 * Sets the value of field 'cAPKI'.
	 * 
	 * @param CAPKI the value of field 'CAPKI'.
	 */
	public void setCAPKI(final java.lang.String CAPKI) {
		this._CAPKI = CAPKI;
	}

	/**
	 * Sets the value of field 'exponent'.
	 * 
	 * @param exponent the value of field 'Exponent'.
	 */
	public void setExponent(final long exponent) {
		// The value and its flag are set together; a long field cannot hold null, so the flag is
		// the only way to tell an explicit zero from a value never given.
		this._exponent = exponent;
		this._has_exponent = true;
	}

	/**
	 * Sets the value of field 'hashAlgorithm'.
	 * 
	 * @param hashAlgorithm the value of field 'hashAlgorithm'.
	 */
	public void setHashAlgorithm(final long hashAlgorithm) {
		this._hashAlgorithm = hashAlgorithm;
		this._has_hashAlgorithm = true;
	}
	
	/**
	 * Sets the value of field 'hashValue'.
	 * 
	 * @param hashValue the value of field 'HashValue'.
	 */
	public void setHashValue(final java.lang.String hashValue) {
		this._hashValue = hashValue;
	}

	/**
	 * Sets the value of field 'modulus'.
	 * 
	 * @param modulus the value of field 'Modulus'.
	 */
	public void setModulus(final java.lang.String modulus) {
		this._modulus = modulus;
	}

	/**
	 * Sets the value of field 'rID'.
	 * 
	 * @param RID the value of field 'RID'.
	 */
	public void setRID(final java.lang.String RID) {
		this._RID = RID;
	}

	/**
	 * Sets the value of field 'signAlgorithm'.
	 * 
	 * @param signAlgorithm the value of field 'SignAlgorithm'.
	 */
	public void setSignAlgorithm(final long signAlgorithm) {
		this._signAlgorithm = signAlgorithm;
		this._has_signAlgorithm = true;
	}
	
	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the constructed EMVKeyData
	 */
	public static com.pos.client.domain.EMVKeyData unmarshal(final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// The cast is sound because the class to build is passed in as EMVKeyData.class.
		return (com.pos.client.domain.EMVKeyData) org.exolab.castor.xml.Unmarshaller
				.unmarshal(com.pos.client.domain.EMVKeyData.class, reader);
	}
	
	/**
	 * Each call builds a new Castor Validator and checks this object against its class descriptor;
	 * failures arrive as a ValidationException.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
