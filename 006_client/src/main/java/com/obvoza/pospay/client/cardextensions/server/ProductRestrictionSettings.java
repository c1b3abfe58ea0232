package com.obvoza.pospay.client.cardextensions.server;

/**
 * The ProductRestrictionSettings interface defines the methods needed to get all the product restriction settings information.
 **/
public interface ProductRestrictionSettings {

	/**
	 * Gets all restriction tables.
	 * @return All the restriction tables.
	 */
	RestrictionTable[] getRestrictionTables();

	/**
	 * Gets all product groups.
	 * @return All the product groups.
	 */
	ProductGroup[] getProductGroups();

	/**
	 * Gets all stored product restrictions.
	 * @return All the product restrictions.
	 */
	ProductRestriction[] getProductRestrictions();

	/**
	 * Gets all stored grade restrictions.
	 * @return All the grade restrictions.
	 */
	GradeRestriction[] getGradeRestrictions();

}
