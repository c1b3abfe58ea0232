package com.obvoza.pospay.client.cardextensions.server;

/**
 * 
 * <p>
 * Bean class for product group amount settings.
 * </p>
 * 
 */
public class ProductGroupAmount
{
	// ------------------------------------------------------------------------
	// Attributes

	/**
	 * Auto generated id value.
	 */
	private Object id;

	/**
	 * Reference to product restriction.
	 */
	private ProductRestriction productRestriction;

	/**
	 * Reference to product group.
	 */
	private ProductGroup productGroup;

	/**
	 * Max amount for the given product group.
	 */
	private int maxAmount;

	/**
	 * Communication state.
	 */
	private CommunicationState commMode;

	// ------------------------------------------------------------------------
	// Constructors

	/**
	 * No-argument constructor.
	 */
	protected ProductGroupAmount()
	{
	}

	/**
	 * Initializing constructor.
	 * 
	 * @param _productGroup
	 * @param _maxAmount
	 * @param _commMode
	 */
	public ProductGroupAmount(final ProductGroup _productGroup,
				  final int _maxAmount,
				  final CommunicationState _commMode)
	{
		// The product restriction is not set here; it stays null until setProductRestriction is
		// called.
		setProductGroup(_productGroup);
		setMaxAmount(_maxAmount);
		setCommMode(_commMode);
	}

	// ------------------------------------------------------------------------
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
	 * Get the reference to product restriction table.
	 * 
	 * @return the reference to product restriction table.
	 */
	public ProductRestriction getProductRestriction()
	{
		return this.productRestriction;
	}

	/**
	 * Reset the reference to product restriction table.
	 * 
	 * @param _productRestriction
	 * 
	 * @see #getProductRestriction()
	 */
	protected void setProductRestriction(final ProductRestriction _productRestriction)
	{
		// Protected, so only this package or subclasses can relink an amount to a restriction.
		this.productRestriction = _productRestriction;
	}

	/**
	 * Get product group.
	 * 
	 * @return the productGroup.
	 */
	public ProductGroup getProductGroup()
	{
		return productGroup;
	}

	/**
	 * Set product group.
	 * 
	 * @param _productGroup
	 */
	public void setProductGroup(final ProductGroup _productGroup)
	{
		this.productGroup = _productGroup;
	}

	/**
	 * Get maximum amount.
	 * 
	 * @return the maxAmount.
	 */
	public int getMaxAmount()
	{
		return maxAmount;
	}

	/**
	 * Set maximum amount.
	 * 
	 * @param _maxAmount
	 */
	public void setMaxAmount(final int _maxAmount)
	{
		this.maxAmount = _maxAmount;
	}

	/**
	 * Get communication state.
	 * 
	 * @return the commMode.
	 */
	public CommunicationState getCommMode()
	{
		return commMode;
	}

	/**
	 * Set communication state.
	 * 
	 * @param _commMode
	 * 
	 * @see #getCommMode()
	 */
	public void setCommMode(final CommunicationState _commMode)
	{
		this.commMode = _commMode;
	}

	// ------------------------------------------------------------------------
	// JDK Overrides
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;

		// Hashes the restriction, the group and the mode, the same fields equals uses. The group
		// contributes only its id, through ProductGroup.hashCode.
		result = PRIME * result + ((productRestriction == null) ? 0 : productRestriction.hashCode());
		result = PRIME * result + ((productGroup == null) ? 0 : productGroup.hashCode());
		result = PRIME * result + ((commMode == null) ? 0 : commMode.hashCode());

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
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

		// The getClass check means a subclass instance never equals a plain amount.
		if (getClass() != obj.getClass())
		{
			return false;
		}

		final ProductGroupAmount other = (ProductGroupAmount)obj;

		if (productRestriction == null)
		{
			if (other.productRestriction != null)
			{
				return false;
			}
		}
		else if (!productRestriction.equals(other.productRestriction))
		{
			return false;
		}

		// Groups compare by group id, so two amounts for group id 5 under the same restriction and
		// mode are equal even if their max amounts differ.
		if (productGroup == null)
		{
			if (other.productGroup != null)
			{
				return false;
			}
		}
		else if (!productGroup.equals(other.productGroup))
		{
			return false;
		}

		if (commMode == null)
		{
			if (other.commMode != null)
			{
				return false;
			}
		}
		else if (!commMode.equals(other.commMode))
		{
			return false;
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append("ProductGroupAmount [");

		// The product restriction is left out of this text; only the group, max amount and mode
		// appear.
		buffer.append("productGroup=" + productGroup);
		buffer.append(",maxAmount=" + maxAmount);
		buffer.append(",commMode=" + commMode);

		buffer.append("]");

		return buffer.toString();
	}
}
