package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.server.ProductGroup;
import com.obvoza.pospay.client.cardextensions.server.ProductGroupAmount;
import com.obvoza.pospay.client.cardextensions.server.RestrictedGradeGroup;
import com.obvoza.pospay.client.dialog.Item;
import com.obvoza.pospay.client.dialog.ItemValidated;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets the restriction for the given set of items. The restrictions
 * checked are; {@link ProductGroupAmount}, {@link RestrictedGradeGroup}.<br/><br/>
 *
 */
public abstract class ProductRestrictionHelper {
	private static Logger logger = LoggerFactory.getLogger(ProductRestrictionHelper.class);

	private static final String DEFAULT_PRODUCT_GROUP = "-1";

	/**
	 * Populates a list of ItemValidated objects for the supplied input store restrictions.
	 *
	 * @param collectionOfProductGroupAmounts	The set of product group amount restrictions to apply to the items
	 * @param collectionOfRestrictedGradeGroups	The set of fuel group restrictions to apply to the items
	 * @param listOfPurchaseItems	The list of items to validate
	 * @return	A list of validated items with item restriction flags set if the items have failed validation
	 */
	public static List<ItemValidated> getValidatedItems(Collection<ProductGroupAmount> collectionOfProductGroupAmounts,
	                                                    Collection<RestrictedGradeGroup> collectionOfRestrictedGradeGroups,
	                                                    List<? extends Item> listOfPurchaseItems) {
		// A null item list throws NullPointerException here.
		List<ItemValidated> validatedPurchaseItems = new ArrayList<ItemValidated>(listOfPurchaseItems.size());

		// map to hold running totals for item groups
		Map<ProductGroup, Integer> mapOfPurchases= new HashMap<ProductGroup, Integer>();

		for (Item purchaseItem : listOfPurchaseItems) {
			ItemValidated validatedItem = new ItemValidated(purchaseItem);
			String itemGroupCode = purchaseItem.getItemGroupCode();
			// A null restriction collection leaves every item unrestricted.
			if (collectionOfProductGroupAmounts != null) {
                                // check product restrictions
                                ProductGroupAmount productGroupAmount = findProductGroupAmount(collectionOfProductGroupAmounts, itemGroupCode);
                                if (productGroupAmount != null) {
                                        logger.debug("ItemGroupCode [" + itemGroupCode + "] => " + productGroupAmount);
                                        // A max amount of 0 means the group may never be bought.
                                        boolean itemRestricted = isItemRestricted(productGroupAmount);
                                        ProductGroup productGroup = productGroupAmount.getProductGroup();

                                        // set flag on item if it is restricted
                                        validatedItem.setItemRestriction(itemRestricted);
                                        logger.debug("Setting ItemRestricted=" + itemRestricted + " for ItemGroupCode [" + itemGroupCode + "]");

                                        // if item is not restricted and max amount is greater than zero, do additional checking to see if
                                        // item restriction should be in place.
                                        if (!itemRestricted) {
                                                // check maximum purchase amount.
                                                int total = 0;
                                                int maxPurchaseAmount = productGroupAmount.getMaxAmount();

                                                // get the running total for the product group from the map, check if it
                                                // goes over the maximum purchase for this product group and update the map
                                                if (mapOfPurchases.containsKey(productGroup)) {
                                                        // Totals accumulate per ProductGroup across the
                                                        // items in list order, so the item that first pushes
                                                        // the total over the limit and every later one are
                                                        // flagged.
                                                        total = mapOfPurchases.remove(productGroup);
                                                }

                                                // Example: max 500, items priced 300 and 250 in the
                                                // same group give totals 300 then 550, so only the
                                                // second item gets the amount restriction of 500.
                                                total += purchaseItem.getItemPrice();
                                                if (total > maxPurchaseAmount) {
                                                        logger.debug("Total purchase=" + total + " exceeds Max Purchase Amount=" + maxPurchaseAmount + " for ItemGroupCode [" + itemGroupCode + "]");
                                                        validatedItem.setItemAmountRestrictionValue(maxPurchaseAmount);
                                                        validatedItem.setItemAmountRestriction(true);
                                                }

                                                // update total
                                                mapOfPurchases.put(productGroup, new Integer(total));
                                                logger.debug("Running total for " + productGroup + "=" + total);
                                        }
                                        // Grade group restrictions are checked only for items that
                                        // matched a fuel product group, and also for items already
                                        // restricted.
                                        if (collectionOfRestrictedGradeGroups != null && productGroupAmount.getProductGroup().getIsFuel()) {
                                                // Check grade group restrictions if the product group for this
                                                // product restriction is a fuel category
                                                RestrictedGradeGroup restrictedGradeGroup = findRestrictedGradeGroup(collectionOfRestrictedGradeGroups, itemGroupCode);
                                                if (restrictedGradeGroup != null) {
                                                        logger.debug("Fuel ItemGroupCode " + itemGroupCode + " can never be purchased with this card  => Item Restricted");
                                                        validatedItem.setItemRestriction(true);
                                                }
                                        }
                                } else {
                                        logger.debug("No ProductGroupAmount available for ItemGroupCode [" + itemGroupCode + "] => Item Restricted");
                                        // An item with no matching group and no default group "-1"
                                        // is always restricted.
                                        validatedItem.setItemRestriction(true);
                                }
			} else {
				logger.debug("Product restrictions not enabled for this card");
			}

			validatedPurchaseItems.add(validatedItem);
		}

		return validatedPurchaseItems;
	}

	/**
	 * Populates a list of ItemValidated objects for the given allowed products string, which is a textual
	 * representation of the numeric product groups that are allowed for this card.
	 *
	 * @param allowedProductsSet	A string of product groups allowed for this card
	 * @param listOfPurchaseItems	The list of items to validate
	 * @return	A list of validated items with item restriction flags set if the items have failed validation
	 */
	public static List<ItemValidated> getValidatedItems(String allowedProductsSet,
	                                                    List<? extends Item> listOfPurchaseItems) {
		List<ItemValidated> validatedPurchaseItems = new ArrayList<ItemValidated>(listOfPurchaseItems.size());
		// An empty or null allowed-products string leaves the array empty, so every item is
		// restricted.
		String[] allowedItems = new String[0];

		if (allowedProductsSet != null && allowedProductsSet.length() > 0) {
			// Create an array of allowed items
			allowedItems = split(allowedProductsSet, 3);
		}

		for (Item purchaseItem : listOfPurchaseItems) {
			ItemValidated validatedItem = new ItemValidated(purchaseItem);
			String itemGroupCode = purchaseItem.getItemGroupCode();

			// Is this item allowed?
			boolean isRestricted = true;
			for (String allowedItem : allowedItems) {
				if (isEqualGroup(allowedItem, itemGroupCode)) {
					isRestricted = false;
					break;
				}
			}

			validatedItem.setItemRestriction(isRestricted);
			logger.debug("Setting ItemRestricted=" + isRestricted + " for ItemGroupCode [" + itemGroupCode + "]");
			validatedPurchaseItems.add(validatedItem);
		}

		return validatedPurchaseItems;
	}

	/**
	 * Find the product group for the given item group code
	 *
	 * @param collectionOfProductGroupAmounts - set of restrictions to apply to the item group
	 * @param itemGroupCode - the item group code of the product to check against the product group codes
	 * @return the corresponding product group amount restriction
	 */
	private static ProductGroupAmount findProductGroupAmount(Collection<ProductGroupAmount> collectionOfProductGroupAmounts,
	                                                         String itemGroupCode) {
		// Check if itemGroupCode is a number
		boolean isNumericProductCode = false;
		long numericProductCode = 0;
		try {
			// Codes with non-digit characters skip the range matching and can match only exactly.
			numericProductCode = Long.parseLong(itemGroupCode);
			isNumericProductCode = true;
		} catch (NumberFormatException nfe) {
			// Not a number
		}

		for (ProductGroupAmount productGroupAmount : collectionOfProductGroupAmounts) {
			String productGroupNumber = productGroupAmount.getProductGroup().getProductGroupNumber();
			// Exact text match wins first; "04" does not equal "4" here, unlike isEqualGroup.
			if (productGroupNumber.equals(itemGroupCode)) {
				return productGroupAmount;
			} else if (isNumericProductCode && productGroupNumber.indexOf("-") != -1) {
				// Check for a group definition where this product falls within a range of product group numbers.
				// If the product group number is like "01-04", numbers 01, 02, 03 and 04 are contained within
				// this subgroup.

				String[] range = productGroupNumber.split("-");
				// Only "start-end" with two numeric parts counts as a range; bounds are inclusive,
				// e.g. "01-04" matches 1 to 4. A leading '-' as in "-1" splits into three parts
				// only when more dashes follow, otherwise parse of the empty start fails and is
				// skipped.
				if (range.length == 2) {
					try {
						long startRange = Long.parseLong(range[0]);
						long endRange = Long.parseLong(range[1]);
						if (numericProductCode >= startRange && numericProductCode <= endRange) {
							// This ProductGroupAmount matches this item!
							logger.debug("Using " + productGroupAmount + " for the ItemGroupCode [" + itemGroupCode + "]");
							return productGroupAmount;
						}
					} catch(NumberFormatException nfe) {
						// Invalid range
					}
				}
			}
		}

		// No matching Product Group Number found
		logger.debug("ItemGroupCode [" + itemGroupCode + "] is not configured => Using default group");

		// The default group "-1" is used only after no exact or range match in the whole
		// collection.
		for (ProductGroupAmount productGroupAmount : collectionOfProductGroupAmounts) {
			if (productGroupAmount.getProductGroup().getProductGroupNumber().equals(DEFAULT_PRODUCT_GROUP)) {
				logger.debug("Using DEFAULT " + productGroupAmount + " for the ItemGroupCode [" + itemGroupCode + "]");
				return productGroupAmount;
			}
		}

		// No default by product group number -1 found
		return null;
	}

	/**
	 * Find the restricted grade group for the given item group code.
	 *
	 * @param collectionOfRestrictedGradeGroups - set of restrictions to apply to the product
	 * @param itemGroupCode - the code of the item group that the product fits into
	 * @return restricted fuel group for the given product, null otherwise
	 */
	private static RestrictedGradeGroup findRestrictedGradeGroup(Collection<RestrictedGradeGroup> collectionOfRestrictedGradeGroups,
	                                                             String itemGroupCode) {
		// Check if the product item group code is a number
		boolean isNumericProductCode = false;
		long numericProductCode = 0;
		try {
			numericProductCode = Long.parseLong(itemGroupCode);
			isNumericProductCode = true;
		} catch (NumberFormatException nfe) {
			// Not a number
		}

		// Same exact-then-range matching as findProductGroupAmount, but with no default fallback.
		for (RestrictedGradeGroup rstrictedGradeGroup : collectionOfRestrictedGradeGroups) {
			String productGroupNumber = rstrictedGradeGroup.getProductGroup().getProductGroupNumber();
			if (productGroupNumber.equals(itemGroupCode)) {
				// matching product group number found
				return rstrictedGradeGroup;
			} else if (isNumericProductCode && productGroupNumber.indexOf("-") != -1) {
				// Support for product numbers spanning a range = "01-04" means that numbers 01, 02, 03 and 04 will have this
				// restriction rule applied and will never pass validation.

				String[] range = productGroupNumber.split("-");
				if (range.length == 2) {
					try {
						long startRange = Long.parseLong(range[0]);
						long endRange = Long.parseLong(range[1]);
						if (numericProductCode >= startRange && numericProductCode <= endRange) {
							// This RestrictedGradeGroup matches this item!
							logger.debug("Using " + rstrictedGradeGroup + " for the ItemGroupCode [" + itemGroupCode + "]");
							return rstrictedGradeGroup;
						}
					} catch(NumberFormatException nfe) {
						// Invalid range
					}
				}
			}
		}

		return null;
	}

	/**
	 * @param productGroupAmount - the group of products that a specific item code belongs to
	 * @return true if the item restricted, false otherwise
	 */
	private static boolean isItemRestricted(ProductGroupAmount productGroupAmount) {
		return productGroupAmount.getMaxAmount() == 0;
	}

	/**
	 * Splits the string into substrings of equal length; the last one may be shorter. For example:
	 *
	 *  "123456777" with maxLen 3 is converted to "123","456","777"
	 * @param str - the string of value to parse
	 * @param maxLen - the length of each element contained in the string
	 * @return an array of substrings
	 */
	private static String[] split(String str, int maxLen) {
		int orgLen = str.length();
		// Example: length 7 with maxLen 3 gives 2 full pieces plus 1 for the remainder, so
		// "1234567" becomes "123", "456", "7".
		int numSplits = orgLen / maxLen;

		if ((orgLen % maxLen) > 0) {
			numSplits++;
		}

		String[] splits = new String[numSplits];

		for (int i = 0; i < numSplits; i++) {
			int startPos = i * maxLen;
			int endPos = startPos + maxLen;

			if (endPos > orgLen) {
				endPos = orgLen;
			}

			String substr = str.substring(startPos, endPos);
			splits[i] = substr;
		}

		return splits;
	}

	/**
	 * Utility to check if 2 group codes are the same. Group
	 * codes are compared in a very relaxed way like;
     *
	 * <pre>
	 *     code1 = "04" == code2 == "004"
	 * </pre>
     *
	 * @param code1 the first code.
	 * @param code2 the second code.
	 * @return true if they are the same.
	 */
	private static boolean isEqualGroup(String code1, String code2) {
		if (code1 == null || code2 == null) {
			return false;
		} else if (code1.equals(code2)) {
			return true;
		}
		try {
			// Numeric codes match by value, so "04" equals "004"; values beyond int range fail
			// parsing and do not match.
			return Integer.parseInt(code1) == Integer.parseInt(code2);
		} catch (NumberFormatException nfe) {
			// Non-numeric codes only match when equal
			return false;
		}
	}
}
