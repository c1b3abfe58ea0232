/*
 * Builds manual reversal requests from an earlier server request, decides whether a stored
 * transaction may be reversed, and reads the total amount and print rules around a reversal.
 * createReversal copies the original request's card data, amounts and identifiers into a
 * ReversalInvocation and takes the next STAN from the card issuer's acquirer, saving that counter
 * through the data store. checkReversable throws with a reason when a transaction, such as the one
 * getTransaction loads, may not be reversed.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.core.exceptions.NotReversableException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.CardService;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.servercommunication.ServerAccess;
import com.obvoza.pospay.client.util.APIConfigHelper;
import com.pos.client.api.config.ServiceType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ReversalUtils {
	private static final Logger LOG = LoggerFactory.getLogger(ReversalUtils.class);

	@Autowired
	protected DataStore dataStore;
	@Autowired
    @Qualifier("reversalInvoker")
	private Invoker invoker;
	
	@Autowired
	protected ServerAccess serverAccess;
	
	@Autowired
	protected APIConfigHelper apiConfigHelper;

	/**
	 * Loads the last stored transaction; a data access failure becomes a
	 * TransactionRejectedException with the cause kept, while a null result is returned as is.
	 */
	protected Transaction getTransaction() throws TransactionRejectedException {
		Transaction transaction = null;
		try {
			transaction = dataStore.getTransaction();
		} catch (DataAccessException e) {
			throw new TransactionRejectedException("Failed to access previous transaction", e);
		}
		return transaction;
	}


	public ReversalInvocation createReversal(ServerRequest originalRequest) {
		ReversalInvocation reversal = new ReversalInvocation();
		reversal.setServiceName("ManReversal");
        reversal.setPinPadProfile(1);
		reversal.setProcessStart(System.currentTimeMillis());
		reversal.setTrackData(originalRequest.getTrackData());
		reversal.setIssuerId(originalRequest.getIssuerId());
		reversal.setTimeout(originalRequest.getTimeout());
		reversal.setAcqId(originalRequest.getAcqId());

		Acquirer acquirer = originalRequest.getTrackData().getCardIssuer().getAcquirer();
		reversal.setSession(acquirer.getSessionNumber());
		// The reversal takes the acquirer's current STAN and the acquirer keeps the next one, so
		// with a stored STAN of 41 the reversal is sent as 41 and the acquirer holds 42.
		int stan = acquirer.getStan();
		acquirer.setStan(stan + 1);
		try {
			dataStore.save(acquirer);
		} catch (DataAccessException e) {
			// A failed save is only logged: the reversal is still built with this STAN, and the
			// in-memory acquirer already holds the incremented value.
			LOG.warn("Failed to persist stan", e);
		}
		reversal.setStan(stan);

		reversal.setProcessingCode(originalRequest.getProcessingCode());
		// Amounts are rebuilt as new Amount objects, so the reversal's set shares no entries with
		// the original request's set.
		reversal.setAmounts(copyAmounts(originalRequest.getAmounts()));
		reversal.setCurrency(originalRequest.getCurrency());
		// These fields record the original request's start time, acquirer and STAN, which identify
		// the transaction being reversed.
		reversal.setOrgTxnDate(originalRequest.getProcessStart());
		reversal.setOrgAcqId(originalRequest.getAcqId());
		reversal.setOrgStan(originalRequest.getStan());
		reversal.setOriginalServiceName(originalRequest.getServiceName());
		reversal.setOriginalOfflineMode(originalRequest.getOfflineMode());
		reversal.setPosReference(originalRequest.getPosReference());
		return reversal;
	}

	public void checkReversable(Transaction transaction) throws NotReversableException {
		if (transaction == null) {
			throw new NotReversableException("Transaction not found");
		}
		if (transaction.getRequest() == null) {
			throw new NotReversableException("Request not found");
		}
		if ((Object) transaction.getRequest() instanceof ReversalInvocation) {
			throw new NotReversableException("Cannot reverse a reversal");
		}
		
		// Only a completed, unapproved transaction is refused here; one that is not yet completed
		// passes this check, as does an approved one.
		if (transaction.isCompleted() && !transaction.isApproved()) {
			throw new NotReversableException("Transaction is rejected");
		}
		// Balance and Cash requests are refused by exact, case-sensitive service name.
		if ("Balance".equals(transaction.getRequest().getServiceName())) {
			throw new NotReversableException("Cannot reverse balance service");
		}
		if ("Cash".equals(transaction.getRequest().getServiceName())) {
			throw new NotReversableException("Cannot reverse cash service");
		}
		
		LOG.info("Last transaction of type: "+transaction.getRequest().getServiceName()+", is reversable");
	}
	
	/**
	 * check if reversal service print is enabled or not, based on the
	 * (offline) reversal print rule of the card service of the previous transaction
	 * */
	public boolean isReversalServiceEnabled(CardIssuer issuer,String prevServiceName, boolean isOffline) {
		// A null name or a reversal as the previous service gives false without looking up any
		// print rule.
		if (prevServiceName == null || prevServiceName.trim().equals("ManReversal")) {
			LOG.error("The current trans is a reversal and the previous service name is either null or equal to reversal: "+prevServiceName);
			return false;
		}else {
			// PreAuthAdjust is looked up under PreAuth, so an adjustment uses the
			// pre-authorization's print rules.
			prevServiceName = prevServiceName.trim().equals("PreAuthAdjust") ? "PreAuth" : prevServiceName;
			ServiceType serviceType = apiConfigHelper.getServiceTypeByDescrL(prevServiceName);
			CardService service = issuer.getService(serviceType.getServiceTypeDescrS());
			// Only the rule for the current mode counts, and any value above zero enables
			// printing: offline with an offline rule of 1 gives true even when the online rule is
			// 0.
			return ((isOffline && service.getOfflineReversalPrintRule() > 0) || (!isOffline && service.getReversalPrintRule() > 0));
		}
	}

	private Set<Amount> copyAmounts(Set<Amount> amounts) {
		Set<Amount> copySet = new HashSet<Amount>(amounts.size());
		for (Amount amount : amounts) {
			copySet.add(new Amount(amount.getValue(), amount.getType()));
		}
		return copySet;
	}
	
	public int getTotalAmount(Transaction originalTransaction) {
		if (originalTransaction != null && originalTransaction.getRequest() != null) {
			// Returns the value of the first type 0 amount in the set's iteration order; a null
			// transaction or request, or no such amount, gives 0.
			Iterator<Amount> amounts = originalTransaction.getRequest().getAmounts().iterator();
			while (amounts.hasNext()) {
				Amount amount = amounts.next();
				// amount type 0 holds the total amount
				if (amount.getType() == 0) {
					return amount.getValue();
				}
			}
		}
		return 0;
	}
}
