package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.server.CommunicationState;
import com.obvoza.pospay.client.cardextensions.server.ProductGroupAmount;

import java.util.Comparator;

/**
 * Sort {@link ProductGroupAmount}s on product groups and {@link CommunicationState}. Note that a
 * {@link CommunicationState#BOTH_ONLINE_AND_OFFLINE} {@link ProductGroupAmount} comes after the
 * {@link CommunicationState#ONLY_ONLINE} or {@link CommunicationState#ONLY_OFFLINE} {@link ProductGroupAmount}s
 * of the same group.
 * <p><u><b>Sort order:</b></u></p>
 * <ol>
 * <li>Numeric group id.</li>
 * <li>Communication mode: {@link CommunicationState#ONLY_ONLINE} and {@link CommunicationState#ONLY_OFFLINE}
 * in their natural order, then {@link CommunicationState#BOTH_ONLINE_AND_OFFLINE}</li>
 * </ol>
 *
 */
public class ProductGroupAmountCommModeComparator implements Comparator<ProductGroupAmount> {
	/**
	 * See class header for details.
	 */
	@Override
	public int compare(ProductGroupAmount o1, ProductGroupAmount o2) {
		// Sort ProductGroupId
		int order = o1.getProductGroup().getProductGroupId() - o2.getProductGroup().getProductGroupId();
		// Within one group, BOTH sorts after ONLY_ONLINE and ONLY_OFFLINE; two BOTH entries
		// compare as equal.
		if (order == 0) {
			// Sort on CommState
			if (o2.getCommMode() == CommunicationState.BOTH_ONLINE_AND_OFFLINE && o1.getCommMode() != CommunicationState.BOTH_ONLINE_AND_OFFLINE) {
				// This o1 object should go first
				order = -1;
			} else if (o1.getCommMode() == CommunicationState.BOTH_ONLINE_AND_OFFLINE && o2.getCommMode() != CommunicationState.BOTH_ONLINE_AND_OFFLINE) {
				// This o2 object should go first
				order = +1;
			} else {
				// Enum compareTo orders by declaration position of CommunicationState.
				order = o1.getCommMode().compareTo(o2.getCommMode());
			}
		}
		return order;
	}
}
