/*
 * Builds the request objects a fake property management system sends, chosen by a request-type
 * name given as text. The public createRequest matches that name against a fixed set of keywords
 * and passes the needed fields to one private builder per kind. Before any builder runs,
 * validateField checks each required field, and sequence numbers are parsed from text to long.
 * Builders that carry an amount also stamp the current time as the financial day. Two "Late"
 * variants reuse the debit and credit types and add the encrypted card field.
 */
package com.obvoza.pospay.protel.fakepms;

import com.obvoza.pospay.protel.exception.UnknownRequestException;
import com.obvoza.pospay.protel.request.AliveRequest;
import com.obvoza.pospay.protel.request.AuthorisationRequest;
import com.obvoza.pospay.protel.request.CancelRequest;
import com.obvoza.pospay.protel.request.CompletionRequest;
import com.obvoza.pospay.protel.request.CreditRequest;
import com.obvoza.pospay.protel.request.DebitRequest;
import com.obvoza.pospay.protel.request.DebitWithAuthCodeRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.TopUpRequest;
import com.obvoza.pospay.protel.request.VoidRequest;

import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

public class RequestCreator {

    /**
     * Dispatches on requestType and reads only the fields that kind needs; for example a "Void"
     * request ignores amount, authCode and cardEncrypted, so those may be null. It throws
     * IllegalArgumentException for an empty required field, NumberFormatException when sequence or
     * chainSequence is not a whole number, and UnknownRequestException for an unmatched type.
     */
    public static Request createRequest(String requestType, String amount, String sequence,
                                        String chainSequence, String authCode, String cardEncrypted) throws Exception {

        // The keyword is the receiver of equalsIgnoreCase, so a null requestType matches no branch
        // and reaches the final else instead of throwing a NullPointerException; "alive" or
        // "ALIVE" both match here.
        if ("Alive".equalsIgnoreCase(requestType)) {

            return createAliveRequest();

        } else if ("Debit".equalsIgnoreCase(requestType)) {

            // Java evaluates arguments left to right, so amount is checked first: with both amount
            // and sequence empty, the error names "amount". A sequence of "12" becomes 12L, while
            // "12a" throws NumberFormatException after amount has already passed.
            return createDebitRequest(validateField(amount, "amount"),
                    Long.parseLong(validateField(sequence, "sequence")),
                    Long.parseLong(validateField(chainSequence, "chainSequence")));

        } else if ("DebitWithAuth".equalsIgnoreCase(requestType)) {

            return createDebitWithAuthRequest(validateField(amount, "amount"),
                    Long.parseLong(validateField(sequence, "sequence")),
                    Long.parseLong(validateField(chainSequence, "chainSequence")),
                    validateField(authCode, "authCode"));

        } else if ("Credit".equalsIgnoreCase(requestType)) {

            return createCreditRequest(validateField(amount, "amount"),
                    Long.parseLong(validateField(sequence, "sequence")),
                    Long.parseLong(validateField(chainSequence, "chainSequence")));

        } else if ("Void".equalsIgnoreCase(requestType)) {

            // Void carries no amount, so only the two sequence numbers are validated and parsed.
            return createVoidRequest(
                    Long.parseLong(validateField(sequence, "sequence")),
                    Long.parseLong(validateField(chainSequence, "chainSequence")));

        } else if ("Auth".equalsIgnoreCase(requestType)) {

            return createAuthRequest(validateField(amount, "amount"),
                    Long.parseLong(validateField(sequence, "sequence")),
                    Long.parseLong(validateField(chainSequence, "chainSequence")));

        } else if ("TopUp".equalsIgnoreCase(requestType)) {

            return createTopUpRequest(validateField(amount, "amount"),
                    Long.parseLong(validateField(sequence, "sequence")),
                    Long.parseLong(validateField(chainSequence, "chainSequence")));

        } else if ("Completion".equalsIgnoreCase(requestType)) {
            return createCompletionRequest(validateField(amount, "amount"),
                    Long.parseLong(validateField(sequence, "sequence")),
                    Long.parseLong(validateField(chainSequence, "chainSequence")));

        } else if ("Cancel".equalsIgnoreCase(requestType)) {
            // Cancel needs only the sequence; chainSequence is not validated and may be empty.
            return createCancelRequest(
                    Long.parseLong(validateField(sequence, "sequence")));

        } else if ("LateDebit".equalsIgnoreCase(requestType)) {
            // Builds a DebitRequest like "Debit" does, but cardEncrypted is also required and set
            // on it, so the result is the same type with one extra field.
            return createLateDebitRequest(
                    validateField(amount, "amount"),
                    Long.parseLong(validateField(sequence, "sequence")),
                    Long.parseLong(validateField(chainSequence, "chainSequence")),
                    validateField(cardEncrypted, "cardEncrypted"));

        } else if ("LateCredit".equalsIgnoreCase(requestType)) {
            // Credit counterpart of LateDebit: a CreditRequest with cardEncrypted required and
            // set.
            return createLateCreditRequest(
                    validateField(amount, "amount"),
                    Long.parseLong(validateField(sequence, "sequence")),
                    Long.parseLong(validateField(chainSequence, "chainSequence")),
                    validateField(cardEncrypted, "cardEncrypted"));

        } else {
            // The message includes the raw requestType, so a null type reads "Request null is
            // unknown".
            throw new UnknownRequestException("Request " + requestType + " is unknown, implement it!");
        }
    }

    private static AliveRequest createAliveRequest() {
        return new AliveRequest();
    }

    /**
     * The financial day is the moment this builder runs, taken from a Calendar in the default time
     * zone and locale; the same holds for every builder that sets it.
     */
    private static DebitRequest createDebitRequest(String amount, long sequence, long chainSequence) {
        DebitRequest request = new DebitRequest();
        request.setAmount(amount);
        request.setSequence(sequence);
        request.setChainSequence(chainSequence);
        request.setFinancialDay(Calendar.getInstance().getTime());
        return request;
    }

    private static DebitRequest createLateDebitRequest(String amount, long sequence,
                                                       long chainSequence, String cardEncrypted) {
        DebitRequest request = new DebitRequest();
        request.setAmount(amount);
        request.setSequence(sequence);
        request.setChainSequence(chainSequence);
        request.setCardEncrypted(cardEncrypted);
        request.setFinancialDay(Calendar.getInstance().getTime());
        return request;
    }

    private static DebitWithAuthCodeRequest createDebitWithAuthRequest(String amount, long sequence,
                                                                       long chainSequence, String authCode) {
        DebitWithAuthCodeRequest request = new DebitWithAuthCodeRequest();
        request.setAmount(amount);
        request.setSequence(sequence);
        request.setChainSequence(chainSequence);
        request.setAuthCode(authCode);
        request.setFinancialDay(Calendar.getInstance().getTime());
        return request;
    }

    private static CreditRequest createCreditRequest(String amount, long sequence, long chainSequence) {
        CreditRequest request = new CreditRequest();
        request.setAmount(amount);
        request.setSequence(sequence);
        request.setChainSequence(chainSequence);
        request.setFinancialDay(Calendar.getInstance().getTime());
        return request;
    }

    private static CreditRequest createLateCreditRequest(String amount, long sequence,
                                                         long chainSequence, String cardEncrypted) {
        CreditRequest request = new CreditRequest();
        request.setAmount(amount);
        request.setSequence(sequence);
        request.setChainSequence(chainSequence);
        request.setCardEncrypted(cardEncrypted);
        request.setFinancialDay(Calendar.getInstance().getTime());
        return request;
    }

    /**
     * Unlike the amount-bearing builders, Void and Cancel set no financial day.
     */
    private static VoidRequest createVoidRequest(long sequence, long chainSequence) {
        VoidRequest request = new VoidRequest();
        request.setSequence(sequence);
        request.setChainSequence(chainSequence);
        return request;
    }

    private static AuthorisationRequest createAuthRequest(String amount, long sequence, long chainSequence) {
        AuthorisationRequest request = new AuthorisationRequest();
        request.setAmount(amount);
        request.setSequence(sequence);
        request.setChainSequence(chainSequence);
        request.setFinancialDay(Calendar.getInstance().getTime());
        return request;
    }

    private static TopUpRequest createTopUpRequest(String amount, long sequence, long chainSequence) {
        TopUpRequest request = new TopUpRequest();
        request.setAmount(amount);
        request.setSequence(sequence);
        request.setChainSequence(chainSequence);
        request.setFinancialDay(Calendar.getInstance().getTime());
        return request;
    }

    private static CompletionRequest createCompletionRequest(String amount, long sequence, long chainSequence) {
        CompletionRequest request = new CompletionRequest();
        request.setAmount(amount);
        request.setSequence(sequence);
        request.setChainSequence(chainSequence);
        request.setFinancialDay(Calendar.getInstance().getTime());
        return request;
    }

    private static CancelRequest createCancelRequest(long sequence) {
        CancelRequest request = new CancelRequest();
        request.setSequence(sequence);
        return request;
    }

    /**
     * StringUtils.isEmpty is true for both null and "", so either one throws; a blank value such
     * as " " is not empty and is returned as is. The message names the field, for example
     * "Required field (authCode) is empty".
     */
    private static String validateField(String field, String fieldName) throws IllegalArgumentException {
        if (!StringUtils.isEmpty(field)) {
            return field;
        } else {
            throw new IllegalArgumentException("Required field (" + fieldName + ") is empty");
        }
    }
}
