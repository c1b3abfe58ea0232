/*
 * Deletes stored offline transactions older than a configured number of days. Both setters must be
 * called before cleanOffline. cleanOffline computes a cutoff of now minus offlineCleanTime days
 * and removes each transaction whose request time falls strictly before that cutoff.
 */
package com.obvoza.pospay.client.util;

import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.OfflineTransaction;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineCleaner {

	private static final Logger LOG = LoggerFactory.getLogger(OfflineCleaner.class);
	
	private DataStore dataStore;
	private int offlineCleanTime;
	
	/**
	 * Set a data store instance
	 * 
	 * @param dataStore
	 */
	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}
	
	public void setOfflineCleanTime(int offlineCleanTime) {
		this.offlineCleanTime = offlineCleanTime;
	}
	
	public void cleanOffline() {
		LOG.info("Running offline cleaner task");
		OfflineTransaction[] offlineTransactions = null;
		Calendar expiryTime = Calendar.getInstance();
		// With offlineCleanTime 3 and a call at noon, the cutoff is noon three days earlier. A
		// transaction at 11:59 on that day is deleted, and one at 12:01 is kept.
		expiryTime.add(Calendar.DATE, - offlineCleanTime);
		// One Calendar is reused for every comparison by resetting its time for each transaction.
		Calendar txTime = Calendar.getInstance();
		try {
			offlineTransactions = dataStore.getAllOfflineTransactionsWithReversalsFirst();
			// Transactions with no time are logged and skipped. A DataAccessException from loading
			// or from any delete ends the loop, so later entries wait for the next run.
			for (int i = 0; i < offlineTransactions.length; i++) {
				Date d = offlineTransactions[i].getRequest().getTransactionTime();
				if (d != null) {
					txTime.setTime(d);
					if (expiryTime.after(txTime)) {
						LOG.info("Offline transaction expired, removes transaction with stan " + offlineTransactions[i].getRequest().getStan());
						dataStore.delete(offlineTransactions[i]);
					}
				} else {
					LOG.info("Transaction time is invalid, cannot clean up in offline transactions");
				}
			}

		} catch (DataAccessException e) {
			LOG.warn("Failed to clean up offline transactions ", e);
		}

	}

}
