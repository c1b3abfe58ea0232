/*
 * Checks the static factories of PosPayRequestBuilder. The amount-taking factories turn a decimal
 * amount string into an integer cent value and a long POS reference into its decimal string. Some
 * variants also copy extra fields such as the ARN, card token or voice auth code. The purchase
 * variants and authorisation return FinancialRequest, adjust and completion return PreAuthRequest,
 * and manual reversal returns a PosPayRequest that holds only a reference string.
 */
package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;

import org.hamcrest.core.Is;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class PosPayRequestBuilderTest {

    @Before
    public void setup() {

    }

    @Test
    public void test_createPurchaseRequest() throws Exception {
        // test
        FinancialRequest result = PosPayRequestBuilder.createPurchaseRequest("21.05", 123456L);

        // verify
        verify_createPurchaseRequest(result);
    }

    private void verify_createPurchaseRequest(final FinancialRequest result) throws Exception {
        //verifying value in cents
        Assert.assertThat(result.getAmount().getValue(), Is.is(2_105));
        // The long 123456 is rendered without padding as "123456".
        Assert.assertThat(result.getPosRef(), Is.is("123456"));
    }

    @Test
    public void test_createPurchaseRequest_with_cardCardToken() throws Exception {
        // This four-argument overload adds an ARN given as a long (654 becomes "654") and passes
        // the card token string through unchanged.
        FinancialRequest result = PosPayRequestBuilder.createPurchaseRequest("21.05", 123456L, 654L, "ewrewrw");

        Assert.assertThat(result.getAmount().getValue(), Is.is(2_105));
        Assert.assertThat(result.getPosRef(), Is.is("123456"));
        Assert.assertThat(result.getArn(), Is.is("654"));
        Assert.assertThat(result.getCardToken(), Is.is("ewrewrw"));
    }

    @Test
    public void test_createAdjustRequest() throws Exception {
        // test
        PreAuthRequest result = PosPayRequestBuilder.createAdjustRequest("21.05", 123456L, 654321L);

        // verify
        verify_createAdjustRequest_previous(result);
    }

    private void verify_createAdjustRequest_previous(final PreAuthRequest result) throws Exception {
        //verifying value in cents
        Assert.assertThat(result.getAmount().getValue(), Is.is(2_105));
        Assert.assertThat(result.getPosRef(), Is.is("123456"));
        // For adjust, the third long argument is stored as the ARN string.
        Assert.assertThat(result.getArn(), Is.is("654321"));
    }

    @Test
    public void test_createCompletionRequest() throws Exception {
        // test
        PreAuthRequest result = PosPayRequestBuilder.createCompletionRequest("21.05", 123456L, 654321L);

        // verify
        verify_createCompletionRequest(result);
    }

    private void verify_createCompletionRequest(final PreAuthRequest result) throws Exception {
        //verifying value in cents
        Assert.assertThat(result.getAmount().getValue(), Is.is(2_105));
        Assert.assertThat(result.getPosRef(), Is.is("123456"));
        // Completion maps its arguments the same way adjust does: the amount in cents, and the
        // reference and ARN as strings.
        Assert.assertThat(result.getArn(), Is.is("654321"));
    }

    @Test
    public void test_createManualReversalRequest() throws Exception {
        // test
        PosPayRequest result = PosPayRequestBuilder.createManualReversalRequest("000000123456");

        // verify
        verify_createManualReversalRequest(result);
    }

    private void verify_createManualReversalRequest(final PosPayRequest result) throws Exception {
        // The reference arrives as a string here, so its leading zeros are kept exactly as given.
        Assert.assertThat(result.getPosRef(), Is.is("000000123456"));
    }

    @Test
    public void test_createDeleteAuthorizationRequest() throws Exception {
        // test
        PosPayRequest result = PosPayRequestBuilder.createManualReversalRequest("000000123456");

        // verify
        verify_createManualReversalRequest(result);
    }

    private void verify_createDeleteAuthorizationRequest(final PosPayRequest result) throws Exception {
        Assert.assertThat(result.getPosRef(), Is.is("000000123456"));
    }


    @Test
    public void test_createPurchaseWithAuthCodeRequest() throws Exception {
        // test
        FinancialRequest result = PosPayRequestBuilder.createPurchaseWithAuthCodeRequest("123.12", 123456L, "123abc");

        // verify
        verify_createPurchaseWithAuthCodeRequest(result);
    }

    private void verify_createPurchaseWithAuthCodeRequest(final FinancialRequest result) throws Exception {
        //verifying value in cents
        Assert.assertThat(result.getPosRef(), Is.is("123456"));
        // "123.12" gives 123 * 100 + 12 = 12312 cents.
        Assert.assertThat(result.getAmount().getValue(), Is.is(12312));
        // The voice auth code is copied as is, letters included.
        Assert.assertThat(result.getVoiceAuthCode(), Is.is("123abc"));
    }

    @Test
    public void test_createAuthorizationRequest() throws Exception {
        FinancialRequest result = PosPayRequestBuilder.createAuthorizationRequest("123.12", 123456L, 4444444L);

        // verify
        verify_createAuthorizationRequest(result);
    }

    private void verify_createAuthorizationRequest(final FinancialRequest result) {
        //verifying value in cents
        Assert.assertThat(result.getAmount().getValue(), Is.is(12312));
        Assert.assertThat(result.getPosRef(), Is.is("123456"));
        // Authorisation stores its third long, 4444444, as the ARN string, as adjust and
        // completion do.
        Assert.assertThat(result.getArn(), Is.is("4444444"));
    }

}
