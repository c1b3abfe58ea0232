package com.obvoza.pospay.client.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.init.CoreFixture;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The core's terminal and host jobs through the JSON API of a running core (PIN before amount, so the PED can be
 * opened), with the events the POS sees on the event stream.
 */
public class TerminalJobsTest {

	/**
	 * PIN before amount is switched on for the whole class, so the PED can be opened and closed.
	 */
	@ClassRule
	public static CoreFixture core = new CoreFixture(Collections.singletonMap("pospay.client.pinBeforeAmount", "true"));

	/**
	 * Shared by all tests. awaitEvent drops every event it passes over, so a later wait cannot
	 * find an event an earlier wait skipped.
	 */
	private static final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<JSONObject>();

	@BeforeClass
	public static void listenToEvents() throws Exception {
		core.openEventStream(events);
		// the core pings the host once, 20 s after its start: the jobs start when that ping has ended
		awaitEvent(1905);
		// Gives the startup ping service time to end, so the first test's job does not start while
		// the ping is still ending.
		serviceEnded();
	}

	/** Waits for the event, dropping those before it. */
	private static JSONObject awaitEvent(int eventId) throws InterruptedException {
		// The 30 s limit covers the whole wait, not each poll; every poll waits only the time that
		// is left.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// poll returns null once the time left runs out; the loop then ends on the clock check
			// and the AssertionError is thrown.
			JSONObject event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			// Events of any other id are gone for good once taken from the queue.
			if (event != null && event.getInt("eventId") == eventId) {
				return event;
			}
		}
		throw new AssertionError("no event " + eventId);
	}

	/** Gives the finished service time to end (its shutdown is delayed) before the next job starts. */
	private static void serviceEnded() throws InterruptedException {
		// A fixed 500 ms, not tied to any event the service sends.
		Thread.sleep(500);
	}

	@Test
	public void openPedReadsTheCardAndClosePedCancelsIt() throws Exception {
		// 202 only means the job was accepted; its outcome arrives later as events 550 and 555.
		assertEquals(202, core.post("/pospayclient/api/openPed", "{}").status);
		awaitEvent(550);
		awaitEvent(555);
		// the PED counts as open once the open-PED service has ended
		serviceEnded();

		assertEquals(200, core.get("/pospayclient/api/closePed").status);
		awaitEvent(560);
		serviceEnded();

		// The first close has left the PED closed, so this second close must be refused.
		CoreFixture.Answer again = core.get("/pospayclient/api/closePed");
		assertEquals(409, again.status);
		assertEquals("PedNotOpened", JSONObject.fromObject(again.body).getString("error"));
	}

	@Test
	public void requestReportGivesTheHostsReport() throws Exception {
		assertEquals(202, core.post("/pospayclient/api/requestReport", "{\"reportType\":1}").status);
		awaitEvent(1901);

		CoreFixture.Answer report = core.get("/pospayclient/api/getReportResponse");
		assertEquals(202, report.status);
		// The report text begins with the requested report type 1, followed by 30001-1.
		assertTrue(JSONObject.fromObject(report.body).getString("reportResponse").startsWith("Report 1 30001-1"));
		serviceEnded();
	}

	@Test
	public void requestReportWithoutReportTypeIsMalformed() throws Exception {
		// A reportType of 0 counts as missing, so the request is refused with 400 and no job is
		// started.
		CoreFixture.Answer answer = core.post("/pospayclient/api/requestReport", "{\"reportType\":0}");
		assertEquals(400, answer.status);
		assertEquals("MalformedData", JSONObject.fromObject(answer.body).getString("error"));
	}

	@Test
	public void tmsUpdateRunsTheTerminalsTmsConnection() throws Exception {
		assertEquals(202, core.post("/pospayclient/api/tmsUpdate", "{\"tmsUpdateServer\":1}").status);
		awaitEvent(120);
		awaitEvent(121);
		serviceEnded();
	}

	@Test
	public void pingReachesTheHostAndAsksTheTerminalToPingItsHost() throws Exception {
		// One ping request gives two 119 events, PPP first and then SDI, followed by 3028 for the
		// terminal's own host ping.
		assertEquals(202, core.get("/pospayclient/api/ping").status);
		assertEquals("Ping PosPay Server PPP", awaitEvent(119).getString("eventDescription"));
		assertEquals("Ping PosPay Server SDI", awaitEvent(119).getString("eventDescription"));
		// the terminal stand-in runs without a host of its own (no --host), so its host ping fails
		assertEquals("ERROR", awaitEvent(3028).getString("eventType"));
		serviceEnded();
	}

	@Test
	public void cardInfoGivesTheMaskedPanOfTheCardRead() throws Exception {
		// cardInfo is accepted with 200; its response is fetched separately after event 1902 and
		// comes with 202.
		assertEquals(200, core.get("/pospayclient/api/cardInfo").status);
		awaitEvent(1902);

		CoreFixture.Answer info = core.get("/pospayclient/api/getCardInfoResponse");
		assertEquals(202, info.status);
		assertEquals("457199******0011", JSONObject.fromObject(info.body).getString("response"));
		serviceEnded();
	}

	@Test
	public void cardTokenReadsTheCardAndStopCardTokenEndsIt() throws Exception {
		assertEquals(200, core.get("/pospayclient/api/cardToken").status);
		awaitEvent(1902);
		serviceEnded();

		// Sent only after the card token service has ended; only acceptance is checked.
		assertEquals(202, core.get("/pospayclient/api/stopCardToken").status);
		serviceEnded();
	}

	@Test
	public void recurringPaymentCardTokenIsApprovedForTheCardRead() throws Exception {
		assertEquals(202, core.post("/pospayclient/api/recurringPaymentCardToken", "{\"posReference\":\"R1\"}").status);
		// The result is read only after event 1711, so transactionResult holds this job's outcome.
		awaitEvent(1711);

		CoreFixture.Answer result = core.get("/pospayclient/api/transactionResult");
		assertEquals(200, result.status);
		JSONObject transaction = JSONObject.fromObject(result.body);
		assertTrue(transaction.getJSONObject("authInformation").getBoolean("approved"));
		assertEquals("457199******0011", transaction.getJSONObject("cardInformation").getString("cardNumber"));
		serviceEnded();
	}

	@Test
	public void sendOfflinesIsAccepted() throws Exception {
		// Only acceptance is checked here, not what the offline send then does.
		assertEquals(202, core.get("/pospayclient/api/sendOfflines").status);
		serviceEnded();
	}
}
