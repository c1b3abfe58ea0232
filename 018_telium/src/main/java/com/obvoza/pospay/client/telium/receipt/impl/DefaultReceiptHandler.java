/*
 * Builds the customer and merchant receipt texts for a finished transaction and stores them back
 * on that same transaction object. createReceipt clears old receipts, asks ReceiptUtils for a
 * ReceiptVo, overlays the contactless flag from the terminal response and the transaction's
 * additional data, reformats any pre-authorisation id, then hands the value object to
 * TemplateReceiptBuilder with the configured receipt profile. Entry mode, authorisation method,
 * card usage and verification method are formatted by a helper from
 * ReceiptFormattingHelperFactory. Three properties steer it: the receipt profile, whether the
 * retrieval reference comes from the transaction id, and whether the older receipt-type swap runs.
 */
package com.obvoza.pospay.client.telium.receipt.impl;

import com.obvoza.pospay.client.api.AuthorizationMethod;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.core.preauth.PreAuthRequestHelper;
import com.obvoza.pospay.client.data.model.AdditionalTransactionData;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.dialog.generic.impl.GenericMessageHelper;
import com.obvoza.pospay.client.receipt.BaseReceiptFormattingHelper;
import com.obvoza.pospay.client.receipt.ReceiptFormattingHelperFactory;
import com.obvoza.pospay.client.receipt.ReceiptText;
import com.obvoza.pospay.client.receipt.ReceiptUtils;
import com.obvoza.pospay.client.receipt.TemplateReceiptBuilder;
import com.obvoza.pospay.client.telium.receipt.ReceiptHandler;
import com.obvoza.pospay.client.telium.response.CompleteResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("receiptHandler")
public class DefaultReceiptHandler implements ReceiptHandler {

	private static final Logger LOG = LoggerFactory.getLogger(DefaultReceiptHandler.class);

	@Autowired
	private ReceiptUtils receiptUtils;

	public void setGenericMessageHelper(GenericMessageHelper genericMessageHelper) {
		this.genericMessageHelper = genericMessageHelper;
	}

	public void setReceiptUtils(ReceiptUtils receiptUtils) {
		this.receiptUtils = receiptUtils;
	}

	public void setTemplateReceiptBuilder(TemplateReceiptBuilder templateReceiptBuilder) {
		this.templateReceiptBuilder = templateReceiptBuilder;
	}

	public void setReceiptProfile(Integer receiptProfile) {
		this.receiptProfile = receiptProfile;
	}

	@Autowired
	private TemplateReceiptBuilder templateReceiptBuilder;

	@Value("${receiptProfile}")
	private Integer receiptProfile;

	@Autowired
    private PreAuthRequestHelper preAuthRequestHelper;

	@Autowired
	private GenericMessageHelper genericMessageHelper;

	@Value("${uniqueP37.enabled}")
	private boolean uniqueP37Enabled;

	@Value("${receipt.useNewReceipt}")
	private boolean useNewReceipt;

	@Override
	public Transaction createReceipt(Transaction transaction, CompleteResponse response) {

		// Clearing first means that if building throws, the transaction is left with no receipts
		// rather than ones from an earlier run.
		transaction.setCustomerReceipt(null);
		transaction.setMerchantReceipt(null);
		// 0 = approved, 1 = declined
		int receiptStatus = transaction.isApproved() ? 0 : 1;

		ReceiptVo receiptVo = receiptUtils.createReceiptVo(transaction, receiptStatus);
		// A null contactless value leaves whatever createReceiptVo already put in the value
		// object.
		if (response.getContactless() != null) {
			receiptVo.setContactless(response.getContactless());
		}
		// Runs after createReceiptVo, so the fields set from additional data override those it
		// filled in.
		setAdditionalData(receiptVo, transaction);

		// Only a pre-auth id already present on the value object is touched.
		formatPreAuthId(receiptVo);

		// receiptProfile comes from the receiptProfile property; its setter lets it be supplied
		// without Spring injection.
		ReceiptText receiptText = templateReceiptBuilder.buildReceipt(transaction, receiptVo, receiptProfile);

		transaction.setCustomerReceipt(receiptText.getCustomerReceipt());
		transaction.setMerchantReceipt(receiptText.getMerchantReceipt());
		LOG.debug(transaction.getCustomerReceipt());
		LOG.debug(transaction.getMerchantReceipt());
		LOG.debug(receiptVo.toString());
		// The argument itself is returned, now carrying both receipts.
		return transaction;
	}

	/**
	 * Requires the transaction to have additional transaction data and a request, as both are
	 * dereferenced without null checks.
	 */
	private void setAdditionalData(ReceiptVo receiptVo, Transaction transaction) {

		AdditionalTransactionData addTransData = transaction.getAdditionalTransactionData();

		// With uniqueP37.enabled the receipt shows the transaction id in the retrieval reference
		// number field instead of the real retrieval reference number.
		if (uniqueP37Enabled) {
			receiptVo.setRetrievalReferenceNumber(addTransData.getTransactionId());
		} else {
			receiptVo.setRetrievalReferenceNumber(addTransData.getRetrievalReferenceNumber());
		}

		receiptVo.setAid(addTransData.getAid());
		// Without a card product name, the issuer name set by createReceiptVo stays.
		if(addTransData.getCardProductName()!=null) {
			receiptVo.setCardIssName(addTransData.getCardProductName());
		}
		receiptVo.setTerminalVerificationResults(addTransData.getTerminalVerificationResults());
		receiptVo.setTransactionStatusInformation(addTransData.getTransactionStatusInformation());
		receiptVo.setCryptogram(addTransData.getCryptogram());
		receiptVo.setAed(addTransData.getAed());
		receiptVo.setAtc(addTransData.getAtc());
		receiptVo.setPsn(addTransData.getPsn());

		// The receipt-type swap below runs only when receipt.useNewReceipt is false.
		if(!useNewReceipt) {
			// "@" marks signature verification
			if ("@".equals(addTransData.getVerificationMethod())) {
				LOG.debug("Signature verification, possible swap of receipt type");

				// For a withdrawal, or a manual reversal of one, only receipt type 13 changes, to
				// 14; any other type stays.
				if (this.isWithdrawal(transaction)) {
					if ("13".equals(receiptVo.getReceiptType())) {
						LOG.debug("Replacing receipt type " + receiptVo.getReceiptType() + " with "
								+ "14");
						receiptVo.setReceiptType(String.valueOf("14"));
					}
				} else if (transaction.isApproved()) {
					if (transaction.getRequest().getServiceName().equalsIgnoreCase("ManReversal")) {
						LOG.debug("Manual Reversal Transaction, will not swap receitp type");
					} else {
						LOG.debug("Replacing receipt type " + receiptVo.getReceiptType() + " with "
								+ 3);
						receiptVo.setReceiptType(String.valueOf(3));
					}
				}
			}
		}

		// The helper is fetched on each call, passing the message helper the factory needs.
		BaseReceiptFormattingHelper helper = ReceiptFormattingHelperFactory.getHelper(genericMessageHelper);

		String posEntryMode = helper.parsePosEntryMode(addTransData.getPosEntryMode());
		receiptVo.setPosEntryMode(posEntryMode);

		String serviceName = transaction.getRequest().getServiceName();
		String authMethod = helper.getAuthorisationMethod(addTransData.getAuthorisationMethod(), serviceName);

		receiptVo.setAuthorisationMethod(authMethod);
		receiptVo.setAuthorisingEntity(addTransData.getAuthorisingEntity());

		String usageMethod = helper.getCardUsage(addTransData.getAccountType(), serviceName);
		receiptVo.setUsageMethod(usageMethod);

		// The flag passed is true only when the raw authorisation method equals the string form of
		// AuthorizationMethod.ONLINE.
		String verificationMethod = helper.parseVerificationMethod(addTransData.getVerificationMethod(),
                        AuthorizationMethod.ONLINE.toString().equals(addTransData.getAuthorisationMethod()));
		receiptVo.setVerificationMethod(verificationMethod);

		receiptVo.setAccountOption(addTransData.getAccountType());

		receiptVo.setLoar(addTransData.getLoar());
		receiptVo.setBAXVersionNumber(addTransData.getBaxVersionNumber());
		receiptVo.setCardVerificationResult(addTransData.getCardVerificationResult());
	}

	/**
	 * For a manual reversal the original service name decides, so the request must then be a
	 * ReversalInvocation or the cast throws ClassCastException. Example: service "ManReversal"
	 * with original "Withdrawal" gives true; service "Sale" gives false.
	 */
	private boolean isWithdrawal(Transaction transaction) {
		ServerRequest request = transaction.getRequest();
		boolean isManualReversal = request.getServiceName().equals("ManReversal");
		String serviceName = isManualReversal ? ((ReversalInvocation) request).getOriginalServiceName() : request
				.getServiceName();

		return serviceName.equals("Withdrawal");
	}

	/**
	 * Null or empty ids are left unchanged; any other id is replaced by the response format from
	 * PreAuthRequestHelper.
	 */
	private void formatPreAuthId(ReceiptVo receiptVo) {
        String preAuthId = receiptVo.getPreAuthId();
        if (preAuthId != null && !preAuthId.equals("")) {
            receiptVo.setPreAuthId(preAuthRequestHelper.formatPreAuthIdForResponse(preAuthId));
        }
    }

}
