/*
 * Maps a request object to the display text a viewer needs, using instanceof checks in a fixed
 * order: a type label and, where the request has one, its amount.
 */
package com.obvoza.pospay.protel.fakepms;

import com.obvoza.pospay.protel.request.AuthorisationRequest;
import com.obvoza.pospay.protel.request.CancelRequest;
import com.obvoza.pospay.protel.request.CompletionRequest;
import com.obvoza.pospay.protel.request.CreditRequest;
import com.obvoza.pospay.protel.request.DebitRequest;
import com.obvoza.pospay.protel.request.DebitWithAuthCodeRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.TopUpRequest;
import com.obvoza.pospay.protel.request.VoidRequest;

public class RequestTypeInterpreter {

    /**
     * Returns the first label whose type matches, checked top to bottom. A request matching none
     * of the listed types, or a null request, gives "Unknown".
     */
    public static String interpretType(Request request) {
        if (request instanceof AuthorisationRequest) {
            return "Authorization";
        } else if (request instanceof CreditRequest) {
            return "Credit";
        } else if (request instanceof DebitRequest) {
            return "Debit";
        } else if (request instanceof CancelRequest) {
            return "Cancel";
        } else if (request instanceof DebitWithAuthCodeRequest) {
            return "DebitWithAuth";
        } else if (request instanceof CompletionRequest) {
            return "Completion";
        } else if (request instanceof TopUpRequest) {
            return "TopUp";
        } else if (request instanceof VoidRequest) {
            return "Void";
        }

        return "Unknown";
    }

    /**
     * Void and Cancel requests, any other unlisted type, and null all give "", so a caller can put
     * the result in a label without a null check.
     */
    public static String getAmountIfPresent(Request request) {
        if (request instanceof DebitRequest) {
            return ((DebitRequest) request).getAmount();
        } else if (request instanceof CreditRequest) {
            return ((CreditRequest) request).getAmount();
        } else if (request instanceof AuthorisationRequest) {
            return ((AuthorisationRequest) request).getAmount();
        } else if (request instanceof DebitWithAuthCodeRequest) {
            return ((DebitWithAuthCodeRequest) request).getAmount();
        } else if (request instanceof CompletionRequest) {
            return ((CompletionRequest) request).getAmount();
        } else if (request instanceof TopUpRequest) {
            return ((TopUpRequest) request).getAmount();
        }

        return "";
    }
}
