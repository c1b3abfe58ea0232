/*
 * Runs one financial admin request against the server. start prepares server access, fires a wait
 * event, then lets the subclass's executeRequest do the exchange with the configured read timeout.
 * A null result, a nonzero status, or a communication or internal failure becomes a rejection. On
 * success, the protected response field and the subclass's approved state go to the response
 * provider. stop finishes server access, so a caller brackets each session with start and stop.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.exceptions.InternalException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Common parts for financial administration services in poSpay core.
 * Subclasses implement admin-service specific communication
 * and supply required information.
 */
public abstract class FinAdminService implements PospayService {

    @Autowired
    protected CancelController cancelController;

    @Autowired
    private ResponseProvider responseHandler;

    @Value("${reconReadTimeout}")
    private int readTimeout;

    @Autowired
    protected EventDispatcher eventDispatcher;

    protected String response;

    @Autowired
    protected ServerAccess serverAccess;

    public void setCancelController(final CancelController cancelController) {
        this.cancelController = cancelController;
    }

    public void setEventDispatcher(final EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    public void setResponseProvider(final ResponseProvider responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void setReadTimeout(final int timeout) {
        this.readTimeout = timeout;
    }

    public void setServerAccess(final ServerAccess serverAccess) {
        this.serverAccess = serverAccess;
    }

    @Override
    public void reset() {
    }

    @Override
    public Object start(final PosPayRequest request) throws TransactionException {
        serverAccess.prepare();
        processServerRequest(request);
        // The outcome reaches the caller only through the response provider or an exception, so
        // the return value is always null.
        return null;
    }

    @Override
    public void stop() {
        serverAccess.finish();
    }

    private void processServerRequest(PosPayRequest request) throws TransactionException {
        try {
            // Reconciliation in progress
            eventDispatcher.fireEvent(Events.WAIT_RESPONSE);

            // The timeout comes from the reconReadTimeout property unless setReadTimeout replaced
            // it.
            Response result = executeRequest(request, readTimeout);

            if (result == null) {
                throw new TransactionRejectedException("No response");
            }

            // This cast requires every non-null Response from executeRequest to be a
            // ServerResponse.
            int statusCode = ((ServerResponse) result).getStatusCode();
            switch (statusCode) {

            // Only status 0 passes; for example, status 5 throws code 1512 with "Status from
            // server is 5: " plus the server's text.
            case 0:
                break;

            default:
                throw new TransactionRejectedException(
                        1512, "Status from server is " + statusCode + ": "
                                + ((ServerResponse) result).getStatusText());
            }
        } catch (CommunicationException ce) {
            // A communication failure caused by a cancel surfaces as a cancellation, not as a 3021
            // rejection.
            if (cancelController.isCancelled()) {
                throw new CancelledRequestException();
            }
            throw new TransactionRejectedException(3021, ce);
        } catch (InternalException e) {
            throw new TransactionRejectedException(3021, e);
        }

        // Reached only after status 0, so rejected or failed requests never provide a response.
        responseHandler.provideResponse(response, getApprovedState());
    }

    protected abstract int getApprovedState();

    /**
     * Implementations perform the exchange, may set the response field, and throw
     * CommunicationException on network failure.
     */
    protected abstract Response executeRequest(PosPayRequest request, int readTimeout)
            throws CommunicationException, InternalException;

}
