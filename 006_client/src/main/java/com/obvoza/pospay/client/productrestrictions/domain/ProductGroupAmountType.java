package com.obvoza.pospay.client.productrestrictions.domain;

import com.obvoza.pospay.client.productrestrictions.domain.types.CommunicationStateEnum;

/**
 * Class ProductGroupAmountType.
 * 
 */
public abstract class ProductGroupAmountType implements java.io.Serializable {

	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	/**
	 * GradeId for the products in the group.
	 * 
	 */
	private int _productGroupId;

	/**
	 * keeps track of state for field: _productGroupId
	 */
	private boolean _has_productGroupId;

	/**
	 * Max amount allowed for the given grade id.
	 * 
	 */
	private int _maxAmount;

	/**
	 * keeps track of state for field: _maxAmount
	 */
	private boolean _has_maxAmount;

	/**
	 * Digfferent possibilities are
	 		 * 
	 - Communication with TMS server is required to perform a transaction (i.e. not allowed offline)
	 		 * 
	 - Communication with TMS server is NOT required to perform a transaction (i.e. allowed offline)
	 		 * 
	 - Communication with TMS is not required but the transaction summary record needs to be saved on flash  so
	  		 * 
		  when the communication is established again the transaction summary record can be sent to the TMS  server
	 		 * 
	 */
	private CommunicationStateEnum _commMode = CommunicationStateEnum.fromValue("Both online and offline");
	

	//----------------/
	//- Constructors -/
	//----------------/

	public ProductGroupAmountType() {
		super();
		// The constructor sets the same mode as the field initializer, so a new instance always
		// starts with this mode; fromValue resolves the label text, which must match an enum value
		// exactly.
		setCommMode(CommunicationStateEnum.fromValue("Both online and offline"));
	}

	//-----------/
	//- Methods -/
	//-----------/

	public void deleteMaxAmount() {
		// Clears only the flag; getMaxAmount() keeps returning the last value, or 0 if never set.
		this._has_maxAmount = false;
	}

	public void deleteProductGroupId() {
		this._has_productGroupId = false;
	}

	/**
	 * Digfferent possibilities are
	 		 * 
	 - Communication with TMS server is required to perform a transaction (i.e. not allowed offline)
	 		 * 
	 - Communication with TMS server is NOT required to perform a transaction (i.e. allowed offline)
	 		 * 
	 - Communication with TMS is not required but the transaction summary record needs to be saved on flash  so
	  		 * 
		  when the communication is established again the transaction summary record can be sent to the TMS  server
	 		 * 
	 * 
	 * @return the value of field 'CommMode'.
	 */
	public CommunicationStateEnum getCommMode() {
		// Never null after construction unless a caller passes null to setCommMode.
		return this._commMode;
	}

	/**
	 * Returns the value of field 'maxAmount'. The field
	 * 'maxAmount' has the following description: Max amount
	 * allowed for the given grade id.
	 * 
	 * 
	 * @return the value of field 'MaxAmount'.
	 */
	public int getMaxAmount() {
		return this._maxAmount;
	}

	/**
	 * Returns the value of field 'productGroupId'. The field
	 * 'productGroupId' has the following description: GradeId
	 * for the products in the group.
	 * 
	 * 
	 * @return the value of field 'ProductGroupId'.
	 */
	public int getProductGroupId() {
		return this._productGroupId;
	}

	/**
	 * Method hasMaxAmount.
	 * 
	 * @return true if at least one MaxAmount has been added
	 */
	public boolean hasMaxAmount() {
		return this._has_maxAmount;
	}

	/**
	 * Method hasProductGroupId.
	 * 
	 * @return true if at least one ProductGroupId has been added
	 */
	public boolean hasProductGroupId() {
		return this._has_productGroupId;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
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
	 * Sets the value of field 'commMode'. The field 'commMode'
	 * has the following description: Digfferent possibilities are
	 		 * 
	 - Communication with TMS server is required to perform a transaction (i.e. not allowed offline)
	 		 * 
	 - Communication with TMS server is NOT required to perform a transaction (i.e. allowed offline)
	 		 * 
	 - Communication with TMS is not required but the transaction summary record needs to be saved on flash  so
	  		 * 
		  when the communication is established again the transaction summary record can be sent to the TMS  server
	 		 * 
	 * 
	 * @param commMode the value of field 'commMode'.
	 */
	public void setCommMode(final CommunicationStateEnum commMode) {
		// No null check; a null mode is stored as given and only schema validation could reject
		// it.
		this._commMode = commMode;
	}

	/**
	 * Sets the value of field 'maxAmount'. The field 'maxAmount'
	 * has the following description: Max amount allowed for the
	 * given grade id.
	 * 
	 * 
	 * @param maxAmount the value of field 'maxAmount'.
	 */
	public void setMaxAmount(final int maxAmount) {
		this._maxAmount = maxAmount;
		// Sets the flag even for 0, so 0 as a real limit is told apart from "not set" only through
		// hasMaxAmount().
		this._has_maxAmount = true;
	}

	/**
	 * Sets the value of field 'productGroupId'. The field
	 * 'productGroupId' has the following description: GradeId
	 * for the products in the group.
	 * 
	 * 
	 * @param productGroupId the value of field 'productGroupId'.
	 */
	public void setProductGroupId(final int productGroupId) {
		this._productGroupId = productGroupId;
		// Presence flag is set together with the value, so hasProductGroupId() reflects any set
		// call, including 0.
		this._has_productGroupId = true;
	}

	/**
	 * Method validate.
	 * 
	 * @throws org.exolab.castor.xml.ValidationException if this
	 * object is an invalid instance according to the schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
