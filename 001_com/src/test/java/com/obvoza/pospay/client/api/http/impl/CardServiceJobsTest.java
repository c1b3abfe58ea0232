/*
 * Each positive test posts one job through run, which waits for that job's own result by its
 * posReference, then checks the request type code and amounts the core reports. Every test uses a
 * distinct posReference, so the polling can tell its result from one an earlier test left behind.
 */
package com.obvoza.pospay.client.api.http.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.init.CoreFixture;

import net.sf.json.JSONObject;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The core HTTP API's card service jobs on a running core, as the POS sees them: loyalty cash, balance, deposit,
 * withdrawal, verify, activate and void activation are each accepted (202) and then read back through
 * transactionResult; then the rules these jobs rest on.
 */
public class CardServiceJobsTest {

	/**
	 * One core serves the whole class, so transactionResult may still hold an earlier test's
	 * result when a job starts.
	 */
	@ClassRule
	public static CoreFixture core = new CoreFixture();

	@Test
	public void loyaltyCashIsApprovedForTheTotalAmount() throws Exception {
		// The total is the amount as posted, 1500, with the 500 cash part inside it rather than
		// added to it.
		JSONObject result = run("loyaltyCash", "{\"posReference\":\"3001\",\"amount\":1500,\"cashAmount\":500}");

		assertApproved("CS", result);
		assertEquals("1500", result.getJSONObject("amounts").getString("totalAmount"));
	}

	@Test
	public void balanceIsApprovedForTheCardOnTheTerminal() throws Exception {
		JSONObject result = run("balance", "{\"posReference\":\"3002\"}");

		assertApproved("BA", result);
		// Balance posts no amount; the masked PAN of the card read on the terminal keeps its first
		// six and last four digits.
		assertEquals("457199******0011", result.getJSONObject("cardInformation").getString("cardNumber"));
	}

	@Test
	public void depositIsApprovedForItsAmount() throws Exception {
		JSONObject result = run("deposit", "{\"posReference\":\"3003\",\"amount\":2000}");

		assertApproved("DE", result);
		assertEquals("2000", result.getJSONObject("amounts").getString("totalAmount"));
	}

	@Test
	public void withdrawalIsApprovedForItsAmount() throws Exception {
		JSONObject result = run("withdrawal", "{\"posReference\":\"3004\",\"amount\":700}");

		assertApproved("WD", result);
		assertEquals("700", result.getJSONObject("amounts").getString("totalAmount"));
	}

	@Test
	public void verifyIsApproved() throws Exception {
		// Verify, activate and voidActivation post the same amount, upc and pan; only the request
		// type code they report differs.
		JSONObject result = run("verify",
				"{\"posReference\":\"3005\",\"amount\":1000,\"upc\":\"7012345678901\",\"pan\":\"4571990000000011\"}");

		assertApproved("VER", result);
	}

	@Test
	public void activateIsApproved() throws Exception {
		JSONObject result = run("activate",
				"{\"posReference\":\"3006\",\"amount\":1000,\"upc\":\"7012345678901\",\"pan\":\"4571990000000011\"}");

		assertApproved("MAC", result);
	}

	@Test
	public void voidActivationIsApproved() throws Exception {
		JSONObject result = run("voidActivation",
				"{\"posReference\":\"3007\",\"amount\":1000,\"upc\":\"7012345678901\",\"pan\":\"4571990000000011\"}");

		assertApproved("VAC", result);
	}

	/** the route takes an activation without a pan, the activation service then declines it */
	@Test
	public void activateWithoutPanIsDeclined() throws Exception {
		JSONObject result = run("activate", "{\"posReference\":\"3008\",\"amount\":1000,\"upc\":\"7012345678901\"}");

		// A declined job still leaves a result with its request type, so run finds it by
		// posReference; only approved is false.
		assertEquals("MAC", result.getString("originalRequestType"));
		assertFalse(result.getJSONObject("authInformation").getBoolean("approved"));
	}

	/** a required key missing or zero is refused before any transaction starts */
	@Test
	public void requestsWithoutTheirRequiredAmountsAreRefused() throws Exception {
		// Without cashAmount the route refuses loyaltyCash with 400 before any job starts.
		assertEquals(400, core.post("/pospayclient/api/loyaltyCash",
				"{\"posReference\":\"3009\",\"amount\":1500}").status);
		// Zero counts as missing: amount 0 is refused like no amount at all.
		assertEquals(400, core.post("/pospayclient/api/withdrawal",
				"{\"posReference\":\"3010\",\"amount\":0}").status);
		// voidActivation requires a pan, unlike activate, which the route accepts without one.
		assertEquals(400, core.post("/pospayclient/api/voidActivation",
				"{\"posReference\":\"3011\",\"amount\":1000,\"upc\":\"7012345678901\"}").status);
		// The jobs are POST only, so a GET on balance gives 405.
		assertEquals(405, core.get("/pospayclient/api/balance").status);
	}

	/** POSTs the job, expects it accepted, and polls transactionResult until this job's result is there */
	private static JSONObject run(String job, String json) throws Exception {
		CoreFixture.Answer answer = core.post("/pospayclient/api/" + job, json);
		// The answer body is the assertion message, so a refusal shows the core's error text.
		assertEquals(answer.body, 202, answer.status);
		// Matches the reported form, zero-padded to 12 digits: "3001" becomes "000000003001"; a
		// non-numeric posReference would throw here.
		String posReference = String.format("%012d", Long.parseLong(JSONObject.fromObject(json).getString("posReference")));
		// Up to 100 polls 100 ms apart, about 10 s; a status other than 200, or another job's
		// result, just means keep waiting.
		for (int i = 0; i < 100; i++) {
			CoreFixture.Answer result = core.get("/pospayclient/api/transactionResult");
			if (result.status == 200) {
				JSONObject transaction = JSONObject.fromObject(result.body);
				if (posReference.equals(transaction.getString("posReference"))) {
					return transaction;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no transaction result for " + job);
	}

	private static void assertApproved(String requestType, JSONObject result) {
		assertEquals(requestType, result.getString("originalRequestType"));
		assertTrue(result.getJSONObject("authInformation").getBoolean("approved"));
	}
}
