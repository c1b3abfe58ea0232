package com.pos.pospayinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.communication.EventProxy;
import com.obvoza.pospay.client.init.CoreFixture;
import com.obvoza.pospay.client.util.RequestBuilder;
import com.obvoza.pospay.communication.utils.CommonConfig;
import com.obvoza.pospay.communication.utils.ConfigHelper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The integration library as a POS uses it: PosPayClientProxy learns the context from the running core
 * (/client/contextHolder, /client/version), the client's calls go to the core's HTTP API and the events come back
 * over the core's event stream.
 */
public class LibraryJobsTest {

	/**
	 * Picked once at class load, so the core fixture and the library's config file name the same
	 * ports.
	 */
	private static final int API_PORT = freePort();
	private static final int EVENT_PORT = freePort();

	@ClassRule
	public static CoreFixture core = new CoreFixture(ports());

	/**
	 * completeEvents holds only process-complete events; allEvents holds every event in arrival
	 * order.
	 */
	private static final BlockingQueue<IPosPayEvent> completeEvents = new LinkedBlockingQueue<IPosPayEvent>();
	private static final BlockingQueue<IPosPayEvent> allEvents = new LinkedBlockingQueue<IPosPayEvent>();
	private static final PosPayEventListener listener = new PosPayEventListener() {
		public void responseNotify(IPosPayEvent event) {
			allEvents.add(event);
		}

		public void errorNotify(IPosPayEvent event) {
			allEvents.add(event);
		}

		public void processCompleteNotify(IPosPayEvent event) {
			allEvents.add(event);
			completeEvents.add(event);
		}

		public void statusNotify(IPosPayEvent event) {
			allEvents.add(event);
		}

		public void uiNotify(IPosPayEvent event) {
			allEvents.add(event);
		}
	};
	private static IPosPayClient client;

	private static Map<String, String> ports() {
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("pospay.client.api.service.port", String.valueOf(API_PORT));
		settings.put("pospay.client.api.event.port", String.valueOf(EVENT_PORT));
		return settings;
	}

	@BeforeClass
	public static void startLibrary() throws Exception {
		File configDir = Files.createTempDirectory("pospay-api").toFile();
		try (FileWriter config = new FileWriter(new File(configDir, "pospay-api.properties"))) {
			// The library reads this file from the directory named by pospay-api-config below.
			config.write("pospay.client.api.host=127.0.0.1\npospay.client.api.service.port=" + API_PORT
					+ "\npospay.client.api.event.port=" + EVENT_PORT
					+ "\npospay.client.api.useNewApi=true\npospay.client.api.init.use.pospayservice=false\n");
		}
		System.setProperty("pospay-api-config", configDir.getPath());
		// The config singletons are disposed so they are built again from the new directory;
		// stopLibrary does the same after clearing the property.
		ConfigHelper.disposeInstance();
		CommonConfig.disposeInstance();

		PosPayClientProxy.getInstance().initialize(null, null, listener);
		client = PosPayClientProxy.getInstance().getPosPayClient();
		// the events of the core's own start come first on the stream; its start ends with a ping (1905)
		IPosPayEvent event;
		do {
			event = allEvents.poll(60, TimeUnit.SECONDS);
			// Fails if the core sends nothing for 60 seconds.
			assertNotNull("the core's start-up ping", event);
		} while (event.getEventId() != 1905);
		// Complete events from the core's start would otherwise be taken as the first test's
		// result.
		completeEvents.clear();
	}

	@AfterClass
	public static void stopLibrary() throws Exception {
		PosPayClientProxy.getInstance().shutdown();
		System.clearProperty("pospay-api-config");
		ConfigHelper.disposeInstance();
		CommonConfig.disposeInstance();
	}

	@Test
	public void purchaseIsApprovedAndItsReceiptFetched() throws Exception {
		assertEquals(30001, client.getMerchantInformation().getMerchantId());
		FinancialRequest request = new FinancialRequest();
		request.setAmount(new Amount(1000, 0));
		request.setPosRef("4711");

		// 0 only means the call was accepted; the outcome arrives as a complete event.
		assertEquals(0, client.purchase(0, request, listener));

		assertApproved(awaitComplete());
		ResponseVo receipt = client.getReceipt(0, null);
		assertEquals(0, receipt.getRetVal());
		// The POS reference comes back zero-padded to 12 digits: 4711 becomes 000000004711.
		assertEquals("000000004711", receipt.getReceiptVo().getPosRef());
		assertEquals("1000", receipt.getReceiptVo().getTotAmount());
		assertTrue(receipt.getReceiptVo().isApproved());
	}

	@Test
	public void stringRequestIsCarriedOutAsAPurchase() throws Exception {
		String request = RequestBuilder.createPurchaseRequest("500", "4712", null);

		assertEquals(0, client.sendRequest(0, request, listener));

		assertApproved(awaitComplete());
		ResponseVo receipt = client.getReceipt(0, null);
		assertEquals("000000004712", receipt.getReceiptVo().getPosRef());
		assertEquals("500", receipt.getReceiptVo().getTotAmount());
	}

	/** The core refuses a purchase without its amount (400); the library answers 110 and starts nothing. */
	@Test
	public void refusedRequestGivesItsProcessStatus() throws Exception {
		FinancialRequest request = new FinancialRequest();
		request.setPosRef("4713");

		assertEquals(110, client.purchase(0, request, listener));
		// No complete event within 2 seconds, pings aside.
		assertEquals(null, pollComplete(2));
	}

	/**
	 * The host reconciles: the library picks up the host's reconciliation text (per issuer, then the total), and then
	 * the reconciliation ends approved (1900).
	 */
	@Test
	public void reconciliationIsApprovedWithTheHostsText() throws Exception {
		assertEquals(0, client.reconciliation(0, new PosPayRequest(), listener));

		// the response is there once the host has answered
		String text = null;
		// Polls every 200 ms for up to 30 seconds until the text is non-empty.
		for (long end = System.currentTimeMillis() + 30000; (text == null || text.isEmpty())
				&& System.currentTimeMillis() < end; Thread.sleep(200)) {
			text = client.getResponse(0, "RC", null).getResponse();
		}
		// Lines of two numbers joined by ';', then Total and a number, for example 3;12 then
		// Total;12.
		assertTrue(text, text.matches("([0-9]+;[0-9]+\n)*Total;[0-9]+"));
		assertEquals(1900, awaitComplete().getEventId());
	}

	/** A pre-auth adjust names the pre-auth by its ARN: without it the core refuses the request, the library says 110. */
	@Test
	public void preAuthAdjustWithoutArnGives110() throws Exception {
		PreAuthRequest request = new PreAuthRequest();
		request.setPosRef("4714");
		request.setAmount(new Amount(300, 0));

		assertEquals(110, client.preAuthAdjust(0, request, listener));
		assertEquals(null, pollComplete(2));
	}

	/** A listener that throws ends the event connection; the library opens a new one and the next events arrive. */
	@Test
	public void eventsStillArriveAfterAListenerThrows() throws Exception {
		// The event proxy is private; reflection lets a throwing listener sit beside the normal
		// one.
		Field field = PosPayClientProxy.class.getDeclaredField("eventProxy");
		field.setAccessible(true);
		EventProxy eventProxy = (EventProxy) field.get(PosPayClientProxy.getInstance());
		final CountDownLatch thrown = new CountDownLatch(1);
		PosPayEventListener throwing = new PosPayEventListener() {
			public void responseNotify(IPosPayEvent event) { fail(); }
			public void errorNotify(IPosPayEvent event) { fail(); }
			public void processCompleteNotify(IPosPayEvent event) { fail(); }
			public void statusNotify(IPosPayEvent event) { fail(); }
			public void uiNotify(IPosPayEvent event) { fail(); }
			private void fail() {
				// Counted down before the throw, so the await proves the listener ran.
				thrown.countDown();
				throw new IllegalStateException("listener fails");
			}
		};
		eventProxy.addListener(throwing);
		try {
			client.pingPosPayServer(0, 0, listener);
			assertTrue("the listener was called", thrown.await(60, TimeUnit.SECONDS));
		} finally {
			// Removed in finally, so later events cannot throw again and break the next
			// connection.
			eventProxy.removeListener(throwing);
		}
		// Drops the events that came before or while the connection broke.
		allEvents.clear();

		// a ping's end (its complete or error event) comes over a new connection
		IPosPayEvent event = null;
		// Up to 12 pings at 5 seconds each, about a minute, for the new connection to deliver; ids
		// below 1000 are skipped as they are not a ping's end.
		for (int i = 0; i < 12 && event == null; i++) {
			client.pingPosPayServer(0, 0, listener);
			do {
				event = allEvents.poll(5, TimeUnit.SECONDS);
			} while (event != null && event.getEventId() < 1000);
		}
		assertNotNull("a ping's end after the listener threw", event);
		// Leaves no complete event of these pings for later tests.
		completeEvents.clear();
	}

	private static IPosPayEvent awaitComplete() throws InterruptedException {
		IPosPayEvent event = pollComplete(60);
		assertNotNull("complete event on the event stream", event);
		return event;
	}

	/** The next complete event but the core's own scheduled pings (1905), which may come at any time. */
	private static IPosPayEvent pollComplete(long seconds) throws InterruptedException {
		IPosPayEvent event;
		do {
			event = completeEvents.poll(seconds, TimeUnit.SECONDS);
		} while (event != null && event.getEventId() == 1905);
		return event;
	}

	/** Approvals are the complete events 1700..1799. */
	private static void assertApproved(IPosPayEvent event) {
		assertTrue(event.getEventId() + " " + event.getEventDescription(),
				event.getEventId() >= 1700 && event.getEventId() <= 1799);
	}

	private static int freePort() {
		// Port 0 lets the system choose a free port; the socket is closed before the port is used.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
