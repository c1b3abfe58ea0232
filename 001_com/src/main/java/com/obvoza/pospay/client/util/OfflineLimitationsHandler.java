/*
 * Tracks the offline transaction count, the magnetic-stripe count and the accumulated
 * magnetic-stripe amount against merchant limits, all in one stored OfflineLimitationsData record.
 * A caller checks isOfflinePurchaseOrRefundAllowed and then calls registerOfflinePurchaseOrRefund.
 * Registering copies the current totals into the latest fields before incrementing.
 * registerOfflineReversal restores from that copy, so only the most recent registration can be
 * undone. Every public operation returns early while offlineChecksEnabled is false.
 */
package com.obvoza.pospay.client.util;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.OfflineLimitationsData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OfflineLimitationsHandler {

	/**
	 * Defaults to false. Until the deprecated setter turns it on, every check allows and nothing
	 * is recorded.
	 */
	private boolean offlineChecksEnabled;

	@Autowired
	private DataStore dataStore;

	private static final Logger LOG = LoggerFactory.getLogger(OfflineLimitationsHandler.class);

	/**
	 * Set a data store instance
	 * 
	 * @param dataStore
	 */
	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}
	
	@Deprecated
	public void setOfflineChecksEnabled(boolean offlineChecksEnabled) {
		this.offlineChecksEnabled = offlineChecksEnabled;
	}

	/**
	 * clears all offline data
	 */
	public void clearAllOfflineData() {

		if (!offlineChecksEnabled) {
			LOG.debug("Offline limitations checks disabled");
			return;
		}

		LOG.debug("Clearing all offline data");

		try {
			OfflineLimitationsData offlineLimitationsData = getLimitationData();

			// Both the current and the latest fields are zeroed, so a later reversal cannot
			// restore the totals from before the clear.
			offlineLimitationsData.setAccumulatedMagAmount(0);
			offlineLimitationsData.setNumberOfflineMagTransactions(0);
			offlineLimitationsData.setNumberOfflineTransactions(0);
			offlineLimitationsData.setLatestAccumulatedMagAmount(0);
			offlineLimitationsData.setLatestNumberOfflineMagTransactions(0);
			offlineLimitationsData.setLatestNumberOfflineTransactions(0);
			saveLimitationData(offlineLimitationsData);

		} catch (DataAccessException e) {
			LOG.warn(e.getMessage());
			LOG.warn("Unable to clear offline data");
		}
	}

	/**
	 * checks if the offline purchase or refund is allowed
	 * 
	 * @param amount
	 * @param magstripe
	 * @return
	 */
	public boolean isOfflinePurchaseOrRefundAllowed(Amount amount, boolean magstripe) {

		LOG.debug("isOfflinePurchaseOrRefundAllowed(" + amount + ", " + magstripe + ")");

		if (!offlineChecksEnabled) {
			LOG.debug("Offline limitations checks disabled");
			return true;
		}

		// A null amount is allowed without consulting any limit.
		if (amount == null) {
			// TODO: how should we handle this?
			LOG.warn("isOfflineTransactionAllowed(). Amount is null. ");
			return true;
		}

		// Each limit is checked independently and only clears this flag, so every exceeded limit
		// is logged before returning.
		boolean allowed = true;

		try {
			OfflineLimitationsData offlineLimitationsData = getLimitationData();
			Merchant merchant = dataStore.getMerchant();

			// The +1 counts the pending transaction. With 9 stored and a maximum of 10, 10 > 10 is
			// false and it is allowed. With 10 stored, it is refused.
			if ((offlineLimitationsData.getNumberOfflineTransactions() + 1) > merchant.getMaxNumberOfTransactions()) {
				LOG.info("Total number of offline transactions limit exceeded. Offline transaction not allowed");
				allowed = false;
			}

			if (magstripe) {
				// accumulated amount for magnetic stripe
				if ((offlineLimitationsData.getAccumulatedMagAmount() + amount.getValue()) > merchant.getMaxAccumulatedMagAmount()*100) {
					LOG.info("Offline mag amount limit exceeded. Offline transaction not allowed");
					allowed = false;
				}

				if ((offlineLimitationsData.getNumberOfflineMagTransactions() + 1) > merchant.getMaxNumberOfMagTransactions()) {
					LOG.info("Number of offline mag transactions limit exceeded. Offline transaction not allowed");
					allowed = false;
				}
			}
						
		} catch (DataAccessException e) {
			LOG.warn("isOfflinePurchaseAllowed. Was not able to decide if offline transaction is allowed");
			LOG.warn(e.getMessage());
			// A load failure refuses the transaction, unlike a disabled check or a null amount,
			// which allow it.
			allowed = false;
		}

		return allowed;
	}

	public void registerOfflinePurchaseOrRefund(Amount amount, boolean magstripe) {

		LOG.debug("registerOfflinePurchaseOrRefund(" + amount + ", " + magstripe + ")");

		if (!offlineChecksEnabled) {
			LOG.debug("Offline limitations checks disabled");
			return;
		}

		if (amount == null) {
			// TODO: how should we handle this?
			LOG.warn("registerOfflinePurchaseOrRefund(). Amount is null. Offline transaction could not be registered");
			return;
		}

		try {
			OfflineLimitationsData offlineLimitationsData = getLimitationData();

			// Store the "latest" values
			offlineLimitationsData.setLatestAccumulatedMagAmount(offlineLimitationsData.getAccumulatedMagAmount());
			offlineLimitationsData.setLatestNumberOfflineMagTransactions(offlineLimitationsData.getNumberOfflineMagTransactions());
			offlineLimitationsData.setLatestNumberOfflineTransactions(offlineLimitationsData.getNumberOfflineTransactions());

			// Increase the number of offline transactions
			int numberOfTransactions = offlineLimitationsData.getNumberOfflineTransactions();
			offlineLimitationsData.setNumberOfflineTransactions(++numberOfTransactions);

			if (magstripe) {
				// Increase the number of offline mag-transactions and the accumulated mag amount
				int numberOfMagTransactions = offlineLimitationsData.getNumberOfflineMagTransactions();
				offlineLimitationsData.setNumberOfflineMagTransactions(++numberOfMagTransactions);
				int accumulatedMagAmount = offlineLimitationsData.getAccumulatedMagAmount();
				// Amounts accumulate in the same raw getValue() units that the limit check
				// compares.
				accumulatedMagAmount += amount.getValue();
				offlineLimitationsData.setAccumulatedMagAmount(accumulatedMagAmount);
			}

			// saveLimitationData logs save failures itself, so the catch below only ever sees load
			// failures.
			saveLimitationData(offlineLimitationsData);

		} catch (DataAccessException e) {
			LOG.warn(e.getMessage());
			LOG.warn("registerOfflineTransaction. Was not able to register offline transaction");
		}
	}

	/**
	 * Reverses the last offline transaction registered
	 */
	public void registerOfflineReversal() {

		LOG.debug("registerOfflineReversal()");

		if (!offlineChecksEnabled) {
			LOG.debug("Offline limitations checks disabled");
			return;
		}


		try {
			OfflineLimitationsData offlineLimitationsData = getLimitationData();

			// Set the "current" values to the "latest" values (basically removes 
			// the last registered transaction)
			offlineLimitationsData.setAccumulatedMagAmount(offlineLimitationsData.getLatestAccumulatedMagAmount());
			offlineLimitationsData.setNumberOfflineMagTransactions(offlineLimitationsData.getLatestNumberOfflineMagTransactions());
			offlineLimitationsData.setNumberOfflineTransactions(offlineLimitationsData.getLatestNumberOfflineTransactions());

			saveLimitationData(offlineLimitationsData);

		} catch (DataAccessException e) {
			LOG.warn(e.getMessage());
			LOG.warn("registerOfflineReversal. Was not able to register offline transaction");
		}
	}

	/**
	 * Returns the stored record, or a new OfflineLimitationsData when none exists. A new record is
	 * only persisted once a caller saves it. Load exceptions are logged and rethrown.
	 */
	private OfflineLimitationsData getLimitationData() throws DataAccessException {
		OfflineLimitationsData offlineLimitationsData = null;
		try {
			offlineLimitationsData = dataStore.getOfflineLimitationsData();
		} catch (DataAccessException e) {
			LOG.warn("getLimitData. DataAccessException on load");
			throw e;
		}
		if (offlineLimitationsData == null) {
			LOG.info("getLimitData. OfflineLimitationsData not found in database, creating a new");
			offlineLimitationsData = new OfflineLimitationsData();
		}

		LOG.info("loading data: " + offlineLimitationsData.toString());

		return offlineLimitationsData;
	}

	/**
	 * Logs and swallows DataAccessException, so callers cannot tell whether the save succeeded.
	 */
	private void saveLimitationData(OfflineLimitationsData offlineLimitationsData) {
		try {
			LOG.info("saving data:  " + offlineLimitationsData.toString());
			dataStore.save(offlineLimitationsData);
		} catch (DataAccessException e) {
			LOG.warn("saveLimitData. DataAccessException on save");
		}
	}
}
