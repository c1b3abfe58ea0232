/*
 * Runs purchases through the library's old purchaseService route, settles the dialogs they raise
 * either through the /pospayclient/api routes or through the library's own calls, and then reads
 * the final result from transactionResult. One core and one OldRouteLibrary serve every test in
 * the class. The RuleChain starts the core first because the library's before() reads the core's
 * ports. Each test starts from readyForTheNext, so no event from an earlier test is still queued.
 * The card number passed to purchase decides which dialog follows.
 */
package com.obvoza.pospay.client.service.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.init.CoreFixture;

import java.util.Collections;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.RuleChain;

/**
 * The operator dialogs of a running transaction (inputDialog, sendInput, cancelInput, eventBasedVoiceAuth,
 * getItemsValidatedResponse) and the older routes (/service/<bean>, /client/<method>, the event stream on
 * /manage/events/add/), the older ones through the integration library's own calls. The terminal stand-in asks for a
 * signature confirmation or a voice authorisation code for the cards its card list marks so (chosen by the PAN the
 * POS sends along the old purchase route); the ECR prints the signature receipt (supportsAddPrint).
 */
public class DialogAndOldRouteJobsTest {

	/**
	 * Purchases with this card hand out a receipt first and then wait on the VERIFY_SIGN dialog,
	 * as the first two tests show.
	 */
	private static final String SIGNATURE_CARD = "4571990000000029";
	/**
	 * A purchase with this card raises event 2001, whose description must carry 22334455, and then
	 * waits for a code on eventBasedVoiceAuth.
	 */
	private static final String REFERRAL_CARD = "4571990000000037";

	private static final CoreFixture core = new CoreFixture(Collections.singletonMap("pospay.client.supportsAddPrint", "true"));
	private static final OldRouteLibrary oldRoutes = new OldRouteLibrary(core);

	/** the core, then the library on it */
	@ClassRule
	public static RuleChain coreAndLibrary = RuleChain.outerRule(core).around(oldRoutes);

	@Before
	public void readyForTheNext() throws Exception {
		oldRoutes.readyForTheNext();
	}

	@Test
	public void signatureDialogIsAnsweredThroughTheApi() throws Exception {
		// request is expected to return 0 at once; the outcome arrives later on the event queue
		// and through transactionResult.
		assertEquals(0L, oldRoutes.library.request("purchaseService", purchase("101", 2500, SIGNATURE_CARD), null));
		// The receipt must be awaited before 4002, because awaitEventBetween throws away every
		// polled event that is out of range. Waiting for 4002 first would drop 4000.
		pickUpSignatureReceipt();

		oldRoutes.awaitEvent(4002);
		CoreFixture.Answer dialog = core.get("/pospayclient/api/inputDialog");
		assertEquals(200, dialog.status);
		JSONObject json = JSONObject.fromObject(dialog.body);
		assertEquals("VERIFY_SIGN", json.getString("dialogId"));
		// The first selection item is taken as the approving choice, and its own inputId and
		// returnValue are sent back unchanged.
		JSONObject approve = json.getJSONObject("selectionList").getJSONArray("selectionItems").getJSONObject(0);
		CoreFixture.Answer sent = core.post("/pospayclient/api/sendInput", "{\"dialogId\":\"VERIFY_SIGN\",\"inputResponses\":"
				+ "[{\"inputId\":\"" + approve.getString("inputId") + "\",\"value\":\"" + approve.getString("returnValue") + "\"}]}");
		assertEquals(200, sent.status);

		JSONObject result = transactionResult();
		// The posReference sent as 101 comes back padded with zeros to twelve digits.
		assertEquals("000000000101", result.getString("posReference"));
		assertTrue(result.getJSONObject("authInformation").getBoolean("approved"));
	}

	@Test
	public void signatureDialogCancelledThroughTheOldClientRouteDeclines() throws Exception {
		assertEquals(0L, oldRoutes.library.request("purchaseService", purchase("102", 2600, SIGNATURE_CARD), null));
		pickUpSignatureReceipt();

		oldRoutes.awaitEvent(4002);
		// the library too fetches the dialog (IR) from the new API
		assertEquals(200, core.get("/pospayclient/api/inputDialog").status);
		// The cancel goes through the library instead of the API; 4003 is then awaited before the
		// declined result is read.
		assertEquals(0L, oldRoutes.library.cancelInput());

		oldRoutes.awaitEvent(4003);
		JSONObject result = transactionResult();
		assertEquals("000000000102", result.getString("posReference"));
		assertFalse(result.getJSONObject("authInformation").getBoolean("approved"));
	}

	@Test
	public void voiceReferralCodeFromTheApiApprovesWithThatCode() throws Exception {
		assertEquals(0L, oldRoutes.library.request("purchaseService", purchase("103", 2700, REFERRAL_CARD), null));

		IPosPayEvent call = oldRoutes.awaitEvent(2001);
		assertTrue(call.getEventDescription(), call.getEventDescription().contains("22334455"));
		// The key must be authCode; the last test shows that any other key is refused as
		// MalformedData.
		assertEquals(202, core.post("/pospayclient/api/eventBasedVoiceAuth", "{\"authCode\":\"654321\"}").status);

		JSONObject result = transactionResult();
		assertTrue(result.getJSONObject("authInformation").getBoolean("approved"));
		assertEquals("654321", result.getJSONObject("authInformation").getString("authorizationCode"));
	}

	@Test
	public void withNoDialogRunningTheDialogRoutesSayNo() throws Exception {
		// readyForTheNext has left the core idle, so each dialog route here has nothing to act on:
		// inputDialog names the error NoInputDialogAvailable and the others answer 409.
		CoreFixture.Answer dialog = core.get("/pospayclient/api/inputDialog");
		assertEquals(dialog.body, "NoInputDialogAvailable", JSONObject.fromObject(dialog.body).getString("error"));
		CoreFixture.Answer sent = core.post("/pospayclient/api/sendInput",
				"{\"dialogId\":\"VERIFY_SIGN\",\"inputResponses\":[{\"inputId\":\"ChoiceId0\",\"value\":\"true\"}]}");
		assertEquals(409, sent.status);
		assertEquals(409, core.get("/pospayclient/api/cancelInput").status);
		assertEquals(409, core.post("/pospayclient/api/eventBasedVoiceAuth", "{\"authCode\":\"654321\"}").status);
		// With the wrong key the answer is MalformedData rather than the 409 the same route gave
		// above, so the body is judged before the missing dialog.
		CoreFixture.Answer noCode = core.post("/pospayclient/api/eventBasedVoiceAuth", "{\"code\":\"654321\"}");
		assertEquals("MalformedData", JSONObject.fromObject(noCode.body).getString("error"));
		assertEquals(HttpApiError.NO_TRANSACTION_RESULT.getHttpResponseCode(),
				core.get("/pospayclient/api/getItemsValidatedResponse").status);
	}

	@Test
	public void oldRoutesPingAndAnswerThroughTheLibrary() throws Exception {
		assertEquals(0L, oldRoutes.library.request("pingService", null, null));
		// Any event id from 1000 to 3999 ends the wait; the ping's own id is not pinned down.
		IPosPayEvent done = oldRoutes.awaitEventBetween(1000, 3999);
		assertNotNull(done);
		oldRoutes.awaitReady();
		ResponseVo response = (ResponseVo) oldRoutes.library.getResponse(0, "RC", null);
		assertNotNull(response);
		assertTrue(oldRoutes.library.isReady());
	}

	/** The receipt the customer signs is handed over first (event 4000), through the old /client/response route. */
	private static void pickUpSignatureReceipt() throws Exception {
		oldRoutes.awaitEvent(4000);
		ResponseVo receipt = (ResponseVo) oldRoutes.library.getResponse(0, "TD", null);
		assertNotNull(receipt.getReceiptVo());
	}

	private static FinancialRequest purchase(String posReference, int amount, String pan) {
		FinancialRequest request = new FinancialRequest(amount, "NOK", 30001, 1, posReference);
		request.setPan(pan);
		return request;
	}

	private static JSONObject transactionResult() throws Exception {
		// Waits for ready first, so the result read belongs to the finished transaction.
		oldRoutes.awaitReady();
		CoreFixture.Answer answer = core.get("/pospayclient/api/transactionResult");
		assertEquals(answer.body, 200, answer.status);
		return JSONObject.fromObject(answer.body);
	}
}
