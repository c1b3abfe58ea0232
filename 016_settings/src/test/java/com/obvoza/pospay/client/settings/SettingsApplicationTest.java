/*
 * Runs the settings tool against a throwaway home folder and reads back the properties file it
 * writes. The first test goes through SettingsApplication.main with a --config list. The others
 * drive SettingsEditor directly, checking how SSL, relay and PCL keys are converted before and
 * after saving.
 */
package com.obvoza.pospay.client.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsApplicationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File home;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh home with an empty config folder, and PPP_HOME points there
		// before anything runs.
		home = folder.newFolder("home");
		new File(home, "config").mkdir();
		System.setProperty("PPP_HOME", home.getPath());
	}

	@Test
	public void settingsRunWritesConfigAndCreatesMerchantFolder() throws Exception {
		// The settings arrive as one comma-separated key=value list after --config=.
		SettingsApplication.main(new String[] {"--config=pospay.client.merchant.id=30001,pospay.client.terminal.id=1001,"
				+ "terminalConnection=lan,pospay.client.ssl.enabled=false,pospay.client.address=127.0.0.1:9100"});

		Properties written = load();
		assertEquals("127.0.0.1:9100", written.getProperty("pospay.client.address"));
		// relay.enabled is not among the inputs, yet it is written as false.
		assertEquals("false", written.getProperty("pospay.client.relay.enabled"));
		// the ids only name the folder, they are not written
		assertNull(written.getProperty("pospay.client.merchant.id"));
		// The merchant and terminal ids 30001 and 1001 name the folder mm_30001_1001, and a data
		// folder is created inside it.
		assertTrue(new File(home, "mm_30001_1001/data").isDirectory());
	}

	@Test
	public void sslRelayAndPclSettingsAreConverted() throws Exception {
		SettingsEditor editor = new SettingsEditor();
		// With the config directory and default resource name "config", save writes
		// config/config.properties, the file load reads.
		editor.setConfigurationDirectory(new File(home, "config"));
		editor.setDefaultResourceName("config");

		// Each SSL-prefixed key is stored under its plain name: ssl.address becomes address, and
		// the relay's dst.ssl.addr and dst.ssl.port become dst.addr and dst.port.
		editor.setProperties("pospay.client.connectionType=ssl,pospay.client.relay.enabled=true,"
				+ "pospay.client.ssl.address=127.0.0.1:9443,pospay.client.ssl.CTDServer.address=127.0.0.1:9444,"
				+ "pospay.client.relay.payextms.dst.ssl.addr=127.0.0.1,pospay.client.relay.payextms.dst.ssl.port=9445");
		editor.save();

		Properties written = load();
		assertEquals("127.0.0.1:9443", written.getProperty("pospay.client.address"));
		assertEquals("127.0.0.1:9444", written.getProperty("pospay.client.CTDServer.address"));
		assertEquals("127.0.0.1", written.getProperty("pospay.client.relay.payextms.dst.addr"));
		assertEquals("9445", written.getProperty("pospay.client.relay.payextms.dst.port"));
		// The SSL-prefixed source key itself is not written.
		assertNull(written.getProperty("pospay.client.ssl.address"));

		// Read back without saving: the pcl connection turns PCL on and relay off.
		editor.setProperties("terminalConnection=pcl");
		assertEquals("true", editor.getProperty("pospay.client.pcl.enabled"));
		assertEquals("false", editor.getProperty("pospay.client.relay.enabled"));
	}

	@Test
	public void connectionTypeInTheDocumentedFormIsStored() throws Exception {
		SettingsEditor editor = new SettingsEditor();
		editor.setConfigurationDirectory(new File(home, "config"));
		editor.setDefaultResourceName("config");

		// A space after the comma is tolerated: both keys are still stored.
		editor.setProperties("pospay.client.connectionType=ssl, pospay.client.ssl.address=127.0.0.1:9443");
		assertEquals("ssl", editor.getProperty("pospay.client.connectionType"));
		assertEquals("127.0.0.1:9443", editor.getProperty("pospay.client.address"));
	}

	private Properties load() throws Exception {
		Properties properties = new Properties();
		// Reads the file the tool wrote under the test home; the stream is closed even if loading
		// fails.
		try (FileInputStream in = new FileInputStream(new File(home, "config/config.properties"))) {
			properties.load(in);
		}
		return properties;
	}
}
