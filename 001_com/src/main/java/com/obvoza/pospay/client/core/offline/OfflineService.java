/*
 * Runs one offline transmission pass and reports the queue state as boolean[]{requests pending,
 * reversals pending}. Stored transactions are sent only when the offline store holds some and the
 * server is online. While offline, it returns the current queue flags without contacting the
 * server. start calls prepare on the server access before processing and stop calls finish, so
 * callers pair the two.
 */
package com.obvoza.pospay.client.core.offline;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.PospayService;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.servercommunication.ServerAccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *
 * The PospayService for offline transmission.
 *
 */
@Component
public class OfflineService implements PospayService {
	
  private static final Logger LOG = LoggerFactory.getLogger(OfflineService.class);

	@Autowired
	private ServerAccess serverAccess;

	@Autowired
	protected OfflineUtils offlineUtils;

	@Autowired
	protected DataStore dataStore;

	public void setServerAccess(ServerAccess serverAccess) {
		this.serverAccess = serverAccess;
	}

	public void setOfflineUtils(OfflineUtils offlineUtils) {
		this.offlineUtils = offlineUtils;
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	@Override
	public void reset() {
	}

	@Override
	public Object start(PosPayRequest request) throws TransactionException {

		try {
			// An empty store short-circuits with both flags false, before any online check or
			// server call.
			if (!dataStore.hasOfflineTransactions())
				return new boolean[] { false, false };
		} catch (DataAccessException e) {
			// A store failure at this first check is raised as a rejected transaction instead of
			// being reported as queue state.
			throw new TransactionRejectedException("Failed to access offline store", e);
		}

		// check if we're online
		if (!this.serverAccess.isOnline()) {
		  LOG.info("Client is offline");
			// return true if we have offline transactions
			try {
				// Reads both queues so the caller can tell whether only reversals, only requests
				// or both remain.
				return new boolean[]{dataStore.hasOfflineTransactions(), dataStore.hasOfflineReversalTransactions()};
			} catch (DataAccessException e) {
				// this shouldn't happen since we checked earlier
			  LOG.warn("Failed to access offline store", e);
				// On failure both queues are reported as pending, so the caller keeps treating the
				// work as outstanding.
				return new boolean[]{true, true};
			}
		}

		// start server access
		this.serverAccess.prepare();

		// Only the merchant id from the request is passed on to processing.
		return this.processOffline(request.getMerchantId());
	}

	@Override
	public void stop() {
		// stop server access
		serverAccess.finish();
	}

	/**
	 * Do all processing for offline transmission.
	 * 
	 * @param merchantId
	 *            The merchant id to use.
	 * @return boolean[]{requestQueueNotEmpty, reversalQueueNotEmpty}, or null. 
	 */
	protected boolean[] processOffline(int merchantId) {
	
			// The false flag is passed to processAll as is, and its array is returned unchanged.
			boolean[] result =  this.offlineUtils.processAll(false, merchantId);

		return result;
	}
}
