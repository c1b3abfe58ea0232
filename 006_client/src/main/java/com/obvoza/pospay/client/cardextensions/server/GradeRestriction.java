package com.obvoza.pospay.client.cardextensions.server;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * <p>
 * Bean class for grade restriction settings.
 * </p>
 * 
 */
public class GradeRestriction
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
	 * Grade restriction Id.
	 */
	private long restrictionId;

	/**
	 * Grade restriction value.
	 */
	private String restrictionValue;

	/**
	 * Grade restriction description.
	 */
	private String description;

	/**
	 * Restricted Grade Groups.
	 */
	private Set<RestrictedGradeGroup> restrictedGradeGroups = new HashSet<RestrictedGradeGroup>();

	// ------------------------------------------------------------------------
	// Constructors

	/**
	 * No-argument constructor.
	 */
	protected GradeRestriction()
	{
	}

	/**
	 * Initializing constructor.
	 * 
	 * @param _restrictionId
	 * @param _restrictionValue
	 * @param _description
	 */
	public GradeRestriction(final long _restrictionId,
				    final String _restrictionValue,
				    final String _description)
	{
		// The id is the only field used by equals and hashCode. Description may be null, and the
		// two-argument constructor passes null for it.
		setRestrictionId(_restrictionId);
		setRestrictionValue(_restrictionValue);
		setDescription(_description);
	}

	/**
	 * Initializing constructor.
	 * 
	 * @param _restrictionId
	 * @param _restrictionValue
	 */
	public GradeRestriction(final long _restrictionId, final String _restrictionValue)
	{
		this(_restrictionId, _restrictionValue, null);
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
		// Protected, so only this package or subclasses can relink a restriction to a table.
		this.restrictionTable = _restrictionTable;
	}

	/**
	 * Get restriction Id.
	 * 
	 * @return the restrictionId.
	 */
	public long getRestrictionId()
	{
		return restrictionId;
	}

	/**
	 * Set grade restriction Id.
	 * 
	 * @param _restrictionId
	 */
	public void setRestrictionId(final long _restrictionId)
	{
		this.restrictionId = _restrictionId;
	}

	/**
	 * Get restriction value.
	 * 
	 * @return the restrictionValue.
	 */
	public String getRestrictionValue()
	{
		return restrictionValue;
	}

	/**
	 * Set restriction value.
	 * 
	 * @param _restrictionValue
	 */
	public void setRestrictionValue(final String _restrictionValue)
	{
		this.restrictionValue = _restrictionValue;
	}

	/**
	 * Get description of grade restriction.
	 * 
	 * @return the description.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Set description for grade restriction.
	 * 
	 * @param _description
	 * 
	 * @see #getDescription()
	 */
	public void setDescription(final String _description)
	{
		this.description = _description;
	}

	/**
	 * Get restricted grade groups.
	 * 
	 * @return the restrictedGradeGroups.
	 */
	public Set<RestrictedGradeGroup> getRestrictedGradeGroups()
	{
		return restrictedGradeGroups;
	}

	/**
	 * @param _restrictedGradeGroups
	 *            the restrictedGradeGroups to set.
	 */
	public void setRestrictedGradeGroups(final Set<RestrictedGradeGroup> _restrictedGradeGroups)
	{
		// The given set is stored as is, not copied, so later changes by the caller show up here.
		// A null set makes addRestrictedGradeGroup throw.
		this.restrictedGradeGroups = _restrictedGradeGroups;
	}
	
	/**
	 * Add a {@link RestrictedGradeGroup} to the set.
	 * @param _restrictedGradeGroup
	 */
	public void addRestrictedGradeGroup(final RestrictedGradeGroup _restrictedGradeGroup)
	{
	    // Sets the back-reference before adding, so the group points to this restriction as soon
	    // as it is in the set. The HashSet drops groups equal to one already present.
	    _restrictedGradeGroup.setGradeRestriction(this);
	    this.restrictedGradeGroups.add(_restrictedGradeGroup);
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
		// Consistent with equals, which compares the restriction id only.
		return (int)(this.restrictionId ^ (this.restrictionId >>> 32));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object other)
	{
		// Equality is by restriction id only; table, value, description and groups are ignored.
		// The instanceof test lets subclasses compare equal to a plain GradeRestriction with the
		// same id.
		if (other == this)
		{
			return true;
		}
		
		if (other == null)
		{
			return false;
		}
			
		if (!(other instanceof GradeRestriction))
		{
			return false;
		}

		// The cast selects the typed overload below, which holds the id comparison.
		return equals((GradeRestriction)other);
	}

	/**
	 * Compares two grade restriction objects for equality. The restriction id is used for
	 * determining equality.
	 * 
	 * @param another
	 * 
	 * @return true if the values are equal.
	 */
	public boolean equals(final GradeRestriction another)
	{
		// The argument must not be null, because its getter is called without a check. Direct
		// callers of this overload must test for null themselves.
		return ((this.restrictionId == another.getRestrictionId()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// The table and the groups are left out of this text; only the id, value and description
		// appear.
		StringBuffer buffer = new StringBuffer();

		buffer.append("GradeRestriction [");

		buffer.append("restrictionId=" + restrictionId);
		buffer.append(",restrictionValue=" + restrictionValue);
		buffer.append(",description=" + description);

		buffer.append("]");

		return buffer.toString();
	}
}
