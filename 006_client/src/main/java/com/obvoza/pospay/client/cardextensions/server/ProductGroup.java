package com.obvoza.pospay.client.cardextensions.server;

/**
 * 
 * <p>
 * Bean class for product group settings. A product group can represent either Fuel group or Non-Fuel groups.
 * </p>
 * 
 */
public class ProductGroup
{
	// ------------------------------------------------------------------------
	// Attributes

	/**
	 * Auto generated id value.
	 */
	private Object id;

	/**
	 * Reference to restriction table.
	 */
	private RestrictionTable restrictionTable;

	/**
	 * Product group Id.
	 */
	private int productGroupId;

	/**
	 * Product group number.
	 */
	private String productGroupNumber;

	/**
	 * Product group name.
	 */
	private String productGroupName;

	/**
	 * Specifies whether this group is Fuel group.
	 */
	private boolean isFuel;

	// ------------------------------------------------------------------------
	// Constructors

	/**
	 * No-argument constructor.
	 */
	protected ProductGroup()
	{
	}

	/**
	 * Initializing constructor.
	 * 
	 * @param _productGroupId
	 * @param _productGroupNumber
	 * @param _productGroupName
	 * @param _isFuel
	 */
	public ProductGroup(final int _productGroupId,
			    final String _productGroupNumber,
			    final String _productGroupName,
			    final boolean _isFuel)
	{
		// Only the group id counts for equality and hashing; number, name and fuel flag are data
		// only.
		setProductGroupId(_productGroupId);
		setProductGroupNumber(_productGroupNumber);
		setProductGroupName(_productGroupName);
		setIsFuel(_isFuel);
	}

	/**
	 * Initializing constructor.
	 * 
	 * @param _productGroupId
	 * @param _productGroupNumber
	 */
	public ProductGroup(final int _productGroupId, final String _productGroupNumber)
	{
		// The short form leaves the name null and marks the group as non-fuel.
		this(_productGroupId, _productGroupNumber, null, false);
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
	 * Get the reference to restriction table.
	 * 
	 * @return the reference to restriction table.
	 */
	public RestrictionTable getRestrictionTable()
	{
		return this.restrictionTable;
	}

	/**
	 * Reset the reference to restriction table.
	 * 
	 * @param _restrictionTable
	 * 
	 * @see #getRestrictionTable()
	 */
	protected void setRestrictionTable(final RestrictionTable _restrictionTable)
	{
		// Protected, so only this package or subclasses can relink a group to a table.
		this.restrictionTable = _restrictionTable;
	}

	/**
	 * Get product group Id.
	 * 
	 * @return the productGroupId.
	 */
	public int getProductGroupId()
	{
		return productGroupId;
	}

	/**
	 * Set product group Id.
	 * 
	 * @param _productGroupId
	 */
	public void setProductGroupId(final int _productGroupId)
	{
		this.productGroupId = _productGroupId;
	}

	/**
	 * Get product group number.
	 * 
	 * @return the productGroupNumber.
	 */
	public String getProductGroupNumber()
	{
		return productGroupNumber;
	}

	/**
	 * Set product group number.
	 * 
	 * @param _productGroupNumber
	 */
	public void setProductGroupNumber(final String _productGroupNumber)
	{
		this.productGroupNumber = _productGroupNumber;
	}

	/**
	 * Get Name of product group.
	 * 
	 * @return the productGroupName.
	 */
	public String getProductGroupName()
	{
		return productGroupName;
	}

	/**
	 * Set product group name.
	 * 
	 * @param _productGroupName
	 * 
	 * @see #getProductGroupName()
	 */
	public void setProductGroupName(final String _productGroupName)
	{
		this.productGroupName = _productGroupName;
	}

	/**
	 * To check whether the group is Fuel group.
	 * 
	 * @return the isFuel.
	 */
	public boolean getIsFuel()
	{
		return isFuel;
	}

	/**
	 * Set is Fuel group.
	 * 
	 * @param _isFuel
	 */
	public void setIsFuel(final boolean _isFuel)
	{
		this.isFuel = _isFuel;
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
		// Consistent with equals, which compares the product group id only.
		return this.productGroupId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object other)
	{
		// Equality is by group id only, so two groups with the same id but different names or fuel
		// flags are equal. The instanceof test lets subclasses compare equal to a plain
		// ProductGroup.
		if (other == this)
		{
			return true;
		}
		
		if (other == null)
		{
			return false;
		}
			
		if (!(other instanceof ProductGroup))
		{
			return false;
		}

		// The cast selects the typed overload below, which holds the id comparison.
		return equals((ProductGroup)other);
	}

	/**
	 * Compares two product group objects for equality. The product group id is used for
	 * determining equality.
	 * 
	 * @param another
	 * 
	 * @return true if the values are equal.
	 */
	public boolean equals(final ProductGroup another)
	{
		// The argument must not be null, because its getter is called without a check. Direct
		// callers of this overload must test for null themselves.
		return ((this.productGroupId == another.getProductGroupId()));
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

		buffer.append("ProductGroup [");

		// The restriction table is printed through its own toString, so this text contains that
		// text as well.
		buffer.append("restrictionTable=" + this.restrictionTable);
		buffer.append(",productGroupId=" + this.productGroupId);
		buffer.append(",productGroupNumber=" + productGroupNumber);
		buffer.append(",productGroupName=" + this.productGroupName);
		buffer.append(",isFuel=" + this.isFuel);

		buffer.append("]");

		return buffer.toString();
	}
}
