package com.obvoza.pospay.client.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obvoza.pospay.client.data.DataStore;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The core with encrypted host communication (pospay.client.encrypt.disable=false): it downloads its keys from the
 * payment host at start, and its login, a purchase (the terminal authorises online at the host) and a ping reach the
 * host and are answered; a reversed purchase leaves the host's report totals, a refund stands apart in them.
 */
public class EncryptedHostJobsTest {

	@ClassRule
	public static CoreFixture core = new CoreFixture(Collections.singletonMap("pospay.client.encrypt.disable", "false"), true);

	/**
	 * Static because the stream is opened once for the whole class.
	 */
	private static final BlockingQueue<JSONObject> stream = new LinkedBlockingQueue<JSONObject>();

	@BeforeClass
	public static void openEventStream() throws Exception {
		core.openEventStream(stream);
		// Tests start only after the start-up ping has ended, so the core is free for their jobs.
		CoreFixture.awaitStartupPing(stream);
	}

	@Test
	public void loginPaymentsReportAndPingAreAnsweredByTheHost() throws Exception {
		// The login is stored under login-<merchantId>-<terminalId>.
		assertNotNull(((DataStore) core.getSpringHelper().getBean("dataStore")).getAttribute("login-30001-1"));

		assertEquals(202, core.post("/pospayclient/api/purchase", "{\"posReference\":\"5001\",\"amount\":1000}").status);
		JSONObject complete = CoreFixture.completion(stream);
		assertEquals(complete.toString(), 1700, complete.getInt("eventId"));
		JSONObject auth = JSONObject.fromObject(core.get("/pospayclient/api/transactionResult").body)
				.getJSONObject("authInformation");
		assertEquals("ONLINE", auth.getString("authorizationMethod"));
		assertEquals("00", auth.getString("hostResponseCode"));
		// Same 500 ms grace as run() before the next job.
		Thread.sleep(500);

		assertEquals(1700, run("/pospayclient/api/purchase", "{\"posReference\":\"5002\",\"amount\":700}"));
		assertEquals(1710, run("/pospayclient/api/reverse", "{\"posReference\":\"5002\"}"));
		assertEquals(1700, run("/pospayclient/api/refund", "{\"posReference\":\"5003\",\"amount\":300}"));
		assertEquals(1901, run("/pospayclient/api/requestReport", "{\"reportType\":1}"));
		// Purchase 5001 counts (1 / 1000). Purchase 5002 is reversed and left out. Refund 5003
		// stands apart (1 / 300). Total: 2 transactions, 1000 - 300 = 700.
		assertEquals("Report 1 30001-1\nServiceType 0: 1 / 1000\nServiceType 1: 1 / 300\nTotal: 2 / 700", JSONObject
				.fromObject(core.get("/pospayclient/api/getReportResponse").body).getString("reportResponse"));

		assertEquals(202, core.get("/pospayclient/api/ping").status);
		complete = CoreFixture.completion(stream);
		assertEquals(complete.toString(), 1905, complete.getInt("eventId"));
		Thread.sleep(500);
	}

	/** Starts a job and returns its completion event's id once the core is free again. */
	private static int run(String path, String json) throws Exception {
		assertEquals(202, core.post(path, json).status);
		int eventId = CoreFixture.completion(stream).getInt("eventId");
		Thread.sleep(500);
		return eventId;
	}
}
