package com.obvoza.pospay.client.cardextensions.server;

/**
 * One indicator in an input dialog rule. With no constructor, all fields start null or zero except
 * the input source, which defaults to PINPAD.
 */
public class InputDialogIndicator
{
	//-------------------------------------------------------------------------------------------------------------
	// Attributes
	
	/**
	 * Auto generated id value.
	 */
	private Object id;
	
	/**
	 * Reference to the input dialog indicator rule.
	 */
	private InputDialogIndicatorRule inputDialogIndicatorRule;

	/**
	 * Indicator type. For example, mileage, customer ID, driver ID etc.
	 */
	private IndicatorType indicatorType;
	
	/**
	 * Starting index of indicator string.
	 */
	private int indicatorPos;
	
	/**
	 * Length of indicator.
	 */
	private int indicatorLen;
	
	/**
	 * Indicator value.
	 */
	private String indicatorVal;
	
    /**
     * Source of the input request.
     */
    private InputRequestSource inputSource = InputRequestSource.PINPAD;

	//-------------------------------------------------------------------------
	// Property Methods

	/**
	 * Auto generated key.
	 */
	public Object getId()
	{
		return id;
	}

	/**
	 * Auto generated key.
	 * 
	 * @param _id
	 */
	public void setId(Object _id)
	{
		this.id = _id;
	}
	
	/**
	 * Get Input dialog indicator rule.
	 * 
	 * @return the Input Dialog Indicator Rule.
	 */
	public InputDialogIndicatorRule getInputDialogIndicatorRule()
	{
		return inputDialogIndicatorRule;
	}

	/**
	 * Set Input Dialog Indicator Rule.
	 * 
	 * @param _inputDialogIndicatorRule
	 */
	public void setInputDialogIndicatorRule(final InputDialogIndicatorRule _inputDialogIndicatorRule)
	{
		this.inputDialogIndicatorRule = _inputDialogIndicatorRule;
	}
	
	/**
	 * Get indicator type.
	 * 
	 * @return the indicatorType.
	 */
	public IndicatorType getIndicatorType()
	{
		return indicatorType;
	}

	/**
	 * Set indicator type.
	 * 
	 * @param _indicatorType
	 */
	public void setIndicatorType(final IndicatorType _indicatorType)
	{
		this.indicatorType = _indicatorType;
	}
	
	/**
	 * Get the indicator start position.
	 * 
	 * @return the indicatorPos.
	 */
	public int getIndicatorPos()
	{
		return indicatorPos;
	}

	/**
	 * Set indicator start position.
	 * 
	 * @param _indicatorPos
	 */
	public void setIndicatorPos(final int _indicatorPos)
	{
		// No range is enforced on the position or the length; negative values are stored as given.
		this.indicatorPos = _indicatorPos;
	}
	
	/**
	 * Get the indicator length.
	 * 
	 * @return the indicatorLen.
	 */
	public int getIndicatorLen()
	{
		return indicatorLen;
	}

	/**
	 * Set indicator length.
	 * 
	 * @param _indicatorLen
	 */
	public void setIndicatorLen(final int _indicatorLen)
	{
		this.indicatorLen = _indicatorLen;
	}

    /**
     * Get indicator value.
     * 
     * @return the indicatorVal.
     */
    public String getIndicatorVal()
    {
        return indicatorVal;
    }

	/**
	 * Set indicator value.
	 * 
	 * @param _indicatorVal
	 */
	public void setIndicatorVal(final String _indicatorVal)
	{
		this.indicatorVal = _indicatorVal;
	}

    /**
     * Get input type source.
     * 
     * @return Input type source.
     */
    public InputRequestSource getInputSource()
    {
        return this.inputSource;
    }

    /**
     * Set the input source.
     * 
     * @param _source
     */
    public void setInputSource(final InputRequestSource _source)
    {
        // Null is accepted and replaces the PINPAD default.
        this.inputSource = _source;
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
		final int PRIME = 31;
		int result = 1;
		
		// Hashes the rule, type and value, the same fields equals uses, so equal indicators depend
		// on InputDialogIndicatorRule equality as well.
		result = PRIME * result + ((inputDialogIndicatorRule == null) ? 0 : inputDialogIndicatorRule.hashCode());
		result = PRIME * result + ((indicatorType == null) ? 0 : indicatorType.hashCode());		
		result = PRIME * result + ((indicatorVal == null) ? 0 : caseInsensitiveHash(indicatorVal));
		
		return result;
	}

	/**
	 * Hash of a string that agrees with String.equalsIgnoreCase.
	 * 
	 * @param _value non-null string.
	 * @return the hash.
	 */
	private static int caseInsensitiveHash(final String _value)
	{
		int hash = 0;
		for (int i = 0; i < _value.length(); i++)
		{
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(_value.charAt(i)));
		}
		return hash;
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
			
		// The getClass check means a subclass instance never equals a plain indicator.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		
		final InputDialogIndicator other = (InputDialogIndicator)obj;
		
		if (inputDialogIndicatorRule == null)
		{
			if (other.inputDialogIndicatorRule != null)
			{
				return false;
			}
		}
		else if (!inputDialogIndicatorRule.equals(other.inputDialogIndicatorRule))
		{
			return false;
		}
		
		if (indicatorType == null)
		{
			if (other.indicatorType != null)
			{
				return false;
			}
		}
		else if (!indicatorType.equals(other.indicatorType))
		{
			return false;
		}
		
		// Position, length, input source and id take no part in equality, so indicators that
		// differ only in those fields are equal.
		if (indicatorVal == null)
		{
            if (other.indicatorVal != null)
            {
                return false;
            }
		}
		else if (!indicatorVal.equalsIgnoreCase(other.indicatorVal))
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
		
		buffer.append("InputDialogIndicator [");
		
		buffer.append("inputDialogIndicatorRule=" + this.inputDialogIndicatorRule);
		buffer.append("indicatorType=" + this.indicatorType);
		buffer.append("indicatorPos=" + this.indicatorPos);
		buffer.append(",indicatorLen=" + this.indicatorLen);
		buffer.append("indicatorVal=" + this.indicatorVal);
        buffer.append("inputSource=" + this.inputSource);

		buffer.append("]");
		
		return buffer.toString();
	}
}
