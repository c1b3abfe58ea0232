package com.obvoza.pospay.client.petroldata.domain;

/**
 * Class PetrolData.
 * 
 */
public class PetrolData implements java.io.Serializable {


	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	/**
	 * [CAN ONLY BE USED WHEN GroupCardIn IS SET
	 * (OPTIONAL)]Track 2 card data like read from the magnetic
	 * card
	 */
	private java.lang.String _secondCardTrackData;

	/**
	 * UserId used for the payor customer
	 */
	private java.lang.String _customerId;

	/**
	 * The driver number / optional prompt for the petrol data.
	 * 
	 */
	private java.lang.String _driverNumber;

	/**
	 * The mileage / optional prompt for the petrol data.
	 * 
	 * 
	 */
	private java.lang.String _mileage;

	/**
	 * The id of the vehicle / optional prompt for the petrol data.
	 * 
	 * 
	 */
	private java.lang.String _vehicleId;
     
	/** 
	 * Optional prompts on low level for which payment instrument 
	 * group is requested (number will have been entered)
	 * </div>
	 * 1 - petrol card
	 * 2 - loyalty card
	 */
	private java.lang.String _paymentCardTypeCode;
	

      
	
	//----------------/
	//- Constructors -/
	//----------------/

	public PetrolData() {
		// Every field starts null; all six values are optional and nothing here fills in a
		// default, so callers must treat null as "not prompted".
		super();
	}
	
	//-----------/
	//- Methods -/
	//-----------/

	/**
	 * Method getCustomerId.
	 * 
	 * @return UserId used for the payor customer
	 */
	public java.lang.String getCustomerId() {
		// Returns whatever was last set, including null; no trimming or format check is applied to
		// any field in this class.
		return this._customerId;
	}

	/**
	 * Method getDriverNumber.
	 * 
	 * @return The driver number / optional prompt for the petrol data.
	 * 
	 */
	public java.lang.String getDriverNumber() {
		return this._driverNumber;
	}

	/**
	 * Method getMileage.
	 * 
	 * @return The mileage / optional prompt for the petrol data.
	 * 
	 * 
	 */
	public java.lang.String getMileage() {
		return this._mileage;
	}

	/**
	 * Returns the value of field 'paymentCardTypeCode'. The
	 * field 'paymentCardTypeCode' has the following description:
	 * Optional prompts on low level for which payment instrument
	 * group should be used (number will have been entered) </div>
	 * 1 - petrol card 2 - loyalty card
	 * 
	 * @return the value of field 'PaymentCardTypeCode'.
	 */
	public java.lang.String getPaymentCardTypeCode() {
		// The code is kept as a free string, so values other than 1 and 2 are stored and returned
		// unchanged.
		return this._paymentCardTypeCode;
	}

	
	/**
	 * Returns the value of field 'secondCardTrackData'. The field
	 * 'secondCardTrackData' has the following description:
	 * [CAN ONLY BE USED WHEN GroupCardIn IS SET (OPTIONAL)]Track 2 card
	 * data like read from the magnetic card
	 * 
	 * @return the value of field 'SecondCardTrackData'.
	 */
	public java.lang.String getSecondCardTrackData() {
		// Raw track data is held as given; validate() checks only what the Castor mapping
		// declares, so any pairing with GroupCardIn is enforced elsewhere if at all.
		return this._secondCardTrackData;
	}

	/**
	 * Method getVehicleId.
	 * 
	 * @return The id of the vehicle / optional prompt for the
	 * petrol data.
	 * 
	 * 
	 */
	public java.lang.String getVehicleId() {
		return this._vehicleId;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// Validation problems surface only as ValidationException; any other runtime exception
			// from validate() is not caught here and escapes isValid().
			this.validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Castor marshalling may validate before writing, so an invalid object can fail here with
		// ValidationException rather than produce partial output.
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Same as the Writer form but pushes SAX events, so the caller's handler receives the
		// document instead of a character stream.
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Sets the value of field 'customerId'. The field 'customerId'
	 * has the following description: UserId used for the payor customer
	 * 
	 * @param customerId the value of field 'customerId'.
	 */
	public void setCustomerId(final java.lang.String customerId) {
		this._customerId = customerId;
	}

	/**
	 * Sets the value of field 'driverNumber'. The field
	 * 'driverNumber' has the following description: The driver number /
	 * optional prompt for the petrol data.
	 * 
	 * @param driverNumber the value of field 'driverNumber'.
	 */
	public void setDriverNumber(final java.lang.String driverNumber) {
		this._driverNumber = driverNumber;
	}

	/**
	 * Sets the value of field 'mileage'. The field 'mileage' has
	 * the following description: The mileage / optional prompt for the
	 * petrol data.
	 * 
	 * 
	 * @param mileage the value of field 'mileage'.
	 */
	public void setMileage(final java.lang.String mileage) {
		this._mileage = mileage;
	}

	/**
	 * Sets the value of field 'paymentCardTypeCode'. The field
	 * 'paymentCardTypeCode' has the following description: Optional
	 * prompts on low level for which payment instrument group should be
	 * used (number will have been entered) </div> 1 - petrol card 2 -
	 * loyalty card
	 * 
	 * @param paymentCardTypeCode the value of field
	 * 'paymentCardTypeCode'.
	 */
	public void setPaymentCardTypeCode(final java.lang.String paymentCardTypeCode) {
		this._paymentCardTypeCode = paymentCardTypeCode;
	}

	
	/**
	 * Sets the value of field 'secondCardTrackData'. The field
	 * 'secondCardTrackData' has the following description:
	 * [CAN ONLY BE USED WHEN GroupCardIn IS SET (OPTIONAL)]Track 2 card
	 * data like read from the magnetic card
	 * 
	 * @param secondCardTrackData the value of field
	 * 'secondCardTrackData'.
	 */
	public void setSecondCardTrackData(final java.lang.String secondCardTrackData) {
		this._secondCardTrackData = secondCardTrackData;
	}

	/**
	 * Sets the value of field 'vehicleId'. The field 'vehicleId'
	 * has the following description: The id of the vehicle / optional
	 * prompt for the petrol data.
	 * 
	 * 
	 * @param vehicleId the value of field 'vehicleId'.
	 */
	public void setVehicleId(final java.lang.String vehicleId) {
		this._vehicleId = vehicleId;
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled com.obvoza.pospay.client.petroldata.domain.PetrolData
	 */
	public static com.obvoza.pospay.client.petroldata.domain.PetrolData unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// The cast is safe only because the target class is passed to Castor; malformed XML raises
		// MarshalException and schema violations ValidationException.
		return (com.obvoza.pospay.client.petroldata.domain.PetrolData) org.exolab.castor.xml.Unmarshaller.unmarshal(com.obvoza.pospay.client.petroldata.domain.PetrolData.class, reader);
	}

	/**
	 * Method validate.
	 * 
	 * @throws org.exolab.castor.xml.ValidationException if this
	 * object is an invalid instance according to the schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		// A fresh Validator per call keeps no state between validations.
		validator.validate(this);
	}

}
