/*
 * Checks that APIRequestHelper.callRequestService turns a brace-tagged request string into a
 * FinancialRequest and calls the matching IPosPayClient method on a Mockito mock, returning that
 * method's status. It also checks that a malformed request returns 110 without touching the
 * client. Each test gets a new helper, whose config and tag helpers setUp builds and initialises
 * first.
 */
package com.obvoza.pospay.client.util.stringapi;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.util.RequestBuilder;
import com.pos.pospayinterface.IPosPayClient;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

/**
 * String requests as the POS builds them with RequestBuilder reach the matching client operation.
 */
public class APIRequestHelperTest {

    /**
     * Built again before every test, so no parsing state carries over between tests.
     */
    private APIRequestHelper requestHelper;
    /**
     * A Mockito mock, so tests can stub return values and check which operation was called and
     * with what.
     */
    private IPosPayClient client;

    @Before
    public void setUp() throws Exception {
        StringAPIConfigHelper configHelper = new StringAPIConfigHelper();
        configHelper.init();
        // The tag utility is built on the config helper that was just initialised, so the config
        // is ready before tagUtils.init runs.
        APITagUtils tagUtils = new APITagUtils(configHelper);
        tagUtils.init();
        // These two delimiters match the braces around each value in the request strings, as in
        // "r1{pos-1}".
        requestHelper = new APIRequestHelper(configHelper, tagUtils, "}", "{");
        client = mock(IPosPayClient.class);
    }

    @Test
    public void purchaseWithCashbackRequestCallsPurchaseWithCashback() {
        // Stubbing a return of 0 lets the test check that callRequestService hands the client's
        // status back unchanged.
        when(client.purchaseWithCashback(anyInt(), any(FinancialRequest.class), any())).thenReturn(0L);

        long status = requestHelper.callRequestService(client, 0,
                RequestBuilder.createPurchaseWithCashbackRequest("1500", "500", "pos-7", "order-1"), null);

        assertEquals(0L, status);
        // The captor takes the FinancialRequest that the helper built, so its fields can be
        // checked one by one.
        ArgumentCaptor<FinancialRequest> request = ArgumentCaptor.forClass(FinancialRequest.class);
        verify(client).purchaseWithCashback(eq(0), request.capture(), any());
        assertEquals("pos-7", request.getValue().getPosRef());
        assertEquals("order-1", request.getValue().getOrderId());
        // The string "1500" arrives as the integer value 1500 of the purchase amount, which has
        // type 0.
        assertEquals(1500, request.getValue().getAmount().getValue());
        assertEquals(0, request.getValue().getAmount().getType());
        // The cashback "500" becomes a separate Amount of value 500 with type 1, not part of the
        // purchase amount.
        assertEquals(500, request.getValue().getCashBackAmount().getValue());
        assertEquals(1, request.getValue().getCashBackAmount().getType());
    }

    @Test
    public void manualPurchaseAndLateDebitAreCarriedOutAsPurchases() {
        // A manual-PAN purchase and a late debit both go to purchase; no other client method is
        // used for them.
        requestHelper.callRequestService(client, 0, RequestBuilder.createPurchaseRequestWithPan("100", "pos-8", "4925000000000004", null), null);
        requestHelper.callRequestService(client, 0, RequestBuilder.createLateDebitRequest("200", "pos-9", "arn-1", "token-1", null), null);

        ArgumentCaptor<FinancialRequest> request = ArgumentCaptor.forClass(FinancialRequest.class);
        // times(2) with one captor records both calls in order, so index 0 is the manual request
        // and index 1 the late debit.
        verify(client, org.mockito.Mockito.times(2)).purchase(eq(0), request.capture(), any());
        FinancialRequest manual = request.getAllValues().get(0);
        assertEquals("4925000000000004", manual.getManualCardData().getPan());
        // The fourth builder argument is null here, yet the manual card data still holds this
        // expiry.
        assertEquals("2012", manual.getManualCardData().getExpireDate());
        FinancialRequest lateDebit = request.getAllValues().get(1);
        assertEquals("arn-1", lateDebit.getArn());
        assertEquals("token-1", lateDebit.getCardToken());
        // A late debit has no manual card data; it carries only the ARN and card token.
        assertEquals(null, lateDebit.getManualCardData());
    }

    @Test
    public void requestsWithoutAKnownServiceOrWithBadAmountsAreRefused() {
        // No r0 tag at all.
        assertEquals(110L, requestHelper.callRequestService(client, 0, "r1{pos-1}a0{100}", null));
        // An r0 value of XX, which does not match a known service.
        assertEquals(110L, requestHelper.callRequestService(client, 0, "r0{XX}r1{pos-1}", null));
        // A known service whose amount contains a comma, "1,00".
        assertEquals(110L, requestHelper.callRequestService(client, 0, "r0{PU}r1{pos-1}a0{1,00}", null));
        // All three refusals happen before any call on the client.
        verifyNoInteractions(client);
    }
}
