package com.obvoza.pospay.client.cardextensions.server;

/**
 * This class represents a grade group that is restricted by a restriction.
 */
public class RestrictedGradeGroup {

	/** The value that is unique for each row in the database. */
	private Object id;
	/** The grade restriction to which this restricted grade group is restricted to */
	private GradeRestriction gradeRestriction;
	/** The product group that is restricted */
	private ProductGroup productGroup;

	/**
	 * Leaves productGroup null. The typed equals then throws NullPointerException for this object.
	 */
	protected RestrictedGradeGroup() {
		super();
	}

	/**
	 * The constructor.
	 * @param productGroup The product group that is restricted.
	 */
	public RestrictedGradeGroup(ProductGroup productGroup) {
		super();
		setProductGroup(productGroup);
	}

	/**
	 * Gets the value that is unique for each row in the database.
	 * @return The value that is unique for each row in the database.
	 */
	public Object getId() {
		return id;
	}

	/**
	 * Sets the value that is unique for each row in the database.
	 * @param id The value that is unique for each row in the database.
	 */
	public void setId(Object id) {
		this.id = id;
	}

	/**
	 * Gets the grade restriction to which this restricted grade group is restricted to.
	 * @return The grade restriction.
	 */
	public GradeRestriction getGradeRestriction() {
		return gradeRestriction;
	}

	/**
	 * Sets the grade restriction to which this restricted grade group is restricted to. An association is built between the GradeRestriction and this
	 * RestrictedGradeGroup object.
	 * @param gradeRestriction The grade restriction.
	 */
	protected void setGradeRestriction(GradeRestriction gradeRestriction) {
		// Only the reference is stored here. The restricted grade group is not added to any
		// collection of the grade restriction.
		this.gradeRestriction = gradeRestriction;
	}

	/**
	 * Gets the product group that is restricted.
	 * @return The product group.
	 */
	public ProductGroup getProductGroup() {
		return productGroup;
	}

	/**
	 * Sets the product group that is restricted.
	 * @param productGroup The product group.
	 */
	public void setProductGroup(ProductGroup productGroup) {
		this.productGroup = productGroup;
	}

	/**
	 * @see java.lang.Object
	 */
	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof RestrictedGradeGroup))
			return false;
		RestrictedGradeGroup castOther = (RestrictedGradeGroup) other;

		return equals(castOther);
	}

	/**
	 * @see java.lang.Object
	 */
	@Override
	public int hashCode() {
		return (productGroup == null) ? 0 : productGroup.getProductGroupId();
	}

	/**
	 * Compares two restricted grade groups by the ID of their product groups.
	 * @param that
	 * @return true if equal, else false.
	 */
	public boolean equals(RestrictedGradeGroup that) {
		// Equality depends only on the product group IDs; the grade restriction and id are
		// ignored. Both objects must have a non-null product group.
		return (((this.getProductGroup().getProductGroupId() == that.getProductGroup().getProductGroupId())));
	}

	@Override
	public String toString() {
		StringBuffer suffix = new StringBuffer();
		suffix.append("RestrictedGradeGroup [");
		// The product group is printed through its own toString.
		suffix.append("productGroup=" + productGroup);
		suffix.append("]");

		return suffix.toString();
	}
}
