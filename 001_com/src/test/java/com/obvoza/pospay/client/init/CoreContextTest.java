package com.obvoza.pospay.client.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.data.postinstaller.DatabasePostinstallerAgent;
import com.obvoza.pospay.client.util.spring.SpringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.host.PaymentHostStub;

/**
 * Starts the core's Spring context from spring.xml on a temporary copy of the sample install home, the way
 * CorePosPayClientProxy does (database restored from database.script, then SpringHelper), against the payment-host
 * stand-in, and asks the running Jetty server for the merchant information.
 */
public class CoreContextTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PaymentHostStub host;
	private SpringHelper springHelper;
	private String oldHome;
	private int apiPort;

	@Before
	public void startCore() throws Exception {
		host = new PaymentHostStub(0);
		host.start();

		File home = folder.newFolder("home");
		FileUtils.copyDirectory(new File("home"), home);
		apiPort = freePort();
		Properties config = new Properties();
		File configFile = new File(home, "config/config.properties");
		try (InputStream in = new FileInputStream(configFile)) {
			config.load(in);
		}
		String hostUrl = "http://127.0.0.1:" + host.getPort();
		config.setProperty("pospay.client.address", hostUrl + "/ppp");
		config.setProperty("pospay.client.address2", hostUrl + "/ppp");
		config.setProperty("pospay.client.configDownloadAddress",
				hostUrl + "/config?merchantId=$(merchantId)&terminalId=$(terminalId)");
		config.setProperty("pospay.client.api.service.port", String.valueOf(apiPort));
		config.setProperty("pospay.client.api.event.port", String.valueOf(freePort()));
		config.setProperty("pospay.client.pinPad.lan.port", String.valueOf(freePort()));
		try (OutputStream out = new FileOutputStream(configFile)) {
			config.store(out, null);
		}

		oldHome = System.getProperty("PPP_HOME");
		System.setProperty("PPP_HOME", home.getPath());
		DatabasePostinstallerAgent reInstaller = new DatabasePostinstallerAgent();
		reInstaller.runNewInstall(null);
		reInstaller.finalizeDatabaseFile();

		springHelper = new SpringHelper();
		springHelper.setInstallHome(home);
		springHelper.setSpringConfig("spring.xml");
		springHelper.init();
	}

	@After
	public void stopCore() {
		if (springHelper != null && springHelper.getApplicationContext() != null) {
			springHelper.close();
		}
		host.stop();
		if (oldHome == null) {
			System.clearProperty("PPP_HOME");
		} else {
			System.setProperty("PPP_HOME", oldHome);
		}
	}

	@Test
	public void merchantInformationAnswersWithTheDownloadedMerchant() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + apiPort
				+ "/pospayclient/api/merchantInformation").openConnection();

		assertEquals(202, connection.getResponseCode());
		JSONObject merchant = JSONObject.fromObject(IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8));
		assertEquals(30001, merchant.getInt("multiMerchantId"));
		assertEquals(1, merchant.getInt("terminalId"));
		assertTrue(merchant.getString("name").length() > 0);
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
