package com.obvoza.pospay.client.api.http.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.init.CoreFixture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The core HTTP API's payment jobs on a running core, as the POS sees them: purchase (with and without cashback),
 * refund and reverse, each followed on the event stream to its completion event and then read back through
 * transactionResult; event polling and cancel.
 */
public class PurchaseJobsTest {

	/**
	 * event polling answers "no event" after one second instead of thirty; a reversal's amount is checked against the
	 * last transaction's
	 */
	@ClassRule
	public static CoreFixture core = new CoreFixture(settings());

	private static Map<String, String> settings() {
		Map<String, String> settings = new HashMap<String, String>();
		// The value is in seconds, so each 404 in the event polling test returns after about one
		// second.
		settings.put("pospay.client.eventHandler.timeout", "1");
		// The reverse test rests on this setting: a reversal of 1400 against a 1500 purchase must
		// be rejected.
		settings.put("pospay.client.enableReversalAmountCheck", "true");
		return settings;
	}

	/**
	 * Opened once for the whole class; run clears it before each job.
	 */
	private static final BlockingQueue<JSONObject> stream = new LinkedBlockingQueue<JSONObject>();

	/** the events the last run passed on the stream, its completion event last */
	private static final List<JSONObject> passed = new ArrayList<JSONObject>();

	@BeforeClass
	public static void openEventStream() throws Exception {
		core.openEventStream(stream);
	}

	@Test
	public void purchaseIsApprovedAndItsResultReachesThePos() throws Exception {
		JSONObject complete = run("/pospayclient/api/purchase", "{\"posReference\":\"2001\",\"amount\":1000}");

		assertApproved(complete);
		JSONObject result = transactionResult();
		assertEquals("000000002001", result.getString("posReference"));
		assertEquals("PU", result.getString("originalRequestType"));
		assertTrue(result.getJSONObject("authInformation").getBoolean("approved"));
		assertEquals("1000", result.getJSONObject("amounts").getString("totalAmount"));
		assertEquals("457199******0011", result.getJSONObject("cardInformation").getString("cardNumber"));
		// every event and the response texts (e1, e2, e3) have words, not the message helper's placeholder
		for (JSONObject event : passed) {
			assertFalse(event.toString(), event.getString("eventDescription").contains("no message>"));
		}
		assertFalse(result.getString("response"), result.getString("response").contains("no message>"));
	}

	@Test
	public void cashbackMakesAPurchaseWithCashbackInsideTheTotal() throws Exception {
		assertApproved(run("/pospayclient/api/purchase",
				"{\"posReference\":\"2002\",\"amount\":2000,\"cashbackAmount\":500}"));

		JSONObject result = transactionResult();
		// A cashback amount turns the request into PC. totalAmount keeps the 2000 sent, split into
		// 1500 original and 500 cashback.
		assertEquals("PC", result.getString("originalRequestType"));
		JSONObject amounts = result.getJSONObject("amounts");
		assertEquals("2000", amounts.getString("totalAmount"));
		assertEquals("1500", amounts.getString("originalAmount"));
		assertEquals("500", amounts.getString("cashbackAmount"));
	}

	@Test
	public void refundIsApproved() throws Exception {
		assertApproved(run("/pospayclient/api/refund", "{\"posReference\":\"2003\",\"amount\":700}"));

		JSONObject result = transactionResult();
		assertEquals("RT", result.getString("originalRequestType"));
		assertEquals("700", result.getJSONObject("amounts").getString("totalAmount"));
	}

	@Test
	public void reverseTakesBackTheLastPurchaseOnlyForItsTotalAmount() throws Exception {
		// reverse takes back the last transaction, so this purchase must be the last job run
		// before it.
		assertApproved(run("/pospayclient/api/purchase", "{\"posReference\":\"2004\",\"amount\":1500}"));

		// the reversal names the last transaction's total amount, else it is rejected and the purchase stands
		JSONObject rejected = run("/pospayclient/api/reverse", "{\"posReference\":\"2004\",\"amount\":1400}");
		assertEquals(1543, rejected.getInt("eventId"));
		assertEquals("Rejected reversal", rejected.getString("eventDescription"));

		// The rejected reversal left the purchase in place, so the right amount now reverses it
		// with 1710.
		JSONObject reversed = run("/pospayclient/api/reverse", "{\"posReference\":\"2004\",\"amount\":1500}");
		assertEquals(1710, reversed.getInt("eventId"));
		assertEquals("Approved reversal", reversed.getString("eventDescription"));
	}

	@Test
	public void eventPollingHandsOutEachEventOnceAndThenNoEvent() throws Exception {
		// Ends only on 404; any other status, errors included, keeps the loop going.
		while (core.get("/pospayclient/api/event").status != 404) {
			// drop what earlier jobs left
		}
		JSONObject streamed = run("/pospayclient/api/purchase", "{\"posReference\":\"2005\",\"amount\":300}");

		List<JSONObject> polled = new ArrayList<JSONObject>();
		CoreFixture.Answer answer;
		// Drains the queue until 404; the last event polled must equal the stream's completion
		// event.
		while ((answer = core.get("/pospayclient/api/event")).status == 200) {
			polled.add(JSONObject.fromObject(answer.body));
		}
		assertEquals(404, answer.status);
		assertEquals("NoEvent", JSONObject.fromObject(answer.body).getString("error"));
		// polled must not be empty, or get(-1) throws instead of the assertion failing.
		JSONObject last = polled.get(polled.size() - 1);
		assertEquals(streamed.getInt("eventId"), last.getInt("eventId"));
		assertEquals(streamed.getString("eventDescription"), last.getString("eventDescription"));
		assertEquals("COMPLETE", last.getString("eventType"));
	}

	@Test
	public void cancelWithNothingRunningIsAccepted() throws Exception {
		// Answers 202 even when no job is running.
		assertEquals(202, core.get("/pospayclient/api/cancel").status);
	}

	@Test
	public void purchaseWithoutAmountIsMalformed() throws Exception {
		// purchase requires an amount, whereas deletePreAuth is started without one.
		CoreFixture.Answer answer = core.post("/pospayclient/api/purchase", "{\"posReference\":\"2006\"}");

		assertEquals(400, answer.status);
		assertEquals("MalformedData", JSONObject.fromObject(answer.body).getString("error"));
	}

	/**
	 * Starts a job (again while the core is busy with a background service, status 101) and returns its completion
	 * event, passing over the events of the background pings.
	 */
	private static JSONObject run(String path, String json) throws Exception {
		stream.clear();
		passed.clear();
		CoreFixture.Answer answer = core.post(path, json);
		// A busy core answers 409 with status 101 in the body, and only that case is retried: up
		// to 50 times, 200 ms apart, about 10 s. Any other refusal fails at once.
		for (int i = 0; i < 50 && answer.status == 409 && answer.body.contains("status: 101"); i++) {
			Thread.sleep(200);
			answer = core.post(path, json);
		}
		assertEquals(answer.body, 202, answer.status);
		while (true) {
			// The 30 s limit applies to each event; a core that stays silent that long fails the
			// test.
			JSONObject event = stream.poll(30, TimeUnit.SECONDS);
			assertNotNull("no completion event", event);
			// Every event is kept, pings included, so the purchase test checks all texts.
			passed.add(event);
			// Background ping outcomes, 1905 approved and 3028 failed, are passed over even when
			// COMPLETE or ERROR.
			boolean ping = event.getInt("eventId") == 1905 || event.getInt("eventId") == 3028;
			if (!ping && ("COMPLETE".equals(event.getString("eventType")) || "ERROR".equals(event.getString("eventType")))) {
				return event;
			}
		}
	}

	private static void assertApproved(JSONObject complete) {
		int eventId = complete.getInt("eventId");
		// An approval ends with an id from 1700 to 1711, for example 1710 for an approved
		// reversal.
		assertTrue(complete.toString(), eventId >= 1700 && eventId <= 1711);
		assertTrue(complete.toString(), complete.getString("eventDescription").startsWith("Approved"));
	}

	private static JSONObject transactionResult() throws Exception {
		CoreFixture.Answer answer = core.get("/pospayclient/api/transactionResult");
		// The body is the assertion message, so a failing status shows the core's reason.
		assertEquals(answer.body, 200, answer.status);
		JSONObject result = JSONObject.fromObject(answer.body);
		// A 200 with an empty object still counts as a failure.
		assertFalse(result.isEmpty());
		return result;
	}
}
