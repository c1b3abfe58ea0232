package com.pos.client.domain;

/**
 * Class Merchant.
 * 
 */
public class Merchant implements java.io.Serializable {

	/**
	 * Field _merchantId
	 */
	private long _merchantId;

	/**
	 * keeps track of state for field: _merchantId
	 */
	private boolean _has_merchantId;

	/**
	 * Field _orgNum
	 */
	private int _orgNum;

	/**
	 * keeps track of state for field: _orgNum
	 */
	private boolean _has_orgNum;

	/**
	 * Field _name
	 */
	private java.lang.String _name;

	/**
	 * Field _address
	 */
	private java.lang.String _address;

	/**
	 * Field _currency
	 */
	private int _currency;

	/**
	 * keeps track of state for field: _currency
	 */
	private boolean _has_currency;

	/**
	 * Field _maxAccumulatedMagAmount
	 */
	private int _maxAccumulatedMagAmount;

	/**
	 * keeps track of state for field: _maxAccumulatedMagAmount
	 */
	private boolean _has_maxAccumulatedMagAmount;

	/**
	 * Field _maxNumberOfTransactions
	 */
	private int _maxNumberOfTransactions;

	/**
	 * keeps track of state for field: _maxNumberOfTransactions
	 */
	private boolean _has_maxNumberOfTransactions;

	/**
	 * Field _maxNumberOfMagTransactions
	 */
	private int _maxNumberOfMagTransactions;

	/**
	 * keeps track of state for field: _maxNumberOfMagTransactions
	 */
	private boolean _has_maxNumberOfMagTransactions;
	
	/**
	 * Only the presence flag is cleared; getCurrency still returns the last value set, or zero if
	 * it was never set, so read hasCurrency before trusting it.
	 */
	public void deleteCurrency() {
		this._has_currency = false;
	}
	
	/**
	 * The amount is kept; with the flag false it counts as absent when checked and marshalled.
	 */
	public void deleteMaxAccumulatedMagAmount() {
		this._has_maxAccumulatedMagAmount = false;
	}
	
	/**
	 * Only the flag is reset; the stored limit is left as it was.
	 */
	public void deleteMaxNumberOfMagTransactions() {
		this._has_maxNumberOfMagTransactions = false;
	}
	
	/**
	 * Only the flag is reset; the stored limit is left as it was.
	 */
	public void deleteMaxNumberOfTransactions() {
		this._has_maxNumberOfTransactions = false;
	}
	
	/**
	 * The merchant id keeps its old value after this; only hasMerchantId changes.
	 */
	public void deleteMerchantId() {
		this._has_merchantId = false;
	}
	
	/**
	 * Same as the other delete methods: the org number remains in the field and only its flag is
	 * reset.
	 */
	public void deleteOrgNum() {
		this._has_orgNum = false;
	}
	
	/**
	 * Returns the value of field 'address'.
	 * 
	 * @return the value of field 'Address'.
	 */
	public java.lang.String getAddress() {
		return this._address;
	}

	/**
	 * Returns the value of field 'currency'.
	 * 
	 * @return the value of field 'Currency'.
	 */
	public int getCurrency() {
		return this._currency;
	}
	
	/**
	 * Returns the value of field 'maxAccumulatedMagAmount'.
	 * 
	 * @return the value of field 'MaxAccumulatedMagAmount'.
	 */
	public int getMaxAccumulatedMagAmount() {
		return this._maxAccumulatedMagAmount;
	}
	
	/**
	 * Returns the value of field 'maxNumberOfMagTransactions'.
	 * 
	 * @return the value of field 'MaxNumberOfMagTransactions'.
	 */
	public int getMaxNumberOfMagTransactions() {
		return this._maxNumberOfMagTransactions;
	}
	
	/**
	 * Returns the value of field 'maxNumberOfTransactions'.
	 * 
	 * @return the value of field 'MaxNumberOfTransactions'.
	 */
	public int getMaxNumberOfTransactions() {
		return this._maxNumberOfTransactions;
	}
	
	/**
	 * Returns the value of field 'merchantId'.
	 * 
	 * @return the value of field 'MerchantId'.
	 */
	public long getMerchantId() {
		return this._merchantId;
	}
	
	/**
	 * Returns the value of field 'name'.
	 * 
	 * @return the value of field 'Name'.
	 */
	public java.lang.String getName() {
		return this._name;
	}
	
	/**
	 * Returns the value of field 'orgNum'.
	 * 
	 * @return the value of field 'OrgNum'.
	 */
	public int getOrgNum() {
		return this._orgNum;
	}
	
	/**
	 * Method hasCurrency.
	 * 
	 * @return true if at least one Currency has been added
	 */
	public boolean hasCurrency() {
		return this._has_currency;
	}

	/**
	 * Method hasMaxAccumulatedMagAmount.
	 * 
	 * @return true if at least one MaxAccumulatedMagAmount has
	 * been added
	 */
	public boolean hasMaxAccumulatedMagAmount() {
		return this._has_maxAccumulatedMagAmount;
	}
	
	/**
	 * Method hasMaxNumberOfMagTransactions.
	 * 
	 * @return true if at least one MaxNumberOfMagTransactions has
	 * been added
	 */
	public boolean hasMaxNumberOfMagTransactions() {
		return this._has_maxNumberOfMagTransactions;
	}

	/**
	 * Method hasMaxNumberOfTransactions.
	 * 
	 * @return true if at least one MaxNumberOfTransactions has
	 * been added
	 */
	public boolean hasMaxNumberOfTransactions() {
		return this._has_maxNumberOfTransactions;
	}

	/**
	 * Method hasMerchantId.
	 * 
	 * @return true if at least one MerchantId has been added
	 */
	public boolean hasMerchantId() {
		return this._has_merchantId;
	}

	/**
	 * Method hasOrgNum.
	 * 
	 * @return true if at least one OrgNum has been added
	 */
	public boolean hasOrgNum() {
		return this._has_orgNum;
	}

	/**
	 * Reports validity without throwing, so the reason for a failure is lost.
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
	 * Validates during marshalling, so an invalid merchant throws rather than producing XML.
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
	 * Sets the value of field 'address'.
	 * 
	 * @param address the value of field 'Address'.
	 */
	public void setAddress(final java.lang.String address) {
		this._address = address;
	}

	/**
	 * Sets the value of field 'currency'.
	 * 
	 * @param currency the value of field 'Currency'.
	 */
	public void setCurrency(final int currency) {
		// Setting any value, zero included, marks the field as present; the int field alone cannot
		// tell zero from unset.
		this._currency = currency;
		this._has_currency = true;
	}

	/**
	 * Sets the value of field 'maxAccumulatedMagAmount'.
	 * 
	 * @param maxAccumulatedMagAmount the value of field
	 * 'MaxAccumulatedMagAmount'.
	 */
	public void setMaxAccumulatedMagAmount(final int maxAccumulatedMagAmount) {
		// No range check is made; negative limits are stored as given, and any bounds are left to
		// the validator.
		this._maxAccumulatedMagAmount = maxAccumulatedMagAmount;
		this._has_maxAccumulatedMagAmount = true;
	}
	
	/**
	 * Sets the value of field 'maxNumberOfMagTransactions'.
	 * 
	 * @param maxNumberOfMagTransactions the value of field
	 * 'MaxNumberOfMagTransactions'.
	 */
	public void setMaxNumberOfMagTransactions(final int maxNumberOfMagTransactions) {
		this._maxNumberOfMagTransactions = maxNumberOfMagTransactions;
		this._has_maxNumberOfMagTransactions = true;
	}
	
	/**
	 * Sets the value of field 'maxNumberOfTransactions'.
	 * 
	 * @param maxNumberOfTransactions the value of field
	 * 'MaxNumberOfTransactions'.
	 */
	public void setMaxNumberOfTransactions(final int maxNumberOfTransactions) {
		// Like the other limit setters, this stores any int and raises the presence flag.
		this._maxNumberOfTransactions = maxNumberOfTransactions;
		this._has_maxNumberOfTransactions = true;
	}
	
	/**
	 * Sets the value of field 'merchantId'.
	 * 
	 * @param merchantId the value of field 'MerchantId'.
	 */
	public void setMerchantId(final long merchantId) {
		// merchantId is a long while orgNum is an int, so values copied between them can narrow.
		this._merchantId = merchantId;
		this._has_merchantId = true;
	}
	
	/**
	 * Sets the value of field 'name'.
	 * 
	 * @param name the value of field 'Name'.
	 */
	public void setName(final java.lang.String name) {
		this._name = name;
	}
	
	/**
	 * Sets the value of field 'orgNum'.
	 * 
	 * @param orgNum the value of field 'OrgNum'.
	 */
	public void setOrgNum(final int orgNum) {
		this._orgNum = orgNum;
		this._has_orgNum = true;
	}
	
	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the constructed Merchant
	 */
	public static com.pos.client.domain.Merchant unmarshal(final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// The cast matches the Merchant.class target passed to the unmarshaller.
		return (com.pos.client.domain.Merchant) org.exolab.castor.xml.Unmarshaller
				.unmarshal(com.pos.client.domain.Merchant.class, reader);
	}

	/**
	 * A fresh Validator is built on each call and checks fields against the class descriptor.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
