package com.pos.client.domain;

import com.pos.client.domain.types.ServiceEnableType;

/**
 * Class ServiceType.
 * 
 */
public abstract class ServiceType implements java.io.Serializable {

	/**
	 * Field _serviceType
	 */
	private java.lang.String _serviceType;

	/**
	 * Field _enableService
	 */
	private ServiceEnableType _enableService;
	
	/**
	 * Field _prRule
	 */
	private int _prRule;

	/**
	 * keeps track of state for field: _prRule
	 */
	private boolean _has_prRule;

	/**
	 * Field _prRuleAlt
	 */
	private int _prRuleAlt;

	/**
	 * keeps track of state for field: _prRuleAlt
	 */
	private boolean _has_prRuleAlt;

	/**
	 * Field _revRule
	 */
	private int _revRule;

	/**
	 * keeps track of state for field: _revRule
	 */
	private boolean _has_revRule;

	/**
	 * Field _revRuleAlt
	 */
	private int _revRuleAlt;

	/**
	 * keeps track of state for field: _revRuleAlt
	 */
	private boolean _has_revRuleAlt;

	/**
	 * Field _maxAmount
	 */
	private int _maxAmount;

	/**
	 * keeps track of state for field: _maxAmount
	 */
	private boolean _has_maxAmount;

	/**
	 * Field _terminalCardAgreement
	 */
	private com.pos.client.domain.TerminalCardAgreement _terminalCardAgreement;

	/**
	 * Only the presence flag is cleared; getMaxAmount keeps returning the previous value.
	 */
	public void deleteMaxAmount() {
		this._has_maxAmount = false;
	}
	
	/**
	 * Each rule field has its own flag, so clearing prRule leaves prRuleAlt untouched.
	 */
	public void deletePrRule() {
		this._has_prRule = false;
	}
	
	/**
	 * Clears only the presence flag, leaving the stored value readable.
	 */
	public void deletePrRuleAlt() {
		this._has_prRuleAlt = false;
	}
	
	/**
	 * Reset independently of revRuleAlt; the stored value stays in the field.
	 */
	public void deleteRevRule() {
		this._has_revRule = false;
	}
	
	/**
	 * Clears only the presence flag, leaving the stored value readable.
	 */
	public void deleteRevRuleAlt() {
		this._has_revRuleAlt = false;
	}
	
	/**
	 * Returns the value of field 'enableService'.
	 * 
	 * @return the value of field 'EnableService'.
	 */
	public ServiceEnableType getEnableService() {
		return this._enableService;
	}
	
	/**
	 * Returns the value of field 'maxAmount'.
	 * 
	 * @return the value of field 'MaxAmount'.
	 */
	public int getMaxAmount() {
		return this._maxAmount;
	}
	
	/**
	 * Returns the value of field 'prRule'.
	 * 
	 * @return the value of field 'PrRule'.
	 */
	public int getPrRule() {
		return this._prRule;
	}
	
	/**
	 * Returns the value of field 'prRuleAlt'.
	 * 
	 * @return the value of field 'PrRuleAlt'.
	 */
	public int getPrRuleAlt() {
		return this._prRuleAlt;
	}
	
	/**
	 * Returns the value of field 'revRule'.
	 * 
	 * @return the value of field 'RevRule'.
	 */
	public int getRevRule() {
		return this._revRule;
	}
	
	/**
	 * Returns the value of field 'revRuleAlt'.
	 * 
	 * @return the value of field 'RevRuleAlt'.
	 */
	public int getRevRuleAlt() {
		return this._revRuleAlt;
	}
	
	/**
	 * Returns the value of field 'serviceType'.
	 * 
	 * @return the value of field 'ServiceType'.
	 */
	public java.lang.String getServiceType() {
		return this._serviceType;
	}
	
	/**
	 * Returns the value of field 'terminalCardAgreement'.
	 * 
	 * @return the value of field 'TerminalCardAgreement'.
	 */
	public TerminalCardAgreement getTerminalCardAgreement() {
		return this._terminalCardAgreement;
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
	 * Method hasPrRule.
	 * 
	 * @return true if at least one PrRule has been added
	 */
	public boolean hasPrRule() {
		return this._has_prRule;
	}
	
	/**
	 * Method hasPrRuleAlt.
	 * 
	 * @return true if at least one PrRuleAlt has been added
	 */
	public boolean hasPrRuleAlt() {
		return this._has_prRuleAlt;
	}
	
	/**
	 * Method hasRevRule.
	 * 
	 * @return true if at least one RevRule has been added
	 */
	public boolean hasRevRule() {
		return this._has_revRule;
	}
	
	/**
	 * Method hasRevRuleAlt.
	 * 
	 * @return true if at least one RevRuleAlt has been added
	 */
	public boolean hasRevRuleAlt() {
		return this._has_revRuleAlt;
	}
	
	/**
	 * Returns false rather than throwing; the cause of the failure is dropped.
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
	 * Sets the value of field 'enableService'.
	 * 
	 * @param enableService the value of field 'EnableService'.
	 */
	public void setEnableService(final ServiceEnableType enableService) {
		// Object fields such as this one have no flag; null stands for absent.
		this._enableService = enableService;
	}
	
	/**
	 * Sets the value of field 'maxAmount'.
	 * 
	 * @param maxAmount the value of field 'MaxAmount'.
	 */
	public void setMaxAmount(final int maxAmount) {
		// Zero is a legal stored value; only the flag set on the next line marks it as given.
		this._maxAmount = maxAmount;
		this._has_maxAmount = true;
	}
	
	/**
	 * Sets the value of field 'prRule'.
	 * 
	 * @param prRule the value of field 'PrRule'.
	 */
	public void setPrRule(final int prRule) {
		this._prRule = prRule;
		this._has_prRule = true;
	}
	
	/**
	 * Sets the value of field 'prRuleAlt'.
	 * 
	 * @param prRuleAlt the value of field 'PrRuleAlt'.
	 */
	public void setPrRuleAlt(final int prRuleAlt) {
		this._prRuleAlt = prRuleAlt;
		this._has_prRuleAlt = true;
	}
	
	/**
	 * Sets the value of field 'revRule'.
	 * 
	 * @param revRule the value of field 'RevRule'.
	 */
	public void setRevRule(final int revRule) {
		this._revRule = revRule;
		this._has_revRule = true;
	}
	
	/**
	 * Sets the value of field 'revRuleAlt'.
	 * 
	 * @param revRuleAlt the value of field 'RevRuleAlt'.
	 */
	public void setRevRuleAlt(final int revRuleAlt) {
		this._revRuleAlt = revRuleAlt;
		this._has_revRuleAlt = true;
	}
	
	/**
	 * Sets the value of field 'serviceType'.
	 * 
	 * @param serviceType the value of field 'ServiceType'.
	 */
	public void setServiceType(final java.lang.String serviceType) {
		this._serviceType = serviceType;
	}
	
	/**
	 * Sets the value of field 'terminalCardAgreement'.
	 * 
	 * @param terminalCardAgreement the value of field
	 * 'TerminalCardAgreement'.
	 */
	public void setTerminalCardAgreement(
			final TerminalCardAgreement terminalCardAgreement) {
		// Keeps the reference given rather than a copy, so changes made by the caller later are
		// seen here.
		this._terminalCardAgreement = terminalCardAgreement;
	}

	/**
	 * The class is abstract, so this always validates a concrete subclass instance against that
	 * subclass's descriptor.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
