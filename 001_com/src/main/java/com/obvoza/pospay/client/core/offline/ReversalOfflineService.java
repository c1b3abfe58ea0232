package com.obvoza.pospay.client.core.offline;

import org.springframework.stereotype.Component;

/**
 * Offline service that processes only the offline reversal transactions.
 *
 */
@Component
public class ReversalOfflineService extends OfflineService {

	/**
	 * Only the reversal queue is processed here, and ordinary offline transactions are left
	 * queued.
	 */
	@Override
	protected boolean[] processOffline(int merchantId) {
		// The result array still reports both queues, where index 0 covers all offline
		// transactions and index 1 covers reversals.
		return offlineUtils.processAll(true, merchantId);
	}
}
