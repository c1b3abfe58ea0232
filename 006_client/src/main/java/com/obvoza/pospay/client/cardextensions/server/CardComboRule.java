package com.obvoza.pospay.client.cardextensions.server;

/**
 * A rule about whether two card definitions may be combined under a combo type. Identity is the
 * combo type plus the ordered pair of card definition ids, so (1, 2) and (2, 1) are different
 * rules.
 */
public class CardComboRule
{
	//-------------------------------------------------------------------------
	// Attributes

	/**
	 * Auto generated id value.
	 */
	private Object id;

	/**
	 * @see CardCombos
	 */
	private CardCombos comboType;

	/**
	 * First card definition.
	 */
	private int firstCardDefinitionId;
	
	/**
	 * Second card definition.
	 */
	private int secondCardDefinitionId;

	/**
	 * Is combination allowed.
	 */
	private boolean isAllowed;

	//-------------------------------------------------------------------------
	// Constructors

	/**
	 * No-argument constructor.
	 */
	protected CardComboRule()
	{
	}

	/**
	 * Initializing constructor.
	 * 
	 * @param _comboType
	 * @param _firstCardDefinitionId
	 * @param _secondCardDefinitionId
	 * @param _isAllowed
	 */
	public CardComboRule(final CardCombos _comboType, 
						 final int _firstCardDefinitionId, 
						 final int _secondCardDefinitionId, 
						 final boolean _isAllowed)
	{
		// The no-argument constructor leaves the combo type null and both ids zero; this one sets
		// all four values.
		setComboType(_comboType);

		setFirstCardDefinitionId(_firstCardDefinitionId);
		setSecondCardDefinitionId(_secondCardDefinitionId);

		setIsAllowed(_isAllowed);
	}

	//-------------------------------------------------------------------------
	// Property Methods

	/**
	 * Auto generated key.
	 * 
	 */
	public Object getId()
	{
		return this.id;
	}

	/**
	 * Auto generated key.
	 * 
	 * @param _id
	 */
	public void setId(final Object _id)
	{
		this.id = _id;
	}

	/**
	 * Get the combination type for the two card types.
	 * 
	 * @see CardCombos
	 * @return A selector used to determine the cards combination.
	 */
	public CardCombos getComboType()
	{
		return this.comboType;
	}

	/**
	 * @param _comboType
	 * 
	 * @see #getComboType()
	 */
	public void setComboType(final CardCombos _comboType)
	{
		this.comboType = _comboType;
	}

	/**
	 * Get the first card definition.
	 * 
	 * @return The first card definition.
	 */
	public int getFirstCardDefinitionId()
	{
		return this.firstCardDefinitionId;
	}

	/**
	 * @param _firstCardDefinitionId
	 * 
	 * @see #getFirstCardDefinitionId()
	 */
	public void setFirstCardDefinitionId(final int _firstCardDefinitionId)
	{
		this.firstCardDefinitionId = _firstCardDefinitionId;
	}

	/**
	 * Get the second card definition.
	 * 
	 * @return The second card definition.
	 */
	public int getSecondCardDefinitionId()
	{
		return this.secondCardDefinitionId;
	}

	/**
	 * @param _secondCardDefinitionId
	 * 
	 * @see #getSecondCardDefinitionId()
	 */
	public void setSecondCardDefinitionId(final int _secondCardDefinitionId)
	{
		this.secondCardDefinitionId = _secondCardDefinitionId;
	}

	/**
	 * Is combination allowed?
	 * 
	 * @return True if combination is allowed.
	 */
	public boolean getIsAllowed()
	{
		return this.isAllowed;
	}

	/**
	 * @param _isAllowed
	 * 
	 * @see #getIsAllowed()
	 */
	public void setIsAllowed(final boolean _isAllowed)
	{
		this.isAllowed = _isAllowed;
	}

	//-----------------------------------------------------------------------------
	// JDK Overrides
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Only combo type and the two card ids are hashed, matching equals. For example, a null
		// type with ids 1 and 2 gives 31*(31*(31+0)+1)+2 = 29824. Large ids may overflow, which
		// only wraps the hash.
		final int PRIME = 31;
		int result = 1;
		
		result = PRIME * result + ((comboType == null) ? 0 : comboType.hashCode());
		result = PRIME * result + this.firstCardDefinitionId;
		result = PRIME * result + this.secondCardDefinitionId;
		
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		
		if (obj == null)
		{
			return false;
		}
			
		if (getClass() != obj.getClass())
		{
			return false;
		}
		
		// The getClass check above means a subclass instance never equals a plain rule.
		final CardComboRule other = (CardComboRule)obj;
		
		if (comboType == null)
		{
			if (other.comboType != null)
			{
				return false;
			}
		}
		else if (!comboType.equals(other.comboType))
		{
			return false;
		}
		
		// The id and isAllowed are ignored, so two rules that differ only in isAllowed are equal
		// and a set keeps just one of them.
		if (this.firstCardDefinitionId != other.firstCardDefinitionId)
		{
		    return false;
		}
		
		if (this.secondCardDefinitionId != other.secondCardDefinitionId)
		{
		    return false;
		}
		
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("CardComboRule [");
		
		buffer.append("comboType=" + this.comboType);
		buffer.append(",firstCardDefinitionId;=" + this.firstCardDefinitionId);
        buffer.append(",secondCardDefinitionId=" + this.secondCardDefinitionId);
        buffer.append(",isAllowed=" + this.isAllowed);
		
		buffer.append("]");
		
		return buffer.toString();
	}
}
