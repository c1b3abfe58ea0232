/*
 * Decides whether a cardholder signature is accepted and passes that boolean to the result
 * handler. verify() runs verifySignature(). When intermediate receipt printing is supported, that
 * method loads the current transaction, sends a receipt response built from it through the
 * response provider, and then either asks the ECR for approval with a generic input request or
 * approves by default. Without print support the signature is approved outright. Failing to load
 * the transaction, a null transaction, a failed input request or an unreadable reply all give
 * false.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.dialog.XMLInputType;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequest;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestFactory;
import com.obvoza.pospay.client.dialog.generic.VerificationHandler;
import com.obvoza.pospay.client.dialog.generic.VerificationResultHandler;
import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInputRequestException;
import com.obvoza.pospay.client.receipt.ReceiptUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureHandler implements VerificationHandler {
    private static final Logger LOG = LoggerFactory
            .getLogger(SignatureHandler.class);

    /**
     * May be null. In that case verify() still runs the whole check, including sending the receipt
     * and the input request, but reports the outcome to nobody.
     */
    private VerificationResultHandler resultHandler;
    private CancelController cancelController;
    private GenericInputRequestFactory inputRequestFactory;
    private ReceiptUtils receiptUtils;
    private DataStore dataStore;
    private ResponseProvider responseProvider;
    /**
     * Only read when supportsAddPrint is true. Without print support there is never an input
     * request, whatever this flag says.
     */
    private boolean supportsInputRequestResponse;
    private boolean supportsAddPrint;

    public SignatureHandler(VerificationResultHandler resultHandler,
                            ReceiptUtils receiptUtils,
                            CancelController cancelController,
                            GenericInputRequestFactory inputRequestFactory,
                            DataStore dataStore,
                            ResponseProvider responseProvider,
                            boolean supportsInputRequestResponse,
                            boolean supportsAddPrint) {
        this.resultHandler = resultHandler;
        this.receiptUtils = receiptUtils;
        this.dataStore = dataStore;
        this.responseProvider = responseProvider;
        this.cancelController = cancelController;
        this.inputRequestFactory = inputRequestFactory;
        this.supportsInputRequestResponse = supportsInputRequestResponse;
        this.supportsAddPrint = supportsAddPrint;
    }

    private boolean verifySignature() {
        // This runs first, so cancellation is marked allowed on every path, including the early
        // false returns below.
        cancelController.setAllowed(true);
        boolean result = false;

        if (supportsAddPrint) {
            LOG.info("Providing signature receipt to ECR");
            Transaction transaction = null;
            try {
                // Any exception here, checked or not, ends verification with false before anything
                // is sent to the ECR.
                transaction = dataStore.getTransaction();
            } catch (Exception e) {
                LOG.error("Failed to get transaction for signature verification. Returning false. Reason: " + e.toString());
                return false;
            }

            if (transaction != null) {
                // The receipt status passed on is 0 for an approved transaction and 1 for any
                // other.
                int receiptStatus = transaction.isApproved() ? 0 : 1;

                ResponseVo tmpRes = receiptUtils
                        .createReceiptResponse(transaction, receiptStatus, 0);
                // Copies the built response with its first two constructor arguments set to null.
                // Only the second print data, the receipt and the return value are carried over.
                ResponseVo receiptRes = new ResponseVo(null, null,
                        tmpRes.getResponseDataPr2(), tmpRes.getReceiptVo(),
                        tmpRes.getRetVal());
                // The receipt is sent before the approval branch is chosen, so it goes out both
                // when the ECR is asked for input and when approval is the default.
                responseProvider.provideResponse(receiptRes, 4000);

                if (supportsInputRequestResponse) {
                    LOG.info("Requesting authentication(input) of signature from ECR");
                    result = getSignatureApprovalUsingInput();
                } else {
                    LOG.info("Intermediate receipt printing supported, but not InputRequestResponse - signature approved by default");
                    result = true;
                }
            } else {
                LOG.error("No transaction to verify signature for. Transaction is null. Returning false.");
                return false;
            }
        } else {
            LOG.info("ECR does not support receipt printing while performing a transaction, approving signature.");
            result = true;
        }

        return result;
    }

    /**
     * Only a String reply that Boolean.parseBoolean reads as true approves the signature, and that
     * check ignores case. For example, "TRUE" approves, while "yes", "1" and "false" reject. A
     * reply that is not a String, such as a Boolean object, goes to the invalid-response branch
     * and also rejects.
     */
    private boolean getSignatureApprovalUsingInput() {
        LOG.info("Authentication customer signature using input request");
        XMLInputType verifySign = XMLInputType.VERIFY_SIGNATURE;

        boolean approved = false;
        try {
            GenericInputRequest inputRequest = inputRequestFactory
                    .newRequest(verifySign);
            Object result = inputRequest.execute();
            if (result == null) {
                LOG.info("Response from ECR not recieved to null");
                approved = false;
            } else if ((result instanceof String)
                    && Boolean.parseBoolean((String) result)) {
                LOG.info("Signature approved by cashier");
                approved = true;
            } else if ((result instanceof String)
                    && !Boolean.parseBoolean((String) result)) {
                LOG.info("Signature not approved by cashier");
                approved = false;
            } else {
                LOG.warn("Invalid response from ECR");
                approved = false;
            }
        } catch (GenericInputRequestException e) {
            LOG.warn("Unable to retrieve info from ECR", e);
            approved = false;
        }

        return approved;
    }

    @Override
    public void verify() {
        boolean verifiedOk = verifySignature();
        if (resultHandler != null) {
            resultHandler.handleVerificationResult(verifiedOk);
        }
    }

}
