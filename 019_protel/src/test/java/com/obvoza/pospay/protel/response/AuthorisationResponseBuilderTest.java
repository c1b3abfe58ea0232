/*
 * Checks that AuthorisationResponseBuilder turns a ResponseVo wrapping a fully filled ReceiptVo
 * into an AuthorisationResponse. The response must carry card data and echo the sequence numbers
 * of the request the builder was made with. setUp builds a new builder before each test from a
 * plain Request holding the two constants. testCreateResponse feeds it the fixture from
 * getReceiptVo and compares the result back to those constants.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ResponseVo;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class AuthorisationResponseBuilderTest {

    private AuthorisationResponseBuilder cut;

    /**
     * The two values differ (56577 and 78), so if the response swapped chain sequence and
     * sequence, the equality assertions would fail.
     */
    private static final int CHAIN_SEQUENCE = 56577;
    private static final int SEQUENCE = 78;

    @Before
    public void setUp() throws Exception {
        Request request = new Request();
        request.setChainSequence(CHAIN_SEQUENCE);
        request.setSequence(SEQUENCE);
        cut = new AuthorisationResponseBuilder(request);
    }

    @Test
    public void testCreateResponse() {
        ResponseVo receiptData = new ResponseVo("response", "responsePr1", "responsePr2", getReceiptVo(), 2L);
        // The cast throws ClassCastException if createResponse returns any other response type, so
        // the test also pins the concrete type.
        AuthorisationResponse dr = (AuthorisationResponse) cut.createResponse(receiptData);
        assertNotNull(dr.getCardEncrypted());
        assertNotNull(dr.getCardMasked());
        assertNotNull(dr.getCardType());
        assertEquals(CHAIN_SEQUENCE, dr.getChainSequence());
        assertEquals(SEQUENCE, dr.getSequence());
    }

    private ReceiptVo getReceiptVo() {
        // Every string argument is non-null, so a null card field in the response cannot come from
        // a null in this fixture.
        return new ReceiptVo(1, "posRef", "cashierRef", "amount", "cbAmount", "tipAmount", "totAmount", "surchargeAmount", "preAuthId", "orgRequestType", "responseCode", "responseTextLong", "responseTextShort", "responseTextPrint", "responseTextHost", "responseTextS1", "responseTextS2", "responseTextS3", "responseTextS4", "receiptType", "currencyStr", "authRef", "stan", "sessionNum", "567", "cardIssName", "cardNo", "cardNoScreened", "expireDate", "acquirerStr", "merchantId", "termId", "transDateTime", "extra", 1, true, "branchCode", true, "aidVersion", "usageMethod", "checkId", "acquirerTerminalIdentifier", "cardProductName", "retrievalReferenceNumber", "transactionStatusInformation", "authorisationMethod", "idNumber", "loyaltyCashAmount", "denialMessage", "authorisingEntity", "aid", "verificationMethod", "cryptogram", "terminalVerificationResults", "posEntryMode", 3, "loyaltyCardNo", "driverNumber", "mileage", "vehicleId", "transactionType", "abortReason", "psn", "atc", "aed", "cardOwnerID", "cardToken", "chainSequence", "referenceCardNoScreened");
    }
}
