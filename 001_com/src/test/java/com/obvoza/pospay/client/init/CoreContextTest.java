package com.obvoza.pospay.client.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;

/**
 * Starts the core's Spring context from spring.xml on a temporary copy of the sample install home, against the
 * stand-ins, and asks the running Jetty server for the merchant information.
 */
public class CoreContextTest {

	@Rule
	public CoreFixture core = new CoreFixture();

	@Test
	public void merchantInformationAnswersWithTheDownloadedMerchant() throws Exception {
		CoreFixture.Answer answer = core.get("/pospayclient/api/merchantInformation");

		assertEquals(202, answer.status);
		JSONObject merchant = JSONObject.fromObject(answer.body);
		// Merchant 30001 with terminal 1 is the sample home's merchant.
		assertEquals(30001, merchant.getInt("multiMerchantId"));
		assertEquals(1, merchant.getInt("terminalId"));
		assertTrue(merchant.getString("name").length() > 0);
	}
}
