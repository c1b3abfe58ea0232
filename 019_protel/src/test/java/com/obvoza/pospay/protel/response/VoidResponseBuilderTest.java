/*
 * Checks that VoidResponseBuilder, built from a VoidRequest, turns a ResponseVo wrapping a
 * ReceiptVo with every field set into a VoidResponse. setUp creates a new builder per test after
 * setting both sequence numbers on the request through its Request type. The single test casts the
 * result and reads its suppress-response flag.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.VoidRequest;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ResponseVo;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class VoidResponseBuilderTest {

    private VoidResponseBuilder cut;

    /**
     * The values 56577 and 78 are set on the request; this test does not compare them with the
     * response.
     */
    private static final int CHAIN_SEQUENCE = 56577;
    private static final int SEQUENCE = 78;

    @Before
    public void setUp() throws Exception {
        // The builder is given a VoidRequest, held through a Request variable, so the setters
        // below are the ones declared on Request.
        Request request = new VoidRequest();
        request.setChainSequence(CHAIN_SEQUENCE);
        request.setSequence(SEQUENCE);
        cut = new VoidResponseBuilder(request);
    }

    @Test
    public void testCreateResponse() {
        ResponseVo receiptData = new ResponseVo("response", "responsePr1", "responsePr2", getReceiptVo(), 2L);
        // The cast fails with ClassCastException unless createResponse returns a VoidResponse.
        VoidResponse dr = (VoidResponse) cut.createResponse(receiptData);
        assertNotNull(dr.isSuppressResponse());
    }

    private ReceiptVo getReceiptVo() {
        // Every string argument is non-null, so no field the builder reads from this receipt is
        // missing.
        return new ReceiptVo(1, "posRef", "cashierRef", "amount", "cbAmount", "tipAmount", "totAmount", "surchargeAmount", "preAuthId", "orgRequestType", "responseCode", "responseTextLong", "responseTextShort", "responseTextPrint", "responseTextHost", "responseTextS1", "responseTextS2", "responseTextS3", "responseTextS4", "receiptType", "currencyStr", "authRef", "stan", "sessionNum", "567", "cardIssName", "cardNo", "cardNoScreened", "expireDate", "acquirerStr", "merchantId", "termId", "transDateTime", "extra", 1, true, "branchCode", true, "aidVersion", "usageMethod", "checkId", "acquirerTerminalIdentifier", "cardProductName", "retrievalReferenceNumber", "transactionStatusInformation", "authorisationMethod", "idNumber", "loyaltyCashAmount", "denialMessage", "authorisingEntity", "aid", "verificationMethod", "cryptogram", "terminalVerificationResults", "posEntryMode", 3, "loyaltyCardNo", "driverNumber", "mileage", "vehicleId", "transactionType", "abortReason", "psn", "atc", "aed", "cardOwnerID", "cardToken", "chainSequence", "referenceCardNoScreened");
    }
}
