package com.obvoza.pospay.client.cardextensions.server;

import java.util.HashSet;
import java.util.Set;

/**
 * The RestrictionTable class is the class used to define a restriction table.
 **/
public class RestrictionTable {

	/** The value that is unique for each row in the database. */
	private Object id;
	/** The ID number for the restriction table */
	private long restrictionTableId;
	/** The product groups used in the object. */
	private Set<ProductGroup> productGroups = new HashSet<ProductGroup>();
	/** The product restrictions used in the object. */
	private Set<ProductRestriction> productRestrictions = new HashSet<ProductRestriction>();
	/** The grade restrictions used in the object. */
	private Set<GradeRestriction> gradeRestrictions = new HashSet<GradeRestriction>();

	/**
	 * Protected no-argument constructor. The ID is 0 and all three sets start empty.
	 */
	protected RestrictionTable() {
		super();
	}

	/**
	 * The constructor.
	 * @param restrictionTableId The ID number for the restriction table
	 */
	public RestrictionTable(long restrictionTableId) {
		super();
		setRestrictionTableId(restrictionTableId);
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
	 * Gets the ID number for the restriction table.
	 * @return The ID number for the restriction table.
	 */
	public long getRestrictionTableId() {
		return restrictionTableId;
	}

	/**
	 * Sets the ID number for the restriction table.
	 * @param restrictionTableId The ID number for the restriction table.
	 */
	public void setRestrictionTableId(long restrictionTableId) {
		this.restrictionTableId = restrictionTableId;
	}

	/**
	 * Gets the product groups used in the object.
	 * @return The product groups used in the object.
	 */
	public Set<ProductGroup> getProductGroups() {
		return productGroups;
	}

	/**
	 * Sets the product groups used in the object.
	 * @param productGroups The product groups used in the object.
	 */
	public void setProductGroups(Set<ProductGroup> productGroups) {
		// Replaces the set as given; the elements' back-references to this table are not set.
		// Passing null makes addProductGroup throw NullPointerException.
		this.productGroups = productGroups;
	}

	/**
	 * Adds a product group to the object. An association is built between the RestrictionTable and this ProductGroup object.
	 * @param productGroup The product group to add in the object.
	 */
	public void addProductGroup(ProductGroup productGroup) {
		// Sets the back-reference first, then adds. A group that is already in another table's set
		// stays there, but now points at this table.
		productGroup.setRestrictionTable(this);
		productGroups.add(productGroup);
	}

	/**
	 * Gets the product restrictions used in the object.
	 * @return The product restrictions used in the object.
	 */
	public Set<ProductRestriction> getProductRestrictions() {
		return productRestrictions;
	}

	/**
	 * Sets the product restrictions used in the object.
	 * @param productRestrictions The product restrictions used in the object.
	 */
	public void setProductRestrictions(Set<ProductRestriction> productRestrictions) {
		this.productRestrictions = productRestrictions;
	}

	/**
	 * Adds a product restriction to the object. An association is built between the RestrictionTable and this ProductRestriction object.
	 * @param productRestriction The product restriction to add in the object.
	 */
	public void addProductRestriction(ProductRestriction productRestriction) {
		productRestriction.setRestrictionTable(this);
		// ProductRestriction equality uses restrictionId. A restriction with an ID already in the
		// set is therefore not added, yet its table reference is still changed to this table.
		productRestrictions.add(productRestriction);
	}

	/**
	 * Gets the grade restrictions used in the object.
	 * @return The grade restrictions used in the object.
	 */
	public Set<GradeRestriction> getGradeRestrictions() {
		return gradeRestrictions;
	}

	/**
	 * Sets the grade restrictions used in the object.
	 * @param gradeRestrictions The grade restrictions used in the object.
	 */
	public void setGradeRestrictions(Set<GradeRestriction> gradeRestrictions) {
		// Same as the other set setters: the reference is replaced and no back-references are set.
		this.gradeRestrictions = gradeRestrictions;
	}

	/**
	 * Adds a grade restriction to the object. An association is built between the RestrictionTable and this GradeRestriction object.
	 * @param gradeRestriction The grade restriction to add in the object.
	 */
	public void addGradeRestriction(GradeRestriction gradeRestriction) {
		gradeRestriction.setRestrictionTable(this);
		gradeRestrictions.add(gradeRestriction);
	}

	@Override
	public String toString() {
		StringBuffer suffix = new StringBuffer();
		suffix.append("RestrictionTable [");
		// Only the ID is printed, so nested output such as RestrictionDefinition.toString stays
		// short.
		suffix.append("restrictionTableId=" + restrictionTableId);
		suffix.append("]");

		return suffix.toString();
	}

}
