package com.obvoza.pospay.client.init;

import com.obvoza.pospay.client.util.spring.SpringHelper;
import com.pos.pospayinterface.CorePosPayClientProxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.rules.ExternalResource;

import stubs.host.PaymentHostStub;
import stubs.terminal.PaymentTerminalStub;

/**
 * Starts the core through CorePosPayClientProxy - which restores the database from database.script, then loads the Spring
 * context from spring.xml - on a temporary copy of the sample install home, against the payment-host and
 * payment-terminal stand-ins on free loopback ports. Use as a @ClassRule or @Rule.
 */
public class CoreFixture extends ExternalResource {

	/** An HTTP answer: status and body. */
	public static class Answer {
		public final int status;
		public final String body;

		Answer(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	private final Map<String, String> settings;
	private final boolean online;
	private final int card;
	private PaymentHostStub host;
	private SpringHelper springHelper;
	private String oldHome;
	private File home;
	private int apiPort;
	private int eventPort;

	/** @param settings config.properties keys (with their "pospay.client." prefix) set over the sample home's */
	public CoreFixture(Map<String, String> settings) {
		this(settings, false);
	}

	/**
	 * @param online true: the terminal stand-in authorises online at the host stand-in's ISO 8583 port (--host),
	 *            false: it approves offline
	 */
	public CoreFixture(Map<String, String> settings, boolean online) {
		this(settings, online, 0);
	}

	/** @param card the card the terminal stand-in reads (--card: its line of cards.txt, from 0) */
	public CoreFixture(Map<String, String> settings, boolean online, int card) {
		this.settings = settings;
		this.online = online;
		this.card = card;
	}

	public CoreFixture() {
		this(java.util.Collections.<String, String>emptyMap());
	}

	/**
	 * With pospay.client.ssl.enabled true in the settings, the core talks to the host stand-in's HTTPS side, the
	 * terminal's online messages go there too (the client's SSL tunnel), and the trust store the core saves under its Java
	 * home is pointed into the install home.
	 */
	@Override
	protected void before() throws Throwable {
		boolean ssl = "true".equals(settings.get("pospay.client.ssl.enabled"));
		// Port 0 takes a free port. -1 goes to a side this run does not use: ISO 8583 only when
		// online without SSL, TLS only with SSL.
		host = new PaymentHostStub(0, online && !ssl ? 0 : -1, ssl ? 0 : -1);
		host.start();
		int terminalPort = freePort();
		String[] terminalArgs = online
				? new String[] { String.valueOf(terminalPort), "--card", String.valueOf(card), "--host",
						"127.0.0.1:" + (ssl ? host.getTlsPort() : host.getIsoPort()) }
				: new String[] { String.valueOf(terminalPort), "--card", String.valueOf(card) };
		// PaymentTerminalStub.main runs on a daemon thread, so it cannot keep the JVM alive after
		// the tests.
		Thread terminal = new Thread(() -> {
			try {
				PaymentTerminalStub.main(terminalArgs);
			} catch (Exception e) {
				// ends with the test run
			}
		}, "terminal stand-in");
		terminal.setDaemon(true);
		terminal.start();

		// The sample home is copied, so the tests' writes never touch the sample in the working
		// directory.
		home = Files.createTempDirectory("ppphome").toFile();
		FileUtils.copyDirectory(new File("home"), home);
		apiPort = freePort();
		eventPort = freePort();
		Properties config = new Properties();
		File configFile = new File(home, "config/config.properties");
		try (InputStream in = new FileInputStream(configFile)) {
			config.load(in);
		}
		// The CTD and security servers stay on plain HTTP even with SSL on.
		String hostUrl = "http://127.0.0.1:" + host.getPort();
		String pppUrl = ssl ? "https://127.0.0.1:" + host.getTlsPort() : hostUrl;
		config.setProperty("pospay.client.address", pppUrl + "/ppp");
		config.setProperty("pospay.client.address2", pppUrl + "/ppp");
		config.setProperty("pospay.client.configDownloadAddress", pppUrl);
		config.setProperty("pospay.client.CTDServer.address", hostUrl);
		config.setProperty("pospay.client.securityServer.url", hostUrl + "/security");
		if (ssl) {
			// The path is relative to the Java home, behind a leading "/". Real paths are used so
			// both sides share a root. For example, java.home /opt/jdk and home /tmp/ppphome1 give
			// "/../../tmp/ppphome1/config/truststore.jks".
			config.setProperty("pospay.client.truststore", "/" + new File(System.getProperty("java.home")).toPath().toRealPath()
					.relativize(home.toPath().toRealPath().resolve("config/truststore.jks")));
		}
		config.setProperty("pospay.client.api.service.port", String.valueOf(apiPort));
		config.setProperty("pospay.client.api.event.port", String.valueOf(eventPort));
		config.setProperty("pospay.client.pinPad.lan.port", String.valueOf(terminalPort));
		// Applied last, so the caller's settings override both the sample values and the addresses
		// set above.
		config.putAll(settings);
		try (OutputStream out = new FileOutputStream(configFile)) {
			config.store(out, null);
		}

		// Kept so after() can restore or clear the property.
		oldHome = System.getProperty("PPP_HOME");
		System.setProperty("PPP_HOME", home.getPath());
		// the HTTP routes reach the client through the proxy singleton, so the core starts there
		// the start commands put $PPP_HOME/config first on the class path (config.properties read as a class path
		// resource, e.g. the input dialogs' settings): the core starts with such a context class loader
		Thread thread = Thread.currentThread();
		ClassLoader oldLoader = thread.getContextClassLoader();
		List<URL> classPath = new ArrayList<URL>();
		classPath.add(new File(home, "config").toURI().toURL());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			classPath.add(new File(entry).toURI().toURL());
		}
		// The config directory comes first, so its config.properties is found before any other on
		// the class path.
		thread.setContextClassLoader(new URLClassLoader(classPath.toArray(new URL[0]), oldLoader));
		try {
			CorePosPayClientProxy.getInstance().initialize(null, null);
		} finally {
			thread.setContextClassLoader(oldLoader);
		}
		// The proxy keeps its SpringHelper in a private field, so it is read by reflection.
		springHelper = (SpringHelper) proxyField("springHelper").get(CorePosPayClientProxy.getInstance());
	}

	@Override
	protected void after() {
		// The context may never have been built if before() failed partway.
		if (springHelper != null && springHelper.getApplicationContext() != null) {
			springHelper.close();
		}
		try {
			// the proxy's own shutdown ends the JVM: drop the singleton so the next core starts afresh
			proxyField("instance").set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		host.stop();
		// Clears the property if there was none before, so later tests do not see this run's home.
		if (oldHome == null) {
			System.clearProperty("PPP_HOME");
		} else {
			System.setProperty("PPP_HOME", oldHome);
		}
		FileUtils.deleteQuietly(home);
	}

	public SpringHelper getSpringHelper() {
		return springHelper;
	}

	public PaymentHostStub getHost() {
		return host;
	}

	public int getEventPort() {
		return eventPort;
	}

	/** Opens the core's event stream (port 8090's route); each event it passes goes to the queue, in arrival order. */
	public void openEventStream(final BlockingQueue<JSONObject> events) throws Exception {
		final HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + eventPort + "/pospayclient/api/eventstream/add/").openConnection();
		// The stream is read only after the route has accepted it.
		assertEquals(200, connection.getResponseCode());
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					// Only lines that open a JSON object are events. Blank lines and other framing
					// are skipped.
					if (line.trim().startsWith("{\"")) {
						events.add(JSONObject.fromObject(line.trim()));
					}
				}
			} catch (Exception e) {
				// the stream ends with the core
			}
		}, "event stream reader");
		reader.setDaemon(true);
		reader.start();
	}

	/** The next completion (or error) event the stream passes. */
	public static JSONObject completion(BlockingQueue<JSONObject> events) throws InterruptedException {
		while (true) {
			// Each event must arrive within 30 s. A null poll fails the assertion.
			JSONObject event = events.poll(30, TimeUnit.SECONDS);
			assertNotNull("no completion event", event);
			// Events that are neither COMPLETE nor ERROR are skipped.
			if ("COMPLETE".equals(event.getString("eventType")) || "ERROR".equals(event.getString("eventType"))) {
				return event;
			}
		}
	}

	/**
	 * Waits until the core's one start-up ping (20 s after its start, its login done by then) has ended on the stream,
	 * so that a job started next finds the core free.
	 */
	public static void awaitStartupPing(BlockingQueue<JSONObject> events) throws InterruptedException {
		completion(events);
		// Gives the core 500 ms after the completion event to become free.
		Thread.sleep(500);
	}

	/** GET http://127.0.0.1:<api port><path> */
	public Answer get(String path) throws Exception {
		return call("GET", path, null);
	}

	/** POST a JSON body to http://127.0.0.1:<api port><path> */
	public Answer post(String path, String json) throws Exception {
		return call("POST", path, json);
	}

	private Answer call(String method, String path, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + apiPort + path).openConnection();
		connection.setRequestMethod(method);
		if (json != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = connection.getResponseCode();
		// Bodies of answers of 400 and above come from the error stream, which may be null. A null
		// stream gives an empty body.
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		return new Answer(status, in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8));
	}

	private static Field proxyField(String name) throws ReflectiveOperationException {
		Field field = CorePosPayClientProxy.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static int freePort() throws Exception {
		// The socket is closed on return, leaving the port free for the caller to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
