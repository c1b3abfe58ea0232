package com.obvoza.pospay.client.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.util.InitStatus;
import com.pos.pospayinterface.CorePosPayClientProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;

/**
 * A core without ppp.key whose installation password the payment host does not share: the host refuses the key
 * download, the key store fires event 3997 (with its text) and fails, and the core does not start (init status 1: the
 * key store).
 */
public class KeyDownloadRefusedTest {

	@Rule
	public CoreFixture core = new CoreFixture(Collections.singletonMap("pospay.client.installation.password", "not the host's"));

	@Test
	public void coreWithoutKeysDoesNotStart() throws Exception {
		CorePosPayClientProxy proxy = CorePosPayClientProxy.getInstance();
		// The test reads the private initStatus field through reflection. Renaming that field
		// makes this lookup throw NoSuchFieldException.
		Field initStatus = CorePosPayClientProxy.class.getDeclaredField("initStatus");
		initStatus.setAccessible(true);

		assertFalse(proxy.isInitialized());
		// Status 1 means the key store was the bean that failed.
		assertEquals(1, ((InitStatus) initStatus.get(proxy)).getInitStatus());
		// After a refused download, no ppp.key may be left behind under the PPP_HOME system
		// property.
		assertFalse(new File(System.getProperty("PPP_HOME"), "mm_30001_1/data/ppp.key").exists());
		String log = FileUtils.readFileToString(new File(System.getProperty("PPP_HOME"), "logs/pospay.log"), StandardCharsets.UTF_8);
		// The log line holds the event id and its text together.
		assertTrue(log.contains("[3997] Key download refused"));
	}
}
