/*
 * Runs the core fixture, with an empty map and a true flag, and checks two jobs through its HTTP
 * API and its event stream. Both tests share one static queue: it is opened once, before any test,
 * and the startup ping is awaited on it. The first test authorises a pre-authorization and takes
 * an ARN from the transaction result. It feeds that ARN to getPreAuth and compares the returned
 * fields with the earlier result. The second test pings and expects event 1905.
 */
package com.obvoza.pospay.client.api.http.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.init.CoreFixture;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The jobs that need the terminal's own host: the terminal authorises online through the core's TCP tunnel at the
 * payment host, which then knows the pre-authorization getPreAuth asks for, and answers the terminal's host ping.
 */
public class OnlinePreAuthJobsTest {

	@ClassRule
	public static CoreFixture core = new CoreFixture(Collections.<String, String>emptyMap(), true);

	/**
	 * Static so the class-level setup and both tests all read events from the same queue.
	 */
	private static final BlockingQueue<JSONObject> stream = new LinkedBlockingQueue<JSONObject>();

	@BeforeClass
	public static void openEventStream() throws Exception {
		core.openEventStream(stream);
		// Takes the startup ping off the stream before any test waits on it for a completion.
		CoreFixture.awaitStartupPing(stream);
	}

	@Test
	public void preAuthorizationApprovedOnlineIsFoundByGetPreAuth() throws Exception {
		assertEquals(202, core.post("/pospayclient/api/preAuthorization", "{\"posReference\":\"4001\",\"amount\":5000}").status);
		assertTrue(CoreFixture.completion(stream).getString("eventDescription").startsWith("Approved"));
		JSONObject result = JSONObject.fromObject(core.get("/pospayclient/api/transactionResult").body);
		String reference = result.getString("retrievalReferenceNumber");
		// The ARN is the last ten characters of the retrieval reference number, so "123456789012"
		// gives "3456789012". A reference shorter than ten characters makes substring throw
		// StringIndexOutOfBoundsException.
		String arn = reference.substring(reference.length() - 10);
		Thread.sleep(500);

		assertEquals(202, core.post("/pospayclient/api/getPreAuth",
				"{\"posReference\":\"4002\",\"arn\":\"" + arn + "\",\"multiMerchantId\":30001}").status);
		assertEquals(1904, CoreFixture.completion(stream).getInt("eventId"));

		CoreFixture.Answer answer = core.get("/pospayclient/api/getPreAuthResponse");
		// Passing the body as the message shows the core's answer whenever the status is not 202.
		assertEquals(answer.body, 202, answer.status);
		JSONObject preAuth = JSONObject.fromObject(answer.body);
		assertEquals(arn, preAuth.getString("preAuthorizationId"));
		// Only the last four digits of the card are shown, matching the card used for the online
		// authorisation.
		assertEquals("************0011", preAuth.getString("cardNumberScreened"));
		assertEquals(result.getJSONObject("authInformation").getString("authorizationCode"),
				preAuth.getString("authorizationCode"));
		Thread.sleep(500);
	}

	@Test
	public void pingReachesTheTerminalsHost() throws Exception {
		assertEquals(202, core.get("/pospayclient/api/ping").status);

		JSONObject complete = CoreFixture.completion(stream);
		assertEquals(complete.toString(), 1905, complete.getInt("eventId"));
		assertEquals("Approved ping", complete.getString("eventDescription"));
		Thread.sleep(500);
	}
}
