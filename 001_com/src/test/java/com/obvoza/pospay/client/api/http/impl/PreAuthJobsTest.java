/*
 * Follows each job on the event stream opened once before the tests: run clears the queue, posts
 * the job and returns the first completion or error event that is not from a background ping.
 * Approval is judged from that event's description, then transactionResult is read once and must
 * carry the same job's posReference. getPreAuth is judged only by its event and by the missing
 * response.
 */
package com.obvoza.pospay.client.api.http.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.init.CoreFixture;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The core HTTP API's pre-authorization jobs on a running core, as the POS sees them: preAuthorization,
 * adjustPreAuth, closePreAuth, deletePreAuth, lateDebit and lateCredit run on the terminal and are read back through
 * transactionResult; getPreAuth asks the payment host for the pre-authorization (getPreAuthResponse).
 */
public class PreAuthJobsTest {

	@ClassRule
	public static CoreFixture core = new CoreFixture();

	/**
	 * Filled by the event stream; run clears it before each post so an older event cannot be taken
	 * as this job's completion.
	 */
	private static final BlockingQueue<JSONObject> stream = new LinkedBlockingQueue<JSONObject>();

	@BeforeClass
	public static void openEventStream() throws Exception {
		core.openEventStream(stream);
	}

	@Test
	public void preAuthorizationIsApproved() throws Exception {
		// run returns only after the completion event, so a single transactionResult read
		// suffices; the reference comes back padded to 12 digits.
		assertApproved(run("/pospayclient/api/preAuthorization", "{\"posReference\":\"3001\",\"amount\":5000}"));

		JSONObject result = transactionResult("000000003001");
		assertEquals("PA", result.getString("originalRequestType"));
		assertEquals("5000", result.getJSONObject("amounts").getString("totalAmount"));
		assertTrue(result.getJSONObject("authInformation").getBoolean("approved"));
	}

	@Test
	public void adjustPreAuthIsApprovedForTheNewAmount() throws Exception {
		assertApproved(run("/pospayclient/api/adjustPreAuth",
				"{\"posReference\":\"3002\",\"amount\":7000,\"arn\":\"1234567890\"}"));

		JSONObject result = transactionResult("000000003002");
		// The total is the adjusted amount posted, 7000.
		assertEquals("PJ", result.getString("originalRequestType"));
		assertEquals("7000", result.getJSONObject("amounts").getString("totalAmount"));
	}

	@Test
	public void closePreAuthIsApproved() throws Exception {
		assertApproved(run("/pospayclient/api/closePreAuth",
				"{\"posReference\":\"3003\",\"amount\":6500,\"arn\":\"1234567890\"}"));

		JSONObject result = transactionResult("000000003003");
		assertEquals("CP", result.getString("originalRequestType"));
		assertEquals("6500", result.getJSONObject("amounts").getString("totalAmount"));
	}

	/** deletePreAuth carries no amount: the core's copy of the request must still start the job */
	@Test
	public void deletePreAuthWithoutAmountIsApproved() throws Exception {
		assertApproved(run("/pospayclient/api/deletePreAuth", "{\"posReference\":\"3004\",\"arn\":\"1234567890\"}"));

		assertEquals("DP", transactionResult("000000003004").getString("originalRequestType"));
	}

	@Test
	public void lateDebitIsApprovedAsAPurchase() throws Exception {
		// lateDebit reports as a purchase (PU) and lateCredit as a return (RT).
		assertApproved(run("/pospayclient/api/lateDebit", "{\"posReference\":\"3005\",\"amount\":1200}"));

		JSONObject result = transactionResult("000000003005");
		assertEquals("PU", result.getString("originalRequestType"));
		assertEquals("1200", result.getJSONObject("amounts").getString("totalAmount"));
	}

	@Test
	public void lateCreditIsApprovedAsAReturn() throws Exception {
		assertApproved(run("/pospayclient/api/lateCredit", "{\"posReference\":\"3006\",\"amount\":800}"));

		JSONObject result = transactionResult("000000003006");
		assertEquals("RT", result.getString("originalRequestType"));
		assertEquals("800", result.getJSONObject("amounts").getString("totalAmount"));
	}

	/** the host holds no pre-authorization under that ARN: the POS is told so and there is no response to fetch */
	@Test
	public void getPreAuthOfAnUnknownArnIsRejectedAndLeavesNoResponse() throws Exception {
		JSONObject complete = run("/pospayclient/api/getPreAuth",
				"{\"posReference\":\"3007\",\"arn\":\"1234567890\",\"multiMerchantId\":30001}");

		// The event is the assertion message, so any other outcome is shown in full.
		assertEquals(complete.toString(), 3050, complete.getInt("eventId"));
		// 404: no response was stored for the unknown ARN.
		assertEquals(404, core.get("/pospayclient/api/getPreAuthResponse").status);
	}

	@Test
	public void closePreAuthWithoutArnIsMalformed() throws Exception {
		// Posted directly rather than through run, which retries every 400 and would wait about 10
		// s before failing.
		CoreFixture.Answer answer = core.post("/pospayclient/api/closePreAuth", "{\"posReference\":\"3008\",\"amount\":100}");

		assertEquals(400, answer.status);
		assertEquals("MalformedData", JSONObject.fromObject(answer.body).getString("error"));
	}

	/**
	 * Starts a job (again while the core is busy with a background service) and returns its completion event, passing
	 * over the events of the background pings.
	 */
	private static JSONObject run(String path, String json) throws Exception {
		stream.clear();
		CoreFixture.Answer answer = core.post(path, json);
		// 400 is retried too, up to 50 times 200 ms apart, since the core may answer it while
		// busy; a truly malformed request fails only after that wait.
		for (int i = 0; i < 50 && answer.status == 400; i++) {
			Thread.sleep(200);
			answer = core.post(path, json);
		}
		assertEquals(answer.body, 202, answer.status);
		while (true) {
			// Each poll waits up to 30 s; null means no event came and fails the test.
			JSONObject event = stream.poll(30, TimeUnit.SECONDS);
			assertNotNull("no completion event", event);
			// 1905 and 3028 come from background pings and are skipped even when their type is
			// COMPLETE or ERROR.
			boolean ping = event.getInt("eventId") == 1905 || event.getInt("eventId") == 3028;
			if (!ping && ("COMPLETE".equals(event.getString("eventType")) || "ERROR".equals(event.getString("eventType")))) {
				return event;
			}
		}
	}

	private static void assertApproved(JSONObject complete) {
		// Only the start of the description is checked, so any approving event id passes.
		assertTrue(complete.toString(), complete.getString("eventDescription").startsWith("Approved"));
	}

	private static JSONObject transactionResult(String posReference) throws Exception {
		CoreFixture.Answer answer = core.get("/pospayclient/api/transactionResult");
		assertEquals(answer.body, 200, answer.status);
		JSONObject result = JSONObject.fromObject(answer.body);
		// An empty object means no result yet; the posReference check ties the result to this job.
		assertFalse(result.isEmpty());
		assertEquals(posReference, result.getString("posReference"));
		return result;
	}
}
