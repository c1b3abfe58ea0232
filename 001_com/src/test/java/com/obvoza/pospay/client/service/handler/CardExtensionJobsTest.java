package com.obvoza.pospay.client.service.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.communication.HttpEventProxy;
import com.obvoza.pospay.client.communication.ServiceInvoker;
import com.obvoza.pospay.client.dialog.ItemsValidated;
import com.obvoza.pospay.client.dialog.XMLDialogUtils;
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
 * Card extensions (pospay.client.cardExtensions.enabled): a purchase with the stand-ins' card-extension card, a fuel
 * card that asks for the driver number and the mileage and may pay fuel only, chosen by the PAN the POS sends along
 * the old purchase route. Its dialogs and the purchase items are answered through inputDialog/sendInput.
 */
public class CardExtensionJobsTest {

	private static final String FUEL_CARD = "5413330000000019";
	private static final String FUEL = "<Item><ItemCode>F95</ItemCode><ItemGroupCode>01</ItemGroupCode><ItemUnitPrice>2000"
			+ "</ItemUnitPrice><ItemUnitOfMeasure>L</ItemUnitOfMeasure><ItemQuantity>1</ItemQuantity><ItemPrice>1000</ItemPrice></Item>";
	private static final String SHOP = "<Item><ItemCode>SODA</ItemCode><ItemGroupCode>02</ItemGroupCode><ItemUnitPrice>500"
			+ "</ItemUnitPrice><ItemUnitOfMeasure>P</ItemUnitOfMeasure><ItemQuantity>1</ItemQuantity><ItemPrice>500</ItemPrice></Item>";

	@ClassRule
	public static CoreFixture core = new CoreFixture(Collections.singletonMap("pospay.client.cardExtensions.enabled", "true"));

	private static File apiConfig;
	private static ServiceInvoker library;
	private static HttpEventProxy oldEventStream;
	private static final BlockingQueue<IPosPayEvent> events = new LinkedBlockingQueue<IPosPayEvent>();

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
	public void fuelCardPurchaseWithItsDialogsAnsweredIsApproved() throws Exception {
		purchase("401", 1000, FUEL);

		awaitEventBetween(1700, 1711);
		awaitReady();
		CoreFixture.Answer answer = core.get("/pospayclient/api/transactionResult");
		assertEquals(answer.body, 200, answer.status);
		JSONObject result = JSONObject.fromObject(answer.body);
		assertEquals("000000000401", result.getString("posReference"));
		assertTrue(result.getJSONObject("authInformation").getBoolean("approved"));
		assertEquals("541333******0019", result.getJSONObject("cardInformation").getString("cardNumber"));
	}

	@Test
	public void aShopItemTheFuelCardMayNotPayEndsIn1529() throws Exception {
		purchase("402", 1500, FUEL + SHOP);

		awaitEvent(4006);
		CoreFixture.Answer answer = core.get("/pospayclient/api/getItemsValidatedResponse");
		ItemsValidated validated = core.getSpringHelper().getApplicationContext().getBean(XMLDialogUtils.class)
				.toItemsValidated(JSONObject.fromObject(answer.body).getString("response"));
		assertFalse(validated.getItemsValidated().get(0).isItemRestriction());
		assertEquals("SODA", validated.getItemsValidated().get(1).getItemCode());
		assertTrue(validated.getItemsValidated().get(1).isItemRestriction());
		awaitEvent(1529);
	}

	/** Starts the fuel card's purchase and answers its dialogs: driver number, mileage, then the purchase items. */
	private static void purchase(String posReference, int amount, String items) throws Exception {
		FinancialRequest request = new FinancialRequest(amount, "NOK", 30001, 1, posReference);
		request.setPan(FUEL_CARD);
		assertEquals(0L, library.request("purchaseService", request, null));
		answer(4002, "DriverNumber", "1234");
		answer(4002, "Mileage", "45678");
		answer(4004, "PurchaseItems", "<Items>" + items + "</Items>");
	}

	private static void answer(int event, String dialogId, String value) throws Exception {
		awaitEvent(event);
		CoreFixture.Answer dialog = core.get("/pospayclient/api/inputDialog");
		assertEquals(dialogId, JSONObject.fromObject(dialog.body).getString("dialogId"));
		CoreFixture.Answer sent = core.post("/pospayclient/api/sendInput", "{\"dialogId\":\"" + dialogId
				+ "\",\"inputResponses\":[{\"inputId\":\"" + dialogId + "\",\"value\":\"" + value + "\"}]}");
		assertEquals(sent.body, 200, sent.status);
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
