package com.obvoza.pospay.client.service.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.dialog.ItemsValidated;
import com.obvoza.pospay.client.dialog.XMLDialogUtils;
import com.obvoza.pospay.client.init.CoreFixture;

import java.util.Collections;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.RuleChain;

/**
 * Card extensions (pospay.client.cardExtensions.enabled): a purchase through /pospayclient/api/purchase with the
 * stand-ins' card-extension card, a fuel card that asks for the driver number and the mileage and may pay fuel only,
 * the card the terminal stand-in reads (--card 1). Its dialogs and the purchase items are answered through
 * inputDialog/sendInput.
 */
public class CardExtensionJobsTest {

	/**
	 * FUEL alone prices at 1000, the amount of purchase 401. FUEL + SHOP prices at 1000 + 500 =
	 * 1500, the amount of purchase 402.
	 */
	private static final String FUEL = "<Item><ItemCode>F95</ItemCode><ItemGroupCode>01</ItemGroupCode><ItemUnitPrice>2000"
			+ "</ItemUnitPrice><ItemUnitOfMeasure>L</ItemUnitOfMeasure><ItemQuantity>1</ItemQuantity><ItemPrice>1000</ItemPrice></Item>";
	/**
	 * Group 02 is the item the fuel card may not pay. Its restriction flag is expected to be set.
	 */
	private static final String SHOP = "<Item><ItemCode>SODA</ItemCode><ItemGroupCode>02</ItemGroupCode><ItemUnitPrice>500"
			+ "</ItemUnitPrice><ItemUnitOfMeasure>P</ItemUnitOfMeasure><ItemQuantity>1</ItemQuantity><ItemPrice>500</ItemPrice></Item>";

	/** the terminal stand-in reads the fuel card, line 1 of its cards.txt */
	private static final CoreFixture core = new CoreFixture(Collections.singletonMap("pospay.client.cardExtensions.enabled", "true"), false, 1);
	/**
	 * Built on the same core. Its rule must run inside the core's rule, as the RuleChain below
	 * orders it.
	 */
	private static final OldRouteLibrary oldRoutes = new OldRouteLibrary(core);

	/** the core, then the library on it: its events, and whether the core is free */
	@ClassRule
	public static RuleChain coreAndLibrary = RuleChain.outerRule(core).around(oldRoutes);

	@Before
	public void readyForTheNext() throws Exception {
		// Waits until the core is free and drops the previous test's events, so awaitEvent sees
		// only this test's.
		oldRoutes.readyForTheNext();
	}

	@Test
	public void fuelCardPurchaseWithItsDialogsAnsweredIsApproved() throws Exception {
		purchase("401", 1000, FUEL);

		// Any completion id from 1700 to 1711 is accepted. Approval is checked on the result
		// instead.
		oldRoutes.awaitEventBetween(1700, 1711);
		// transactionResult is read only once the core is free again.
		oldRoutes.awaitReady();
		CoreFixture.Answer answer = core.get("/pospayclient/api/transactionResult");
		assertEquals(answer.body, 200, answer.status);
		JSONObject result = JSONObject.fromObject(answer.body);
		// The reference comes back zero-padded to 12 digits: "401" becomes "000000000401".
		assertEquals("000000000401", result.getString("posReference"));
		assertTrue(result.getJSONObject("authInformation").getBoolean("approved"));
		// The card number comes back masked except for its first six and last four digits.
		assertEquals("541333******0019", result.getJSONObject("cardInformation").getString("cardNumber"));
	}

	@Test
	public void aShopItemTheFuelCardMayNotPayEndsIn1529() throws Exception {
		purchase("402", 1500, FUEL + SHOP);

		// Event 4006 comes with the items validation. Its answer lists the items in the order
		// sent: fuel first, soda second.
		oldRoutes.awaitEvent(4006);
		CoreFixture.Answer answer = core.get("/pospayclient/api/getItemsValidatedResponse");
		ItemsValidated validated = core.getSpringHelper().getApplicationContext().getBean(XMLDialogUtils.class)
				.toItemsValidated(JSONObject.fromObject(answer.body).getString("response"));
		assertFalse(validated.getItemsValidated().get(0).isItemRestriction());
		assertEquals("SODA", validated.getItemsValidated().get(1).getItemCode());
		assertTrue(validated.getItemsValidated().get(1).isItemRestriction());
		// After the restricted item, the purchase must end with event 1529.
		oldRoutes.awaitEvent(1529);
	}

	/** Starts the fuel card's purchase and answers its dialogs: driver number, mileage, then the purchase items. */
	private static void purchase(String posReference, int amount, String items) throws Exception {
		CoreFixture.Answer started = core.post("/pospayclient/api/purchase", "{\"posReference\":\"" + posReference
				+ "\",\"amount\":" + amount + "}");
		assertEquals(started.body, 202, started.status);
		// The dialogs must come in this order. Each answer first waits for its event, so a changed
		// order fails with the 20 s event timeout.
		answer(4002, "DriverNumber", "1234");
		answer(4002, "Mileage", "45678");
		answer(4004, "PurchaseItems", "<Items>" + items + "</Items>");
	}

	private static void answer(int event, String dialogId, String value) throws Exception {
		oldRoutes.awaitEvent(event);
		CoreFixture.Answer dialog = core.get("/pospayclient/api/inputDialog");
		// Checks the dialog shown is the expected one before answering it.
		assertEquals(dialogId, JSONObject.fromObject(dialog.body).getString("dialogId"));
		// In these one-field dialogs, the inputId is the dialogId itself.
		CoreFixture.Answer sent = core.post("/pospayclient/api/sendInput", "{\"dialogId\":\"" + dialogId
				+ "\",\"inputResponses\":[{\"inputId\":\"" + dialogId + "\",\"value\":\"" + value + "\"}]}");
		assertEquals(sent.body, 200, sent.status);
	}
}
