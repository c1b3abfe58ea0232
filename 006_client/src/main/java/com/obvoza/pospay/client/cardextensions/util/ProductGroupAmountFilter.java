package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.server.CommunicationState;
import com.obvoza.pospay.client.cardextensions.server.ProductGroupAmount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter to remove CommunicationState.BOTH_ONLINE_AND_OFFLINE if ONLY_ONLINE or ONLY_OFFLINE exists for same group.<br />
 * Algorithm: <br />
 * <ol>
 * <li>Sort ProductGroupAmount on groupId, then CommunicationState with BOTH last for each group.</li>
 * <li> Filter out on rules <br />
 * ONLY_ONLINE is kept only if isOnline == true, ONLY_OFFLINE only if isOnline == false. <br />
 * BOTH is kept only if no entry for the same group was kept before it.
 * </ol>
 *
 */
public class ProductGroupAmountFilter {
	/**
	 * Held by reference, not copied; null is treated as no entries.
	 */
	private Collection<? extends ProductGroupAmount> productGroups;

	/** Generic class logger. */
	private final Logger logger = LoggerFactory.getLogger(getClass());

	public ProductGroupAmountFilter(Collection<? extends ProductGroupAmount> productGroups) {
		this.productGroups = productGroups;
	}

	/**
	 * Filters the product group amounts for the given communication mode.
	 *
	 * @param isOnline true if the transaction is online.
	 * @return the remaining product group amounts, or null if none remain.
	 */
	public Set<ProductGroupAmount> filter(boolean isOnline) 
	{
		// A HashSet drops entries equal under ProductGroupAmount.equals, and iteration order of
		// the result is not the sorted order.
		HashSet<ProductGroupAmount> filteredSet = new HashSet<ProductGroupAmount>();
		if (productGroups != null) {
			ArrayList<ProductGroupAmount> sortedArray = new ArrayList<ProductGroupAmount>(productGroups);
			// Sorting places BOTH last in each group so the kept-before check below can see the
			// group's ONLY entry first.
			Collections.sort(sortedArray, new ProductGroupAmountCommModeComparator());
			// Rule to filter out BOTH if an entry for the same group was kept before it
			long previousGroupId = 0;
			// Null means nothing has been kept yet, so the first BOTH is always kept even when its
			// group id equals the initial 0.
			CommunicationState previousCommMode = null;
			for (int i = 0; i < sortedArray.size(); i++) {
				ProductGroupAmount current = sortedArray.get(i);
				if (current.getCommMode() == CommunicationState.ONLY_ONLINE) {
					if (isOnline) {
						filteredSet.add(current);
						previousGroupId = current.getProductGroup().getProductGroupId();
						previousCommMode = current.getCommMode();
					}
				} else if (current.getCommMode() == CommunicationState.ONLY_OFFLINE) {
					if (!isOnline) {
						filteredSet.add(current);
						previousGroupId = current.getProductGroup().getProductGroupId();
						previousCommMode = current.getCommMode();
					}
				} else if (current.getCommMode() == CommunicationState.BOTH_ONLINE_AND_OFFLINE) {
					// Keep current if last kept entry wasn't same ProductGroupId
					if (previousCommMode == null || previousGroupId != current.getProductGroup().getProductGroupId()) {
						filteredSet.add(current);
						previousGroupId = current.getProductGroup().getProductGroupId();
						previousCommMode = current.getCommMode();
					} else if (isOnline) {
						logger.debug(String.format("%s - %s (%s) filtered.",
							current.getProductGroup().getProductGroupNumber(),
							current.getProductGroup().getProductGroupName(),
							current.getCommMode()));
					} else {
						logger.debug(String.format("%s - %s (%s) filtered.",
							current.getProductGroup().getProductGroupNumber(),
							current.getProductGroup().getProductGroupName(),
							current.getCommMode()));
					}
				} else {
					logger.debug(String.format("%s - %s (%s) filtered.",
						current.getProductGroup().getProductGroupNumber(),
						current.getProductGroup().getProductGroupName(),
						current.getCommMode()));
				}
			}
		}
		if (filteredSet.isEmpty()) {
			logger.debug("No product amount restrictions after comm mode filtering.");
			// Returns null rather than an empty set; callers treat null as "no product
			// restrictions".
			return null;
		} else {
			logger.debug("Product amount restrictions not filtered: " + filteredSet.size());
			return filteredSet;
		}
	}
}
