/*
 * Decides whether a detected duplicate transaction is rejected, based on the configured handling
 * mode, which is matched ignoring case. The value disabled lets the transaction through and
 * enabled rejects it. The value approval asks the cashier through an input request and rejects
 * unless the ECR answers true. Any other value is logged as a warning and rejects.
 */
package com.obvoza.pospay.client.telium.util;

import com.obvoza.pospay.client.dialog.XMLInputType;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestFactory;
import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInputRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DuplicateTransactionHandler {

	private final String DISABLED = "disabled";
	private final String REJECT = "enabled";
	private final String CASHIER_APPROVAL = "approval";
	
	private static final Logger LOG = LoggerFactory.getLogger(DuplicateTransactionHandler.class);
	
	@Value("${duplicateTransaction.handling}")
	private  String duplicateAction;
	@Autowired
	private GenericInputRequestFactory inputRequestFactory;

	/**
	 * Called when a duplicate transaction has been detected.
	 * 
	 * @return true if transactions should be rejected otherwise false.
	 */
	public boolean handle() {
		LOG.debug("handle duplicate transaction");
		
		if (duplicateAction.equalsIgnoreCase(DISABLED)) {

			LOG.debug("duplicate tx handling disabled");
			return false;

		} else if (duplicateAction.equalsIgnoreCase(REJECT)) {

			LOG.debug("rejecting duplicate tx with event");
			return true;

		} else if (duplicateAction.equalsIgnoreCase(CASHIER_APPROVAL)) {

			// The result is inverted because handle returns true to reject, while the helper
			// returns true when the cashier approves.
			return !getApprovalFromCashier();
			
		} else {
			
			LOG.warn("unknown duplicate action, check config: " + duplicateAction);
			return true;
		}
		
		
	}

	/**
	 * Returns true only when the ECR replies with a String that Boolean.parseBoolean reads as
	 * true, in any letter case; a null reply, any other String, a non-String reply or a
	 * GenericInputRequestException all count as not approved.
	 */
	private boolean getApprovalFromCashier() {
		try {
			
			Object resp = inputRequestFactory.newRequest(XMLInputType.VERIFY_DUPLICATE_TRANSACTION).execute();
			
			if(resp == null) {
				LOG.debug("Response from ECR set to null");
				return false;
			}
			if(resp instanceof String && Boolean.parseBoolean((String)resp)) {
				LOG.info("Duplicate transaction approved by cashier");
				return true;
			}
			if(resp instanceof String && !Boolean.parseBoolean((String)resp)) {
				LOG.info("Duplicate transaction not approved by cashier");
				return false;
			} 
			else {
				LOG.warn("Invalid response from ECR: " + resp);
				return false;
			}
			
		} catch (GenericInputRequestException e) {
			LOG.warn("Unable to retrieve info from ECR");
		}
		
		return false;
	}
}
