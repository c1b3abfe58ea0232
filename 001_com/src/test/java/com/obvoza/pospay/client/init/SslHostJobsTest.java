package com.obvoza.pospay.client.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.data.DataStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The core with SSL (pospay.client.ssl.enabled=true) on a fresh install home: it downloads its client key store and
 * trust store from the security server at start, and talks to the host's HTTPS side with that client certificate; the
 * terminal's online authorisations go there too. A pending request UpdateCertificate replaces the key store.
 */
public class SslHostJobsTest {

	/**
	 * A class rule, so both tests share one core and the key store it downloaded at start. The
	 * second test sees whatever the first left behind.
	 */
	@ClassRule
	public static CoreFixture core = new CoreFixture(Collections.singletonMap("pospay.client.ssl.enabled", "true"), true);

	/**
	 * Filled by openEventStream and shared by both tests.
	 */
	private static final BlockingQueue<JSONObject> stream = new LinkedBlockingQueue<JSONObject>();

	@BeforeClass
	public static void openEventStream() throws Exception {
		core.openEventStream(stream);
		// Consumes the startup ping's events, so the tests' completion() calls do not pick them
		// up.
		CoreFixture.awaitStartupPing(stream);
	}

	@Test
	public void certificatesAreDownloadedAndLoginAndOnlinePurchaseGoOverHttps() throws Exception {
		assertTrue(keyStore().isFile());
		assertTrue(new File(System.getProperty("PPP_HOME"), "config/truststore.jks").isFile());
		// The login record is stored under login-<merchant>-<terminal>.
		assertNotNull(((DataStore) core.getSpringHelper().getBean("dataStore")).getAttribute("login-30001-1"));

		// 202 means the purchase was accepted and runs on. Its end shows up as event 1700 on the
		// stream.
		assertEquals(202, core.post("/pospayclient/api/purchase", "{\"posReference\":\"6001\",\"amount\":1000}").status);
		JSONObject complete = CoreFixture.completion(stream);
		assertEquals(complete.toString(), 1700, complete.getInt("eventId"));
		// the host stand-in has no ISO port here: an online answer came through the HTTPS side
		JSONObject auth = JSONObject.fromObject(core.get("/pospayclient/api/transactionResult").body)
				.getJSONObject("authInformation");
		assertEquals("ONLINE", auth.getString("authorizationMethod"));
		assertEquals("00", auth.getString("hostResponseCode"));
		// Gives the core time to settle after the completion event before the next test starts.
		Thread.sleep(500);
	}

	@Test
	public void updateCertificateSavesNewKeyStoreAndIsAcknowledged() throws Exception {
		// The key store as downloaded at start, kept for comparison after the update.
		byte[] downloaded = Files.readAllBytes(keyStore().toPath());
		// Queues UpdateCertificate at the host. The core must confirm it with a call to
		// /ppps/client/ack?type=8.
		core.getHost().handOver("UpdateCertificate", "/ppps/client/ack?type=8", Collections.<String, String>emptyMap());

		// the next host answer (the ping) carries it
		assertEquals(202, core.get("/pospayclient/api/ping").status);
		assertEquals(1905, CoreFixture.completion(stream).getInt("eventId"));
		// The acknowledgement may arrive after the completion event. This polls up to 100 × 200 ms
		// = 20 s.
		for (int i = 0; i < 100 && !core.getHost().getReceived().contains("/ppps/client/ack?type=8"); i++) {
			Thread.sleep(200);
		}
		assertTrue(core.getHost().getReceived().contains("/ppps/client/ack?type=8"));
		// The bytes must differ from the download at start, which proves a new key store was
		// written.
		assertFalse(Arrays.equals(downloaded, Files.readAllBytes(keyStore().toPath())));
		Thread.sleep(500);

		// the next connection presents the new certificate
		assertEquals(202, core.get("/pospayclient/api/ping").status);
		assertEquals(1905, CoreFixture.completion(stream).getInt("eventId"));
		Thread.sleep(500);
	}

	private static File keyStore() {
		return new File(System.getProperty("PPP_HOME"), "config/client.p12");
	}
}
