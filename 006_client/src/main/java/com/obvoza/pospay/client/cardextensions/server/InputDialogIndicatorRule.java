package com.obvoza.pospay.client.cardextensions.server;

/**
 * A rule that groups the input dialog indicators a type definition applies.
 */
public class InputDialogIndicatorRule
{
	//-------------------------------------------------------------------------
	// Attributes

	/**
	 * Auto generated id value.
	 */
	private Object id;

	/**
	 * The ID the downloaded type definitions and indicators refer to.
	 */
	private long inputDialogIndicatorRuleId;

	/**
	 * The rule ID the stored indicators are looked up by.
	 */
	private int ruleId;

	/**
	 * Description of the rule.
	 */
	private String description;

	//-------------------------------------------------------------------------
	// Constructors

	/**
	 * No-argument constructor.
	 */
	protected InputDialogIndicatorRule()
	{
	}

	/**
	 * Initializing constructor.
	 * 
	 * @param _ruleId
	 * @param _description
	 */
	public InputDialogIndicatorRule(final int _ruleId, final String _description)
	{
		// inputDialogIndicatorRuleId stays 0 until setInputDialogIndicatorRuleId is called.
		this.ruleId = _ruleId;
		this.description = _description;
	}

	//-------------------------------------------------------------------------
	// Property Methods

	public Object getId()
	{
		return this.id;
	}

	public void setId(final Object _id)
	{
		this.id = _id;
	}

	public long getInputDialogIndicatorRuleId()
	{
		return this.inputDialogIndicatorRuleId;
	}

	/**
	 * This ID is part of equals and hashCode, so set it before the rule goes into a hash set or
	 * map.
	 */
	public void setInputDialogIndicatorRuleId(final long _inputDialogIndicatorRuleId)
	{
		this.inputDialogIndicatorRuleId = _inputDialogIndicatorRuleId;
	}

	public int getRuleId()
	{
		return this.ruleId;
	}

	//-----------------------------------------------------------------------------
	// JDK Overrides

	@Override
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		// Folds the 64-bit ID into an int by XORing its two halves; an ID of 1 and an ID of 2^32
		// both give 1.
		result = PRIME * result + (int) (inputDialogIndicatorRuleId ^ (inputDialogIndicatorRuleId >>> 32));
		result = PRIME * result + ruleId;
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		final InputDialogIndicatorRule other = (InputDialogIndicatorRule) obj;
		// Both IDs must match; id and description are ignored.
		return inputDialogIndicatorRuleId == other.inputDialogIndicatorRuleId && ruleId == other.ruleId;
	}

	@Override
	public String toString()
	{
		return "InputDialogIndicatorRule [inputDialogIndicatorRuleId=" + this.inputDialogIndicatorRuleId
				+ ",ruleId=" + this.ruleId + ",description=" + this.description + "]";
	}
}
