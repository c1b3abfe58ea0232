package com.obvoza.pospay.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvoza.pospay.client.cardextensions.data.ExtendedDataStore;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.ServiceFailureException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.OfflineTransaction;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.init.CoreFixture;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.ClassRule;
import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.Trigger;

import stubs.tms.TmsStub;

/**
 * The core's background jobs on a running core: pending requests handed over by the host (merchant, log upload, TMS
 * job against the TMS stand-in), the scheduled cleaners, the card-extension download at start and the key download and
 * update.
 */
public class BackgroundJobsTest {

	/**
	 * Static fields initialise in textual order, so this must stay above the fixture. settings()
	 * reads this stub's port while building the fixture, and here it would be null.
	 */
	private static TmsStub tms = tms();

	@ClassRule
	public static CoreFixture core = new CoreFixture(settings());

	private static Map<String, String> settings() {
		Map<String, String> settings = new HashMap<String, String>();
		// Card extensions and both file cleaners are switched on, and the TMS relay's destination
		// port is pointed at the stub started above.
		settings.put("pospay.client.cardExtensions.enabled", "true");
		settings.put("pospay.client.task.dataDumpCleaner.enabled", "true");
		settings.put("pospay.client.task.logCleaner.enabled", "true");
		settings.put("pospay.client.relay.payextms.dst.port", String.valueOf(tms.getPort()));
		return settings;
	}

	private static TmsStub tms() {
		try {
			// Port 0 is handed to the stub; the port in use is read back through getPort() in
			// settings().
			TmsStub tms = new TmsStub(0);
			tms.start();
			return tms;
		} catch (IOException e) {
			// A static initialiser cannot throw a checked exception, so the class fails to
			// initialise instead.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void merchantHandedOverByTheHostIsCreatedAndAcknowledged() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("config.merchantId", "30002");
		params.put("config.terminalId", "2");
		params.put("config.password", "secret");
		// The acknowledgement path queued here is what the test later looks for among the host's
		// received requests.
		core.getHost().handOver("AddMerchant", "/ppps/client/ack?type=4&merchantId=30002", params);
		// The ping below must find the core free, or the handed-over request is not picked up.
		waitFor(serviceController()::isReady);

		// the next host answer (the ping) carries it; the pending request service runs when the ping has ended
		assertEquals(202, core.get("/pospayclient/api/ping").status);

		// A new merchant gets its own home under mm_<merchantId>_<terminalId>, here mm_30002_2.
		final File config = new File(System.getProperty("PPP_HOME"), "mm_30002_2/config/config.properties");
		// The acknowledgement is polled first because the request is handled on another thread
		// after the ping; only then is the config file expected to exist.
		waitFor(() -> core.getHost().getReceived().contains("/ppps/client/ack?type=4&merchantId=30002"));
		assertTrue(config.isFile());
		Properties properties = new Properties();
		try (java.io.InputStream in = new java.io.FileInputStream(config)) {
			properties.load(in);
		}
		assertEquals("30002", properties.getProperty("pospay.client.merchant.id"));
		assertEquals("2", properties.getProperty("pospay.client.terminal.id"));
		assertEquals(0, dataStore().getPendingRequests().length);
		// it queued no terminal work: the core is free for the next POS call long before the sample home's timeout
		waitFor(serviceController()::isReady);
		assertEquals(202, core.get("/pospayclient/api/ping").status);
	}

	@Test
	public void keysAreDownloadedFromTheHostAndReplacedWhenItAsks() throws Exception {
		core.getSpringHelper().getBean("clientKeyStore");
		File keyFile = new File(System.getProperty("PPP_HOME"), "mm_30001_1/data/ppp.key");
		// The key bytes as they are on disk at start, kept to detect the replacement.
		byte[] downloaded = Files.readAllBytes(keyFile.toPath());
		core.getHost().handOver("UpdateKey", "/ppps/client/ack?type=10", new HashMap<String, String>());
		waitFor(serviceController()::isReady);

		assertEquals(202, core.get("/pospayclient/api/ping").status);

		// The replaced key differs byte for byte; polled because the update runs after the ping
		// has ended.
		waitFor(() -> !Arrays.equals(downloaded, Files.readAllBytes(keyFile.toPath())));
		assertTrue(core.getHost().getReceived().contains("/ppps/client/ack?type=10"));
	}

	@Test
	public void logOfTheDateTheHostAsksForIsUploaded() throws Exception {
		// A dated log file the upload is expected to pick by the date sent in logDate.
		File log = new File(System.getProperty("PPP_HOME"), "logs/pospay.log.2020-01-01");
		Files.write(log.toPath(), "log of 2020-01-01".getBytes(StandardCharsets.UTF_8));
		core.getHost().handOver("Log", "/ppps/client/upload?type=1", Collections.singletonMap("logDate", "2020-01-01"));
		waitFor(serviceController()::isReady);

		assertEquals(202, core.get("/pospayclient/api/ping").status);

		// Uploads are keyed by file name, so the file's content can be compared with what was
		// written.
		waitFor(() -> core.getHost().getUploads().containsKey(log.getName()));
		assertEquals("log of 2020-01-01", new String(core.getHost().getUploads().get(log.getName()), StandardCharsets.UTF_8));
	}

	@Test
	public void logsOfTheTmsJobsTimespanAreUploadedToTheTmsAndAcknowledged() throws Exception {
		File log = new File(System.getProperty("PPP_HOME"), "logs/pospay.log.2020-02-01");
		Files.write(log.toPath(), "log of 2020-02-01".getBytes(StandardCharsets.UTF_8));
		// The modification time is put inside the window of the TMS job set below.
		assertTrue(log.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-02-01 12:00").getTime()));
		tms.setJob("7", "70", "2020-02-01 00:00:00", "2020-02-01 23:59:59");
		core.getHost().handOver("ClientFiles", "/ppps/client/ack?type=5", new HashMap<String, String>());
		waitFor(serviceController()::isReady);

		assertEquals(202, core.get("/pospayclient/api/ping").status);

		waitFor(() -> tms.getAck() != null);
		assertEquals("{\"version\":1,\"job\":{\"id\":\"7\",\"status\":\"success\"}}", tms.getAck());
		// The upload is a zip holding exactly this one log. Another test's pospay.log.2020-01-01
		// may sit in the shared home with a current time, and it must not be included.
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(tms.getUpload()))) {
			assertEquals(log.getName(), zip.getNextEntry().getName());
			assertEquals("log of 2020-02-01", IOUtils.toString(zip, StandardCharsets.UTF_8));
			assertNull(zip.getNextEntry());
		}
	}

	@Test
	public void cleanersDeleteOnlyWhatIsOutOfDate() throws Exception {
		DataStore dataStore = dataStore();
		// One transaction 40 days old and one a day old; only the recent one may survive the
		// offline cleaner.
		offlineTransaction(40);
		OfflineTransaction recent = offlineTransaction(1);
		File logs = new File(System.getProperty("PPP_HOME"), "logs");
		// Dump names carry MM-dd-yyyy_HHmm. The old one names 2020, the recent one the current
		// minute.
		File oldDump = new File(logs, "LOG.01-01-2020_1200");
		File recentDump = new File(logs, "LOG." + new java.text.SimpleDateFormat("MM-dd-yyyy_HHmm").format(new java.util.Date()));
		// the terminal's data dumps before a log upload may have written this minute's dump already
		assertTrue(oldDump.createNewFile() && (recentDump.createNewFile() || recentDump.exists()));
		File oldLog = new File(logs, "pospay.log.2019-05-01");
		// A dated file outside logs must be left alone by the log cleaner.
		File stray = new File(System.getProperty("PPP_HOME"), "stray.2020-01-01");
		assertTrue(oldLog.createNewFile() && stray.createNewFile());

		// triggerJob runs each job now instead of at its scheduled time; the three run
		// asynchronously, so their results are polled together below.
		Scheduler scheduler = (Scheduler) core.getSpringHelper().getBean("JobScheduler");
		scheduler.triggerJob(((Trigger) core.getSpringHelper().getBean("offlineCleanerTrigger")).getJobKey());
		scheduler.triggerJob(((Trigger) core.getSpringHelper().getBean("dataDumpCleanerTrigger")).getJobKey());
		scheduler.triggerJob(((Trigger) core.getSpringHelper().getBean("logCleanerTrigger")).getJobKey());

		waitFor(() -> !oldDump.exists() && !oldLog.exists() && dataStore.getAllOfflineTransactionsWithReversalsFirst().length == 1);
		assertTrue(recentDump.exists());
		assertTrue(stray.exists());
		assertEquals(recent.getId(), dataStore.getAllOfflineTransactionsWithReversalsFirst()[0].getId());
	}

	@Test
	public void cardExtensionsAreDownloadedAtStart() throws Exception {
		// Read from the extension data store, which the download at start filled.
		ExtendedDataStore extendedDataStore = (ExtendedDataStore) core.getSpringHelper().getBean("extendedHibernateDataStore");

		assertFalse(extendedDataStore.isIncompleteExtensionDownload());
		assertEquals(1, extendedDataStore.getProductGroupsByGroupNumber("01").length);
	}

	@Test
	public void aServiceRunOnTheCallersThreadIsRunning() throws Exception {
		// A one-element array lets the lambda write a result the test can read.
		final boolean[] running = new boolean[1];
		// execute runs the service on this thread, so running[0] is set before execute returns.
		serviceController().addService("runningProbe", service(() -> running[0] = serviceController().isRunning()));
		serviceController().execute("runningProbe");
		assertTrue(running[0]);
	}

	@Test
	public void aCallerInterruptedWhileWaitingForTheCoreLeavesItFree() throws Exception {
		// "started" tells the test the first caller holds the core; "release" lets that caller
		// finish.
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		serviceController().addService("blockingProbe", service(() -> {
			started.countDown();
			// The 20 s limit ends the block even if release is never counted down.
			return release.await(20, TimeUnit.SECONDS);
		}));
		new Thread(() -> {
			try {
				serviceController().execute("blockingProbe");
			} catch (Exception e) {
				// shows in the wait below
			}
		}).start();
		// Waiting for "started" makes sure the second execute below has to wait for the first.
		assertTrue(started.await(30, TimeUnit.SECONDS));
		// With this thread's interrupt flag set, the second caller's wait ends with
		// ServiceFailureException instead of blocking.
		Thread.currentThread().interrupt();
		try {
			serviceController().execute("blockingProbe");
			fail("not interrupted");
		} catch (ServiceFailureException e) {
			// it gave up waiting
		}
		// Frees the first caller; waiting for ready afterwards leaves the shared core free for the
		// next test.
		release.countDown();
		waitFor(serviceController()::isReady);
	}

	/** A service whose start runs the given code. */
	private static PospayService service(final Callable<Object> start) {
		// reset and stop do nothing; start runs the callable and wraps any exception it throws in
		// an unchecked IllegalStateException.
		return new PospayService() {
			public void reset() {
			}

			public Object start(PosPayRequest request) {
				try {
					return start.call();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			public void stop() {
			}
		};
	}

	/**
	 * Looked up on every call from the running core's Spring context.
	 */
	private static ServiceController serviceController() {
		return (ServiceController) core.getSpringHelper().getBean("serviceController");
	}

	private static DataStore dataStore() {
		return (DataStore) core.getSpringHelper().getBean("dataStore");
	}

	/**
	 * Saves a request whose process start lies daysAgo days back (40 gives now minus 3,456,000,000
	 * ms), then a complete offline transaction over it.
	 */
	private static OfflineTransaction offlineTransaction(int daysAgo) throws Exception {
		ServerRequest request = new ServerRequest();
		request.setProcessStart(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo));
		dataStore().save(request);
		OfflineTransaction transaction = new OfflineTransaction();
		transaction.setRequest(request);
		transaction.setComplete(true);
		dataStore().save(transaction);
		return transaction;
	}

	/**
	 * Polls every 200 ms for up to 20 s. The condition is checked before the deadline, so a true
	 * result at the last moment still passes; an exception from the condition propagates.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(200);
		}
	}
}
