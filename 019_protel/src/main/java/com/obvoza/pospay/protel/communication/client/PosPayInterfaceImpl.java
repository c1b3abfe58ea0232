/*
 * Implements the application's payment operations. Each one builds a request with
 * PosPayRequestBuilder, fetches the client from the provider and calls the matching client
 * operation. Where the client returns a numeric status, zero means the operation was started and
 * any other value becomes a PosPayException, which in most methods carries the code. getReceipt
 * and getResponse return data instead and fail on the value 111, while getVersion passes the
 * client's result straight through.
 */
package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.commons.util.Version;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implements the API provided by the PosPay Client, wraps the {@link com.pos.pospayinterface.IPosPayClient}.
 */
@Component
public class PosPayInterfaceImpl implements PosPayInterface {

    /**
     * Used on every call to obtain the client. The lookup can itself throw PosPayException when
     * the client is missing or more than one is running.
     */
    private PosPayClientProvider posPayClientProvider;

    private EventListener eventListener = null;

    @Autowired
    public PosPayInterfaceImpl(PosPayClientProvider posPayClientProvider, EventListener eventListener) {
        this.posPayClientProvider = posPayClientProvider;
        this.eventListener = null;
    }

    @Override
    public void initialize() throws PosPayException {
        // The only argument is an empty string. Any nonzero return is put into the exception so
        // callers can see the client's code.
        final long response = posPayClientProvider.getPosPayClient().initialize("");
        if (response != 0) {
            throw new PosPayException("Failed to initialize PosPay client", response);
        }
    }

    @Override
    public Version getVersion() throws PosPayException {
        // There is no status check: the version object is returned as the client gives it.
        return posPayClientProvider.getPosPayClient().getVersion();
    }

    @Override
    public ResponseVo getReceipt() throws PosPayException {
        final ResponseVo response =
                posPayClientProvider.getPosPayClient().getReceipt(2, null);
        // A return value of 111, or no response (the client's new API answers null when the core has
        // no transaction result), is treated as failure; any other value returns the response to the
        // caller.
        if (response == null || response.getRetVal() == 111L) {
            throw new PosPayException("Failed to get receipt");
        }
        return response;
    }

    @Override
    public ResponseVo getResponse() throws PosPayException {
        // Same 111 check as getReceipt, asking for response type "IR" with 2 and null as the other
        // arguments.
        final ResponseVo response =
                posPayClientProvider.getPosPayClient().getResponse(2, "IR", null);
        if (response.getRetVal() == 111L) {
            throw new PosPayException("Failed to get response");
        }
        return response;
    }

    @Override
    public void purchase(String amount, long reference) throws PosPayException {
        // Plain purchase: amount and reference only, with no card token or chain reference.
        final long response = posPayClientProvider.getPosPayClient().purchase(2,
                PosPayRequestBuilder.createPurchaseRequest(amount, reference), eventListener);
        if (response != 0) {
            throw new PosPayException("Failed to initiate purchase", response);
        }
    }

    @Override
    public void refund(String amount, long reference) throws PosPayException {
        // The refund reuses the purchase request builder; the kind of transaction comes from
        // calling returnOfGoods instead of purchase.
        final long response = posPayClientProvider.getPosPayClient().returnOfGoods(2,
                PosPayRequestBuilder.createPurchaseRequest(amount, reference), eventListener);
        if (response != 0) {
            throw new PosPayException("Failed to initiate refund", response);
        }
    }

    @Override
    public void refund(String amount, long reference, long chainReference, String cardEncrypted)
            throws PosPayException {
        // Refund with a stored card: the chain reference and card token from an earlier purchase
        // go into the request. The exception here carries only the message, without the code.
        final long response = posPayClientProvider.getPosPayClient()
                .returnOfGoods(2,
                        PosPayRequestBuilder.createPurchaseRequest(amount, reference, chainReference,
                                cardEncrypted), eventListener);
        if (response != 0) {
            throw new PosPayException("Failed to initiate refund w/ previous card");
        }
    }

    @Override
    public void purchase(String amount, long reference, long chainReference, String cardEncrypted)
            throws PosPayException {
        // Purchase with a stored card: the request has the same shape as the refund above but is
        // sent through purchase.
        final long response = posPayClientProvider.getPosPayClient().purchase(2,
                PosPayRequestBuilder.createPurchaseRequest(amount, reference, chainReference, cardEncrypted),
                eventListener);
        if (response != 0) {
            throw new PosPayException("Failed to initiate purchase w/ previous card", response);
        }
    }

    @Override
    public void authorisation(String amount, long reference, long chainReference) throws PosPayException {
        // Pre-authorisation sends a FinancialRequest with the chain reference as its ARN.
        final long response = posPayClientProvider.getPosPayClient().preAuth(2,
                PosPayRequestBuilder.createAuthorizationRequest(amount, reference, chainReference), eventListener);
        if (response != 0) {
            throw new PosPayException("Failed to initiate preauth", response);
        }
    }

    @Override
    public void adjust(String amount, long reference, long chainReference) throws PosPayException {
        // Adjust and complete build identical PreAuthRequests; only the client operation differs,
        // preAuthAdjust versus closePreAuth.
        final long response = posPayClientProvider.getPosPayClient().preAuthAdjust(2,
                PosPayRequestBuilder.createAdjustRequest(amount, reference, chainReference), eventListener);
        if (response != 0) {
            throw new PosPayException("Failed to initiate adjust", response);
        }
    }

    @Override
    public void complete(String amount, long reference, long chainReference) throws PosPayException {
        final long response = posPayClientProvider.getPosPayClient().closePreAuth(2,
                PosPayRequestBuilder.createCompletionRequest(amount, reference, chainReference), eventListener);
        if (response != 0) {
            throw new PosPayException("Failed to initiate close", response);
        }
    }

    @Override
    public void reverse(String sequenceNumber) throws PosPayException {
        // The builder pads the sequence number with zeros to twelve characters before it is sent
        // as the reversal's POS reference.
        final long response = posPayClientProvider.getPosPayClient().reverseTransaction(2,
                PosPayRequestBuilder.createManualReversalRequest(sequenceNumber), eventListener);
        if (response != 0) {
            throw new PosPayException("Failed to initiate manual reversal", response);
        }
    }

    @Override
    public void deleteAuthorisation(long sequenceNumber, String chainReference) throws PosPayException {
        // The long is padded into the twelve-digit POS reference and the string becomes the ARN.
        final long response = posPayClientProvider.getPosPayClient().deletePreAuth(2,
                PosPayRequestBuilder.createDeleteAuthorizationRequest(sequenceNumber, chainReference), eventListener);
        if (response != 0) {
            throw new PosPayException("Failed to initiate delete preauth", response);
        }
    }

    @Override
    public void cancel() throws PosPayException {
        // Cancel takes no request; a nonzero status fails like the other operations.
        final long response = posPayClientProvider.getPosPayClient().cancel();
        if (response != 0) {
            throw new PosPayException("Failed to cancel transaction", response);
        }
    }

    @Override
    public void purchaseWithAuthCode(final String amount, final long reference, final String authCode)
            throws PosPayException {
        // Sends the voice authorisation code, together with amount and reference, through the
        // ordinary purchase operation.
        final long response = posPayClientProvider.getPosPayClient().purchase(2,
                PosPayRequestBuilder.createPurchaseWithAuthCodeRequest(amount, reference, authCode), eventListener);
        if (response != 0) {
            throw new PosPayException("Failed to initiate purchase", response);
        }
    }

    public void setPosPayClientProvider(PosPayClientProvider posPayClientProvider) {
        this.posPayClientProvider = posPayClientProvider;
    }

    public PosPayClientProvider getPosPayClientProvider() {
        return posPayClientProvider;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = null;
    }

    public EventListener getEventListener() {
        return eventListener;
    }
}
