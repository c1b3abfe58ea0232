/*
 * Builds and runs customer-verification dialogs for the current transaction. Signature checks run
 * on a fresh single-use background thread. Force-signature checks run on one shared worker thread,
 * and the most recent of them can be cancelled. Customer-id and expiry-date prompts run
 * synchronously through generic input requests and yield a String, or null when the request fails,
 * returns null or returns a non-String. Collaborators and flags come from Spring injection or the
 * setters and are passed into each handler when it is created. getCustomerId writes the entered id
 * onto the stored transaction and saves it.
 */
package com.obvoza.pospay.client.core.dialog.generic.impl;

import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.core.CustomerAuthenticator;
import com.obvoza.pospay.client.core.ForceSignatureHandler;
import com.obvoza.pospay.client.core.ResponseProvider;
import com.obvoza.pospay.client.core.SignatureHandler;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.dialog.XMLInputType;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequest;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestFactory;
import com.obvoza.pospay.client.dialog.generic.VerificationHandler;
import com.obvoza.pospay.client.dialog.generic.VerificationResultHandler;
import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInputRequestException;
import com.obvoza.pospay.client.receipt.ReceiptUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class VerificationFactory {
	
  private static final Logger LOG = LoggerFactory.getLogger(VerificationFactory.class);

	@Autowired
	private ReceiptUtils receiptUtils;
	@Autowired
	private VerificationResultHandler signatureResultHandler;
	@Autowired
	private VerificationResultHandler forceSignatureResultHandler;
	@Autowired
	private CustomerAuthenticator customerAuthenticator;
	@Autowired
	private CancelController cancelController;
	@Autowired
	private GenericInputRequestFactory genericRequestFactory;
	@Autowired
	private DataStore dataStore;
	@Autowired
	private ResponseProvider responseProvider;
	@Value("${customerAuthenticatorEnabled}")
	private boolean customerAuthenticatorEnabled;
	@Value("${supportsInputRequestResponse}")
	public boolean supportsInputRequestResponse;
	@Value("${supportsAddPrint}")
	public boolean supportsAddPrint;
	@Value("${input.forceSign.choiceValue.0}")
	private String forceSignature;
  /**
   * Has one worker thread, so force-signature dialogs submitted back to back run one after
   * another, not in parallel.
   */
  private final ExecutorService executor;

	/**
	 * Volatile, so a thread calling cancelForceSignatureHandler sees the Future written by the
	 * latest submit; only that latest Future is kept.
	 */
	private volatile Future<?> forceSignatureHandlerFuture;

	public VerificationFactory() {
	  executor = Executors.newScheduledThreadPool(1);
	}

	public void setCustomerAuthenticator(CustomerAuthenticator customerAuthenticator) {
		this.customerAuthenticator = customerAuthenticator;
	}

	public void setCancelController(CancelController cancelController) {
		this.cancelController = cancelController;
	}

	public void setGenericInputRequestFactory(GenericInputRequestFactory genericRequestFactory) {
		this.genericRequestFactory = genericRequestFactory;
	}
	
	/**
	 * Replaces only the signature result handler; forceSignatureResultHandler keeps its injected
	 * value.
	 */
	public void setVerificationResultHandler(VerificationResultHandler resultHandler) {
		this.signatureResultHandler = resultHandler;
	}

	public void setCustomerAuthenticatorEnabled(boolean customerAuthenticatorEnabled) {
		this.customerAuthenticatorEnabled = customerAuthenticatorEnabled;
	}
	
	public void setSupportsInputRequestResponse(boolean supportsInputRequestResponse) {
		this.supportsInputRequestResponse = supportsInputRequestResponse;
	}
	
	public void setSupportsAddPrint(boolean supportsAddPrint) {
		this.supportsAddPrint = supportsAddPrint;
	}

	/**
	 * Returns at once; the verification runs on a background thread and reports its outcome
	 * through signatureResultHandler.
	 */
	public void executeAsynchSignatureHandler(boolean displayReminder) {
		VerificationHandler signatureHandler = createSignatureHandler(signatureResultHandler, displayReminder);
		executeAsynchVerificationHandler(signatureHandler);
	}



	/**
	 * Each call builds a new SignatureHandler with the flag values current at that moment, so
	 * later setter calls do not change handlers already created.
	 */
	public VerificationHandler createSignatureHandler(VerificationResultHandler resultHandler, boolean displayReminder) {
		return new SignatureHandler(resultHandler, receiptUtils,
				cancelController, genericRequestFactory, dataStore, responseProvider,
				supportsInputRequestResponse,supportsAddPrint);
	}

	private void executeAsynchVerificationHandler(final VerificationHandler verificationHandler) {
		ExecutorService verificationExecutor = Executors.newSingleThreadExecutor();
		verificationExecutor.submit(new Runnable() {

			@Override
			public void run() {
				verificationHandler.verify();
			}
		});
		// Shutting down right after submit lets the queued task still run, after which the thread
		// ends, so each call's private executor goes away instead of keeping an idle thread.
		verificationExecutor.shutdown();
	}

  public void executeAsynchForceSignatureHandler() throws InterruptedException, ExecutionException {
    final ForceSignatureHandler forceSignatureHandler = new ForceSignatureHandler(
        genericRequestFactory, forceSignatureResultHandler, forceSignature);

    // Overwrites the previous Future, so cancelling later reaches only the most recently submitted
    // dialog.
    forceSignatureHandlerFuture = executor.submit(new Runnable() {
      @Override
      public void run() {
        forceSignatureHandler.verify();
      }
    });
  }

  /**
   * Returns false when nothing was submitted or the last dialog already finished; otherwise it
   * returns cancel(true), which also interrupts the worker if the dialog is running.
   */
  public boolean cancelForceSignatureHandler() {
    // interrupt the running force signature dialog
    if (forceSignatureHandlerFuture != null && !forceSignatureHandlerFuture.isDone()) {
        LOG.debug("Shutting down Force signature dialog");
        return forceSignatureHandlerFuture.cancel(true);
      }

    return false;
  }
  
	/**
	 * Throws TransactionFailedException when the dialog gives no String id. If saving fails, the
	 * error is only logged and the id remains set on the loaded transaction object.
	 */
	public void getCustomerId() throws TransactionFailedException {
			Transaction transaction = getTransaction();
			String customerId = null;
			customerId = executeSynchronousCustomerIdDialog();
			if (customerId == null) {
				throw new TransactionFailedException("Transaction aborted");
			}
			transaction.getRequest().setCardOwnerID(customerId);

			try {
				dataStore.save(transaction);
			} catch (DataAccessException e) {
				LOG.error("Could not save card owner id in database");
			}
	}
	

  /**
   * Blocks until the request returns; a GenericInputRequestException is logged and handled like a
   * null response.
   */
  public String executeSynchronousExpireDateDialog() {
			GenericInputRequest request = genericRequestFactory.newRequest(XMLInputType.REQUEST_EXPIRE_DATE);
			Object response = null;
			try {
				response = request.execute();
			} catch (GenericInputRequestException e) {
			  LOG.warn("Could not execute Expire Date dialog");
			}
			String textResponse = null;

			// Only a String response is returned; null and any other type both give null, so
			// callers cannot tell these cases apart from the result.
			if (response == null) {
			  LOG.info("Response from ECR set to null");
			} else if (response instanceof String) {
			  LOG.info("Response from ECR received.");
				textResponse = (String) response;
			} else {
			  LOG.warn("Invalid response from ECR: " + response);
			}
			return textResponse;
	}
	
  /**
   * Same response handling as the expire date dialog, using the CUSTOMER_ID input type.
   */
  public String executeSynchronousCustomerIdDialog() {
			GenericInputRequest request = genericRequestFactory.newRequest(XMLInputType.CUSTOMER_ID);
			Object response = null;
			try {
				response = request.execute();
			} catch (GenericInputRequestException e) {
        LOG.warn("Could not execute Customer Id dialog");
			}
			String textResponse = null;
			if (response == null) {
        LOG.info("Response from ECR set to null");
			} else if (response instanceof String) {
        LOG.info("Response from ECR received.");
				textResponse = (String) response;
			} else {
        LOG.warn("Invalid response from ECR: " + response);
			}
			return textResponse;
	}

  /**
   * Returns null after logging when the data store throws.
   */
  private Transaction getTransaction() {
		Transaction transaction = null;
		try {
			transaction = dataStore.getTransaction();
		} catch (DataAccessException e) {
      LOG.error("Could not retrieve Transaction from database");
		}
		return transaction;
	}



}
