package com.obvoza.pospay.client.cardextensions.server;

import java.util.HashSet;
import java.util.Set;

/**
 * The ProductRestriction class is the class used to define a product restriction.
 **/
public class ProductRestriction {

	/** The value that is unique for each row in the database. */
	private Object id;
	/** The table (RestrictionTable) to which this object belongs. */
	private RestrictionTable restrictionTable;
	/** The ID number for the restriction. */
	private long restrictionId;
	/** The object mapped in the database. */
	private String restrictionValue;
	/** The description of the restriction. */
	private String description;
	/** Each product restriction is always connected to one or more product group amounts */
	private Set<ProductGroupAmount> productGroupAmounts = new HashSet<ProductGroupAmount>();

	/**
	 * Protected so only subclasses and same-package code can create an empty instance;
	 * restrictionId is then 0, the strings are null and the amount set is empty.
	 */
	protected ProductRestriction() {
		super();
	}

	/**
	 * The constructor.
	 * @param restrictionId The ID number for the restriction.
	 * @param restrictionValue The object mapped in the database.
	 * @param description The description of the restriction.
	 */
	public ProductRestriction(long restrictionId, String restrictionValue, String description) {
		super();
		setRestrictionId(restrictionId);
		setRestrictionValue(restrictionValue);
		setDescription(description);
	}

	/**
	 * The constructor.
	 * @param restrictionId The ID number for the restriction.
	 * @param restrictionValue The object mapped in the database. The description of the restriction will always be null when constructing the object
	 * this way.
	 */
	public ProductRestriction(long restrictionId, String restrictionValue) {
		// Delegates to the three-argument constructor with a null description, so getDescription
		// returns null until setDescription is called.
		this(restrictionId, restrictionValue, null);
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
	 * Gets the table (RestrictionTable) to which this object belongs.
	 * @return The table to which this object belongs.
	 */
	public RestrictionTable getRestrictionTable() {
		return restrictionTable;
	}

	/**
	 * Sets the table (RestrictionTable) to which this object belongs. An association is built between the RestrictionTable and this ProductRestriction
	 * object.
	 * @param restrictionTable The table to which this object belongs.
	 */
	protected void setRestrictionTable(RestrictionTable restrictionTable) {
		// Stores only this side of the link. RestrictionTable.addProductRestriction calls this
		// before adding the restriction to its own set, which keeps both sides in step.
		this.restrictionTable = restrictionTable;
	}

	/**
	 * Gets the ID number for the restriction.
	 * @return The ID number for the restriction.
	 */
	public long getRestrictionId() {
		return restrictionId;
	}

	/**
	 * Sets the ID number for the restriction.
	 * @param restrictionId The ID number for the restriction.
	 */
	public void setRestrictionId(long restrictionId) {
		this.restrictionId = restrictionId;
	}

	/**
	 * Gets the object mapped in the database.
	 * @return The object mapped in the database.
	 */
	public String getRestrictionValue() {
		return restrictionValue;
	}

	/**
	 * Sets the object mapped in the database.
	 * @param restrictionValue The object mapped in the database.
	 */
	public void setRestrictionValue(String restrictionValue) {
		this.restrictionValue = restrictionValue;
	}

	/**
	 * Gets the description of the restriction.
	 * @return The description of the restriction.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of the restriction.
	 * @param description The description of the restriction.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the restricted product group amounts in the object.
	 * @return The restricted product group amounts in the object.
	 */
	public Set<ProductGroupAmount> getProductGroupAmounts() {
		return productGroupAmounts;
	}

	/**
	 * Sets the restricted product group amounts in the object.
	 * @param productGroupAmounts The restricted product group amounts in the object.
	 */
	public void setProductGroupAmounts(Set<ProductGroupAmount> productGroupAmounts) {
		// Replaces the set reference as given, without setting each element's back-reference as
		// addProductGroupAmount does. After passing null, the next addProductGroupAmount throws
		// NullPointerException.
		this.productGroupAmounts = productGroupAmounts;
	}

	/**
	 * Adds a restricted product group amount to the object. An association is built between the ProductGroupAmount and this ProductRestriction
	 * object.
	 * @param productGroupAmount The restricted product group amounts in the object.
	 */
	public void addProductGroupAmount(ProductGroupAmount productGroupAmount) {
		// The back-reference is set before the add. If an equal amount is already in the set, the
		// add is ignored, but the argument still points at this restriction. A null argument
		// throws NullPointerException here, before the set changes.
		productGroupAmount.setProductRestriction(this);
		productGroupAmounts.add(productGroupAmount);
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
		// The instanceof check also accepts subclasses, unlike the getClass test used in
		// RecognitionMethod.
		if (!(other instanceof ProductRestriction))
			return false;
		ProductRestriction castOther = (ProductRestriction) other;

		// The cast gives castOther the static type ProductRestriction, so this call resolves to
		// the typed overload rather than recursing into equals(Object).
		return equals(castOther);
	}

	/**
	 * Compares two product restrictions by their restriction ID.
	 * @param that
	 * @return true if equal, else false.
	 */
	public boolean equals(ProductRestriction that) {
		// Only restrictionId is compared, so restrictions with equal IDs are equal even if their
		// values, descriptions or tables differ. A direct call with null throws
		// NullPointerException.
		return (((this.getRestrictionId() == that.getRestrictionId())));
	}

	@Override
	public int hashCode() {
		return (int) (restrictionId ^ (restrictionId >>> 32));
	}

	@Override
	public String toString() {
		// Only the scalar fields are printed. The table and the product group amounts are left
		// out.
		StringBuffer suffix = new StringBuffer();
		suffix.append("ProductRestriction [");
		suffix.append("restrictionId=" + restrictionId);
		suffix.append(",restrictionValue=" + restrictionValue);
		suffix.append(",description=" + description);
		suffix.append("]");

		return suffix.toString();
	}
}
