/*
 * Runs a purchase without contacting the server. It rejects the request unless offline mode is
 * enabled and both the card and the service allow offline use. When no auth code is present it
 * checks the type-0 amount against the issuer's offline limits. It then stamps the request with a
 * condition code, the acquirer's next stan, an auth code if needed and an offline mode. The
 * request and a completed OfflineTransaction are saved, the offline job is told to start, and the
 * returned OfflineResponse code depends on whether the issuer's offline hours have run out and
 * whether the service is manual-offline-only.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.core.offline.OfflineRequestJob;
import com.obvoza.pospay.client.core.offline.OfflineUtils;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.OfflineTransaction;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.exceptions.AmountLimitException;
import com.obvoza.pospay.client.util.Utilities;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Invoker for offline purchase
 * 
 */
@Component
public class PurchaseOfflineInvoker implements Invoker {

	private static final Logger LOG = LoggerFactory
			.getLogger(PurchaseOfflineInvoker.class);

	/**
	 * Injected from the enableOffline property; when false, every call is rejected before any
	 * other check.
	 */
	@Value("${enableOffline}")
	private boolean enableOffline;
	@Autowired
	private OfflineRequestJob offlineRequestJob;
	@Autowired
	private DataStore dataStore;
	@Autowired
	private OfflineUtils offlineUtils;

	public void setEnableOffline(boolean enableOffline) {
		this.enableOffline = enableOffline;
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	public void setOfflineRequestJob(OfflineRequestJob offlineRequestJob) {
		this.offlineRequestJob = offlineRequestJob;
	}

	public void setOfflineUtils(OfflineUtils offlineUtils) {
		this.offlineUtils = offlineUtils;
	}

	@Override
	public Response execute(ServerRequest request, int merchantId)
			throws TransactionException {
		// check that offline is enabled
		if (!enableOffline) {
			throw new TransactionRejectedException(
					3025,
					"Offline mode is disabled");
		}
		// check that card is allowed offline
		CardIssuer issuer = request.getTrackData().getCardIssuer();
		if (!request.getTrackData().isCardAllowedOffline()
				|| !offlineUtils.isServiceEnabledOffline(issuer,
						request.getServiceName())) {
			throw new TransactionRejectedException(
					3025,
					"Service is not enabled offline");
		}

		LOG.info("Transaction is executed offline");

		// Amount limits are only checked when no auth code is set yet
		boolean offlineHoursExceeded = false;
		boolean offlineLimitExceeded = false;
		// A request that already carries an auth code skips both limit checks, so
		// offlineLimitExceeded stays false for it.
		if (request.getAuthCode() == null) {
			if (isAboveMaxOfflineLimit(request, issuer)) {
				// With an issuer max limit of 0, any request that has a type-0 amount is rejected
				// here.
				throw new TransactionRejectedException(
						1518,
						"The amount is above the maximum offline limit, issuerId: "
								+ issuer.getIssuerId()
								+ " and serviceName: "
								+ request.getServiceName());
			}
			offlineLimitExceeded = isAboveNormalOfflineLimit(request, issuer);

			if (offlineLimitExceeded) {
				// An amount above the normal offline limit ends the call with
				// AmountLimitException, passing a null argument.
				throw new AmountLimitException(null);
			}
		}
		// Evaluated for every request, including those that already had an auth code.
		offlineHoursExceeded = isOfflineHoursExceeded(issuer);
		// set transaction mode based on issuer configuration
		if (offlineHoursExceeded) {
			// Condition code from the two flags: hours exceeded gives 5, or 6 with the limit flag
			// set; otherwise 3, or 4 with the limit flag set.
			if (offlineLimitExceeded) {
				request.setConditionCode(6);
			} else {
				request.setConditionCode(5);
			}
		} else {
			if (offlineLimitExceeded) {
				request.setConditionCode(4);
			} else {
				request.setConditionCode(3);
			}
		}

		// set stan
		Acquirer acquirer = issuer.getAcquirer();
		// The current stan goes on the request and the acquirer keeps stan + 1; for example, a
		// stored 41 gives the request 41 and leaves 42 for the next offline purchase.
		int stan = acquirer.getStan();
		acquirer.setStan(stan + 1);
		try {
			dataStore.save(acquirer);
		} catch (DataAccessException e) {
			// A failed persist is only logged; the request still uses the stan that was read, and
			// the in-memory acquirer keeps the incremented value.
			LOG.warn("Failed to persist stan", e);
		}

		request.setStan(stan);
		// set temporary auth code
		if (request.getAuthCode() == null) { // auth code not already set
			request.setAuthCode(Utilities.getAuthCode());
		}
		if (offlineUtils.isServiceEnabledManOfflineOnly(issuer,
				request.getServiceName())) {
			request.setOfflineMode(2);
		} else {
			request.setOfflineMode(1);
		}
		// Save transaction
		OfflineTransaction offlineTransaction = new OfflineTransaction();
		offlineTransaction.setComplete(true);
		offlineTransaction.setRequest(request);
		try {
			LOG.debug("Updating request with offline parameters: " + request);
			// The request is saved before the OfflineTransaction that refers to it; if either save
			// fails the purchase is rejected, but the stan increment has already happened.
			dataStore.save(request);
			dataStore.save(offlineTransaction);
		} catch (DataAccessException e) {
			throw new TransactionRejectedException(
					"Failed to save offline request", e);
		}

		// start request process
		offlineRequestJob.startProcessing();

		// show terminal response
		boolean isElectronic = offlineUtils.isServiceEnabledManOfflineOnly(
				issuer, request.getServiceName());
		// Uses the same manual-offline-only check as the offline mode, so mode 2 pairs with 1703
		// or 1702 and mode 1 with 1705 or 1704.
		if (offlineHoursExceeded) {
			return isElectronic ? new OfflineResponse(
					1703)
					: new OfflineResponse(
							1705);
		} else { // normal approved response
			return isElectronic ? new OfflineResponse(
					1702)
					: new OfflineResponse(
							1704);
		}
	}

	/**
	 * Returns false when the store has no offline transactions or no offline start date. Otherwise
	 * it adds the issuer's offline hours to the start hour and compares the result with the
	 * current time. Calendar is lenient by default, so hours past 23 roll into later days: a start
	 * at 22:00 with 5 offline hours gives a cutoff of 03:00 the next day. Store errors become a
	 * rejection.
	 */
	private boolean isOfflineHoursExceeded(CardIssuer issuer)
			throws TransactionRejectedException {
		try {
			// is this the first offline request?
			if (!dataStore.hasOfflineTransactions()) {
				return false;
			}
			// has time limit been exceeded?
			Calendar offlineSinceTime = Calendar.getInstance();
			Date lastOfflineTime = dataStore.getOfflineStartDate();
			if (lastOfflineTime == null) {
				return false;
			}
			offlineSinceTime.setTime(lastOfflineTime);
			int tempHour = offlineSinceTime.get(Calendar.HOUR_OF_DAY);
			offlineSinceTime.set(Calendar.HOUR_OF_DAY, tempHour
					+ issuer.getOfflineHours());

			return Calendar.getInstance().after(offlineSinceTime);
		} catch (DataAccessException e) {
			throw new TransactionRejectedException(
					"Failed to access offline store", e);
		}
	}

	/**
	 * Stops at the first amount of type 0 and compares its value with the limit times 100; for
	 * example, a limit of 50 gives 5000, and a value of 5001 is above it. Returns false when there
	 * is no type-0 amount.
	 */
	private boolean isAboveMaxOfflineLimit(ServerRequest request,
			CardIssuer issuer) {
		// check offline max limit
		Iterator iterator = request.getAmounts().iterator();
		while (iterator.hasNext()) {
			Amount amount = (Amount) iterator.next();
			if (amount.getType() == 0) {
				int maxOfflineLimit = issuer.getOfflineMaxLimit();
				return maxOfflineLimit == 0
						|| amount.getValue() > (maxOfflineLimit * 100);
			}
		}
		return false;
	}

	/**
	 * Same scan as the max check, but with no special case for zero: an offline limit of 0 makes
	 * any positive amount exceed it.
	 */
	private boolean isAboveNormalOfflineLimit(ServerRequest request,
			CardIssuer issuer) {
		// check offline limit
		Iterator iterator = request.getAmounts().iterator();
		while (iterator.hasNext()) {
			Amount amount = (Amount) iterator.next();
			if (amount.getType() == 0) {
				int offlineLimit = issuer.getOfflineLimit();
				return amount.getValue() > (offlineLimit * 100);
			}
		}
		return false;
	}

}
