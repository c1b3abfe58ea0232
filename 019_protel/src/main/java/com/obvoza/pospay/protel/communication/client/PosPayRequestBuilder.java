/*
 * Static factories that map the application's amount, reference and chain values onto the client
 * library's request objects. Amount strings go through AmountUtils.convertFromString and are
 * wrapped in an Amount with 0 as its second argument. References become decimal strings for the
 * POS reference, and chain references become the ARN. Only the reversal and delete-authorisation
 * requests pad the POS reference with zeros.
 */
package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.protel.util.AmountUtils;
import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ReversalRequest;

import org.apache.commons.lang.StringUtils;

public class PosPayRequestBuilder {

    /**
     * Target width for padded POS references: leftPad adds zeros up to this length but leaves
     * longer strings unchanged.
     */
    private static final int POSREF_LENGTH = 12;

    public static FinancialRequest createPurchaseRequest(String amount, long reference) {
        FinancialRequest financialRequest = new FinancialRequest();
        financialRequest.setAmount(new Amount(AmountUtils.convertFromString(amount), 0));
        // Not padded: reference 4711 becomes "4711".
        financialRequest.setPosRef(String.valueOf(reference));
        return financialRequest;
    }

    public static FinancialRequest createPurchaseRequest(String amount, long reference, long chainReference,
                                                         String cardEncrypted) {
        FinancialRequest financialRequest = new FinancialRequest();
        financialRequest.setAmount(new Amount(AmountUtils.convertFromString(amount), 0));
        financialRequest.setPosRef(String.valueOf(reference));
        // A chain reference of 0 still becomes the ARN "0"; nothing here treats it as absent.
        financialRequest.setArn(String.valueOf(chainReference));
        financialRequest.setCardToken(cardEncrypted);
        return financialRequest;
    }

    public static FinancialRequest createPurchaseWithAuthCodeRequest(final String amount, final long reference,
                                                                     final String authCode) {
        FinancialRequest financialRequest = new FinancialRequest();
        financialRequest.setAmount(new Amount(AmountUtils.convertFromString(amount), 0));
        financialRequest.setPosRef(String.valueOf(reference));
        financialRequest.setVoiceAuthCode(authCode);
        return financialRequest;
    }

    public static PreAuthRequest createAdjustRequest(String amount, long reference, long chainReference) {
        PreAuthRequest preAuthRequest = new PreAuthRequest();
        preAuthRequest.setAmount(new Amount(AmountUtils.convertFromString(amount), 0));
        preAuthRequest.setPosRef(String.valueOf(reference));
        preAuthRequest.setArn(String.valueOf(chainReference));
        return preAuthRequest;
    }

    public static PreAuthRequest createCompletionRequest(String amount, long reference, long chainReference) {
        PreAuthRequest request = new PreAuthRequest();
        request.setAmount(new Amount(AmountUtils.convertFromString(amount), 0));
        request.setPosRef(String.valueOf(reference));
        request.setArn(String.valueOf(chainReference));
        return request;
    }

    public static PosPayRequest createManualReversalRequest(String previousSequenceNumber) {
        ReversalRequest request = new ReversalRequest();
        // Example: "4711" becomes "000000004711". Only the POS reference is set, with no amount.
        final String posRef = StringUtils.leftPad(previousSequenceNumber, POSREF_LENGTH, '0');
        request.setPosRef(posRef);
        return request;
    }

    public static PreAuthRequest createDeleteAuthorizationRequest(long reference, String chainReference) {
        PreAuthRequest request = new PreAuthRequest();
        String posRef = String.valueOf(reference);
        // Same padding as the reversal, applied after converting the long to a string. The ARN is
        // used as given, with no conversion or padding.
        posRef = StringUtils.leftPad(posRef, POSREF_LENGTH, '0');
        request.setPosRef(posRef);
        request.setArn(chainReference);
        return request;
    }

    public static FinancialRequest createAuthorizationRequest(String amount, long reference, long chainReference) {
        // Builds a FinancialRequest rather than a PreAuthRequest, with the same fields as the
        // stored-card purchase except the card token.
        FinancialRequest request = new FinancialRequest();
        request.setAmount(new Amount(AmountUtils.convertFromString(amount), 0));
        request.setPosRef(String.valueOf(reference));
        request.setArn(String.valueOf(chainReference));
        return request;
    }
}
