package com.obvoza.pospay.client.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.util.InitStatus;
import com.pos.pospayinterface.CorePosPayClientProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

/**
 * A core with SSL whose security server key the security server does not share: the server refuses the certificate
 * request (status 07), the key store manager fails, no client key store is saved and the core does not start (init
 * status 2: a bean other than the PPP key store).
 */
public class SecurityServerRefusedTest {

	@Rule
	public CoreFixture core = new CoreFixture(settings());

	/**
	 * SSL must be on for the core to ask the security server at all. The key set here is the one
	 * that server refuses.
	 */
	private static Map<String, String> settings() {
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("pospay.client.ssl.enabled", "true");
		settings.put("pospay.client.securityServer.key", "not the server's");
		return settings;
	}

	@Test
	public void coreWithoutCertificateDoesNotStart() throws Exception {
		CorePosPayClientProxy proxy = CorePosPayClientProxy.getInstance();
		Field initStatus = CorePosPayClientProxy.class.getDeclaredField("initStatus");
		initStatus.setAccessible(true);

		// This shows the certificate request reached the security server for merchant 30001,
		// terminal 1. So the failure comes from the refusal, not from a call that was never made.
		assertTrue(core.getHost().getReceived().contains("/security?merchantId=30001&terminalId=1"));
		assertFalse(proxy.isInitialized());
		// Status 2, not 1: the PPP key store started, and a later bean failed.
		assertEquals(2, ((InitStatus) initStatus.get(proxy)).getInitStatus());
		// A refused request must leave no client key store on disk.
		assertFalse(new File(System.getProperty("PPP_HOME"), "config/client.p12").exists());
	}
}
