/*
 * Wires the integration library to a core that is already running. before() writes the core's
 * service port, taken from the EventServer's first connector, and its event port into a temporary
 * pospay-api.properties, then makes the config singletons reload from there. It then builds the
 * ServiceInvoker, waits for the core to be ready, and starts a daemon HttpEventProxy whose
 * listener puts events of all five kinds into one queue. Tests wait on that queue and on isReady;
 * after() stops the stream, drops the singletons and deletes the folder.
 */
package com.obvoza.pospay.client.service.handler;

import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.communication.HttpEventProxy;
import com.obvoza.pospay.client.communication.ServiceInvoker;
import com.obvoza.pospay.client.init.CoreFixture;
import com.obvoza.pospay.communication.utils.CommonConfig;
import com.obvoza.pospay.communication.utils.ConfigHelper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.rules.ExternalResource;

/**
 * The integration library's own calls (the older routes /service/<bean>, /client/<method>) and the older event stream
 * (/manage/events/add/) against a running CoreFixture core. The library reads the core's address from a
 * pospay-api.properties folder, as -Dpospay-api-config names. Use inside the core's rule (RuleChain).
 */
class OldRouteLibrary extends ExternalResource {

	private final CoreFixture core;
	/**
	 * Filled by the event stream's thread and drained by the test thread.
	 */
	private final BlockingQueue<IPosPayEvent> events = new LinkedBlockingQueue<IPosPayEvent>();
	private File apiConfig;
	private HttpEventProxy oldEventStream;
	ServiceInvoker library;

	OldRouteLibrary(CoreFixture core) {
		this.core = core;
	}

	@Override
	protected void before() throws Throwable {
		Server server = (Server) core.getSpringHelper().getApplicationContext().getBean("EventServer");
		apiConfig = Files.createTempDirectory("apiconfig").toFile();
		try (FileWriter out = new FileWriter(new File(apiConfig, "pospay-api.properties"))) {
			out.write("pospay.client.api.host=127.0.0.1\n");
			out.write("pospay.client.api.service.port=" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "\n");
			out.write("pospay.client.api.event.port=" + core.getEventPort() + "\n");
		}
		// Both singletons are dropped first, so the getInstance call below builds CommonConfig
		// from the new folder instead of keeping one left from an earlier class.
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
		// Runs as a daemon so the stream thread cannot keep the JVM alive after the tests.
		oldEventStream.setDaemon(true);
		oldEventStream.start();
	}

	@Override
	protected void after() {
		if (oldEventStream != null) {
			oldEventStream.interrupt();
		}
		CommonConfig.disposeInstance();
		ConfigHelper.disposeInstance();
		FileUtils.deleteQuietly(apiConfig);
	}

	/** Waits for the core to be free and drops the events so far. */
	void readyForTheNext() throws Exception {
		awaitReady();
		events.clear();
	}

	void awaitReady() throws Exception {
		// Gives the core 30 seconds; past that, the assertion fails the test.
		long end = System.currentTimeMillis() + 30000;
		while (!library.isReady()) {
			assertTrue("core not ready", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	IPosPayEvent awaitEvent(int id) throws Exception {
		return awaitEventBetween(id, id);
	}

	IPosPayEvent awaitEventBetween(int from, int to) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		IPosPayEvent event;
		// Each poll waits only for the time left of one 20 second deadline, and at least 1 ms.
		// Every event outside the range is consumed and lost: awaitEvent(4002) on a queue holding
		// 4000 then 4002 drops 4000 and returns 4002.
		while ((event = events.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
			if (event.getEventId() >= from && event.getEventId() <= to) {
				return event;
			}
		}
		throw new AssertionError("no event " + from + ".." + to);
	}
}
