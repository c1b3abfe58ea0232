/*
 * Checks that DebitWithAuthCodeResponseBuilder builds a DebitWithAuthCodeResponse that carries an
 * auth code. The input is a ResponseVo wrapping a ReceiptVo with every field filled. setUp gives
 * each test a new builder bound to a Request holding the two constants. The single test asserts
 * only that the auth code is non-null, not its value.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ResponseVo;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class DebitWithAuthCodeResponseBuilderTest {

    private DebitWithAuthCodeResponseBuilder cut;

    /**
     * Set on the request in setUp; the test below does not compare the response against them.
     */
    private static final int CHAIN_SEQUENCE = 56577;
    private static final int SEQUENCE = 78;

    @Before
    public void setUp() throws Exception {
        Request request = new Request();
        request.setChainSequence(CHAIN_SEQUENCE);
        request.setSequence(SEQUENCE);
        cut = new DebitWithAuthCodeResponseBuilder(request);
    }

    @Test
    public void testCreateResponse() {
        ResponseVo receiptData = new ResponseVo("response", "responsePr1", "responsePr2", getReceiptVo(), 2L);
        // The cast fails with ClassCastException unless the builder returns a
        // DebitWithAuthCodeResponse.
        DebitWithAuthCodeResponse dr = (DebitWithAuthCodeResponse) cut.createResponse(receiptData);
        assertNotNull(dr.getAuthCode());
    }

    private ReceiptVo getReceiptVo() {
        // The fixture fills every field with a non-null value, including authRef, so nothing read
        // from this receipt is null.
        return new ReceiptVo(1, "posRef", "cashierRef", "amount", "cbAmount", "tipAmount", "totAmount", "surchargeAmount", "preAuthId", "orgRequestType", "responseCode", "responseTextLong", "responseTextShort", "responseTextPrint", "responseTextHost", "responseTextS1", "responseTextS2", "responseTextS3", "responseTextS4", "receiptType", "currencyStr", "authRef", "stan", "sessionNum", "567", "cardIssName", "cardNo", "cardNoScreened", "expireDate", "acquirerStr", "merchantId", "termId", "transDateTime", "extra", 1, true, "branchCode", true, "aidVersion", "usageMethod", "checkId", "acquirerTerminalIdentifier", "cardProductName", "retrievalReferenceNumber", "transactionStatusInformation", "authorisationMethod", "idNumber", "loyaltyCashAmount", "denialMessage", "authorisingEntity", "aid", "verificationMethod", "cryptogram", "terminalVerificationResults", "posEntryMode", 3, "loyaltyCardNo", "driverNumber", "mileage", "vehicleId", "transactionType", "abortReason", "psn", "atc", "aed", "cardOwnerID", "cardToken", "chainSequence", "referenceCardNoScreened");
    }
}
