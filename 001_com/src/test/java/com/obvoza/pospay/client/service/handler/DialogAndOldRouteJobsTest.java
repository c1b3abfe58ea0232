package com.obvoza.pospay.client.service.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.communication.HttpEventProxy;
import com.obvoza.pospay.client.communication.ServiceInvoker;
import com.obvoza.pospay.client.init.CoreFixture;
import com.obvoza.pospay.communication.utils.CommonConfig;
import com.obvoza.pospay.communication.utils.ConfigHelper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The operator dialogs of a running transaction (inputDialog, sendInput, cancelInput, eventBasedVoiceAuth,
 * getItemsValidatedResponse) and the older routes (/service/<bean>, /client/<method>, the event stream on
 * /manage/events/add/), the older ones through the integration library's own calls. The terminal stand-in asks for a
 * signature confirmation or a voice authorisation code for the cards its card list marks so (chosen by the PAN the
 * POS sends along the old purchase route); the ECR prints the signature receipt (supportsAddPrint).
 */
public class DialogAndOldRouteJobsTest {

	private static final String SIGNATURE_CARD = "4571990000000029";
	private static final String REFERRAL_CARD = "4571990000000037";

	@ClassRule
	public static CoreFixture core = new CoreFixture(Collections.singletonMap("pospay.client.supportsAddPrint", "true"));

	private static File apiConfig;
	private static ServiceInvoker library;
	private static HttpEventProxy oldEventStream;
	private static final BlockingQueue<IPosPayEvent> events = new LinkedBlockingQueue<IPosPayEvent>();

	/** The library reads the core's address from a pospay-api.properties folder, as -Dpospay-api-config names. */
	@BeforeClass
	public static void connectTheLibrary() throws Exception {
		Server server = (Server) core.getSpringHelper().getApplicationContext().getBean("EventServer");
		apiConfig = Files.createTempDirectory("apiconfig").toFile();
		try (FileWriter out = new FileWriter(new File(apiConfig, "pospay-api.properties"))) {
			out.write("pospay.client.api.host=127.0.0.1\n");
			out.write("pospay.client.api.service.port=" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "\n");
			out.write("pospay.client.api.event.port=" + core.getEventPort() + "\n");
		}
		ConfigHelper.disposeInstance();
		CommonConfig.disposeInstance();
		CommonConfig.getInstance(apiConfig.getPath());
		library = new ServiceInvoker();
		awaitReady();

		oldEventStream = new HttpEventProxy(false);
		oldEventStream.addListener(new PosPayEventListener() {
			public void errorNotify(IPosPayEvent event) { events.add(event); }
			public void processCompleteNotify(IPosPayEvent event) { events.add(event); }
			public void statusNotify(IPosPayEvent event) { events.add(event); }
			public void uiNotify(IPosPayEvent event) { events.add(event); }
			public void responseNotify(IPosPayEvent event) { events.add(event); }
		});
		oldEventStream.setDaemon(true);
		oldEventStream.start();
	}

	@AfterClass
	public static void disconnect() {
		if (oldEventStream != null) {
			oldEventStream.interrupt();
		}
		CommonConfig.disposeInstance();
		ConfigHelper.disposeInstance();
		FileUtils.deleteQuietly(apiConfig);
	}

	@Before
	public void readyForTheNext() throws Exception {
		awaitReady();
		events.clear();
	}

	@Test
	public void signatureDialogIsAnsweredThroughTheApi() throws Exception {
		assertEquals(0L, library.request("purchaseService", purchase("101", 2500, SIGNATURE_CARD), null));
		pickUpSignatureReceipt();

		awaitEvent(4002);
		CoreFixture.Answer dialog = core.get("/pospayclient/api/inputDialog");
		assertEquals(200, dialog.status);
		JSONObject json = JSONObject.fromObject(dialog.body);
		assertEquals("VERIFY_SIGN", json.getString("dialogId"));
		JSONObject approve = json.getJSONObject("selectionList").getJSONArray("selectionItems").getJSONObject(0);
		CoreFixture.Answer sent = core.post("/pospayclient/api/sendInput", "{\"dialogId\":\"VERIFY_SIGN\",\"inputResponses\":"
				+ "[{\"inputId\":\"" + approve.getString("inputId") + "\",\"value\":\"" + approve.getString("returnValue") + "\"}]}");
		assertEquals(200, sent.status);

		JSONObject result = transactionResult();
		assertEquals("000000000101", result.getString("posReference"));
		assertTrue(result.getJSONObject("authInformation").getBoolean("approved"));
	}

	@Test
	public void signatureDialogCancelledThroughTheOldClientRouteDeclines() throws Exception {
		assertEquals(0L, library.request("purchaseService", purchase("102", 2600, SIGNATURE_CARD), null));
		pickUpSignatureReceipt();

		awaitEvent(4002);
		// the library too fetches the dialog (IR) from the new API
		assertEquals(200, core.get("/pospayclient/api/inputDialog").status);
		assertEquals(0L, library.cancelInput());

		awaitEvent(4003);
		JSONObject result = transactionResult();
		assertEquals("000000000102", result.getString("posReference"));
		assertFalse(result.getJSONObject("authInformation").getBoolean("approved"));
	}

	@Test
	public void voiceReferralCodeFromTheApiApprovesWithThatCode() throws Exception {
		assertEquals(0L, library.request("purchaseService", purchase("103", 2700, REFERRAL_CARD), null));

		IPosPayEvent call = awaitEvent(2001);
		assertTrue(call.getEventDescription(), call.getEventDescription().contains("22334455"));
		assertEquals(202, core.post("/pospayclient/api/eventBasedVoiceAuth", "{\"authCode\":\"654321\"}").status);

		JSONObject result = transactionResult();
		assertTrue(result.getJSONObject("authInformation").getBoolean("approved"));
		assertEquals("654321", result.getJSONObject("authInformation").getString("authorizationCode"));
	}

	@Test
	public void withNoDialogRunningTheDialogRoutesSayNo() throws Exception {
		CoreFixture.Answer dialog = core.get("/pospayclient/api/inputDialog");
		assertEquals(dialog.body, "NoInputDialogAvailable", JSONObject.fromObject(dialog.body).getString("error"));
		CoreFixture.Answer sent = core.post("/pospayclient/api/sendInput",
				"{\"dialogId\":\"VERIFY_SIGN\",\"inputResponses\":[{\"inputId\":\"ChoiceId0\",\"value\":\"true\"}]}");
		assertEquals(409, sent.status);
		assertEquals(409, core.get("/pospayclient/api/cancelInput").status);
		assertEquals(409, core.post("/pospayclient/api/eventBasedVoiceAuth", "{\"authCode\":\"654321\"}").status);
		CoreFixture.Answer noCode = core.post("/pospayclient/api/eventBasedVoiceAuth", "{\"code\":\"654321\"}");
		assertEquals("MalformedData", JSONObject.fromObject(noCode.body).getString("error"));
		assertEquals(HttpApiError.NO_TRANSACTION_RESULT.getHttpResponseCode(),
				core.get("/pospayclient/api/getItemsValidatedResponse").status);
	}

	@Test
	public void oldRoutesPingAndAnswerThroughTheLibrary() throws Exception {
		assertEquals(0L, library.request("pingService", null, null));
		IPosPayEvent done = awaitEventBetween(1000, 3999);
		assertNotNull(done);
		awaitReady();
		ResponseVo response = (ResponseVo) library.getResponse(0, "RC", null);
		assertNotNull(response);
		assertTrue(library.isReady());
	}

	/** The receipt the customer signs is handed over first (event 4000), through the old /client/response route. */
	private static void pickUpSignatureReceipt() throws Exception {
		awaitEvent(4000);
		ResponseVo receipt = (ResponseVo) library.getResponse(0, "TD", null);
		assertNotNull(receipt.getReceiptVo());
	}

	private static FinancialRequest purchase(String posReference, int amount, String pan) {
		FinancialRequest request = new FinancialRequest(amount, "NOK", 30001, 1, posReference);
		request.setPan(pan);
		return request;
	}

	private static JSONObject transactionResult() throws Exception {
		awaitReady();
		CoreFixture.Answer answer = core.get("/pospayclient/api/transactionResult");
		assertEquals(answer.body, 200, answer.status);
		return JSONObject.fromObject(answer.body);
	}

	private static void awaitReady() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!library.isReady()) {
			assertTrue("core not ready", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	private static IPosPayEvent awaitEvent(int id) throws Exception {
		return awaitEventBetween(id, id);
	}

	private static IPosPayEvent awaitEventBetween(int from, int to) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		IPosPayEvent event;
		while ((event = events.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
			if (event.getEventId() >= from && event.getEventId() <= to) {
				return event;
			}
		}
		throw new AssertionError("no event " + from + ".." + to);
	}
}
