/*
 * Turns the response to a reversal into either a normal return or a specific exception. An
 * OfflineResponse returns at once; acquirer responses succeed on codes 00, 25, 84 or 86 and
 * otherwise throw RejectedByAcquirerException; server error responses throw
 * RejectedByServerException for status 400 to 402 or when no reversal is needed, and
 * NoResponseFromAcquirerException otherwise. Any other response type falls through and returns
 * without action.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.NoResponseFromAcquirerException;
import com.obvoza.pospay.client.core.exceptions.RejectedByAcquirerException;
import com.obvoza.pospay.client.core.exceptions.RejectedByServerException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.ErrorResponse;
import com.obvoza.pospay.client.data.model.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Handles reversal responses.
 * 
 * This implementation throws a RejectedByAcquirerException if the acquirer response code is not one of the codes
 * treated as a successful reversal.
 */
@Component
public class ReversalResponseHandler implements ResponseHandler {

    

    private static final Logger LOG = LoggerFactory.getLogger(ReversalResponseHandler.class);

    private static final String REVERSAL_SUCCESSFULL = "00";
    private static final String ORIGINAL_TRANSACTION_NOT_FOUND = "25";
    private static final String ORIGINAL_TRANSACTION_REJECTED = "84";
    private static final String ORIGINAL_TRANSACTION_ALREADY_REVERSED = "86";

    @Override
    public void handleResponse(Response response) throws TransactionException {

        // Offline responses are accepted without any code or status check.
        if (response instanceof OfflineResponse) {
            return;
        }

        if (response instanceof AcquirerResponse) {
            AcquirerResponse serverResponse = (AcquirerResponse) response;
            // The " - text" part is appended to the log line only when the response text is
            // non-null.
            LOG.info("Response from acquirer: " + serverResponse.getResponseCode() + (serverResponse.getResponseText() != null ? " - "+serverResponse.getResponseText() : ""));
            String responseCode = serverResponse.getResponseCode();
            if (isSuccess(responseCode)) {
                return;
            }
            throw new RejectedByAcquirerException(responseCode, "Rejected by acquirer: " + responseCode);
        }

        if (response instanceof ErrorResponse) {
            int statusCode = ((ErrorResponse) response).getStatusCode();
            String message = "Error on server. Status: " + statusCode + " - " + ((ErrorResponse) response).getStatusText() + ")";
            LOG.warn(message);
            // For example status 401 throws RejectedByServerException, while status 500 with
            // isNoNeedForReversal false ends in NoResponseFromAcquirerException.
            if (isRejected(statusCode)) {
                throw new RejectedByServerException(message);
            }

            if (((ErrorResponse) response).isNoNeedForReversal()){
                throw new RejectedByServerException(message);
            }
            
            throw new NoResponseFromAcquirerException(message);
        }

    }

    private boolean isSuccess(String responseCode) {

        // A null code is not a success, so handleResponse throws RejectedByAcquirerException with
        // the message "Rejected by acquirer: null".
        if (responseCode == null) {
            return false;
        }

        // not found, already reversed and rejected originals are considered successful too
        return responseCode.equals(REVERSAL_SUCCESSFULL) 
                || responseCode.equals(ORIGINAL_TRANSACTION_NOT_FOUND)
                || responseCode.equals(ORIGINAL_TRANSACTION_ALREADY_REVERSED)
                || responseCode.equals(ORIGINAL_TRANSACTION_REJECTED);
    }

    /**
     * Only the statuses 400, 401 and 402 count as rejected; every other status is left to the
     * no-reversal check.
     */
    private boolean isRejected(int statusCode) {

        return (statusCode == 400)
                || (statusCode == 401)
                || (statusCode == 402);

    }
}
