package com.obvoza.pospay.client.communication;

import com.obvoza.pospay.client.core.exceptions.JSONDeserializationException;
import com.obvoza.pospay.communication.utils.CommonConfig;
import com.obvoza.pospay.utils.JSON.JSONData;
import com.obvoza.pospay.utils.JSON.JSONWrapper;
import com.obvoza.pospay.client.events.PosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.PosPayEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionReleaseTrigger;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Background thread that holds one streaming GET open to the core event service and fans each
 * parsed event out to the registered listeners. Each connection is read to its end, or aborted on
 * an error, before a new one is opened.
 */
public class HttpEventProxy extends Thread implements EventProxy {

	static final Logger LOG = LoggerFactory.getLogger(HttpEventProxy.class);

	private final List<PosPayEventListener> listeners = new LinkedList<PosPayEventListener>();
	private static EventProxy instance;
	private final CommonConfig config;
	private final String eventURL;
	private boolean useNewApi = true;
	private HttpClient httpClient;

	/**
	 * Lazily creates one shared proxy using the new event stream API. Synchronized so that
	 * concurrent first calls cannot create two instances.
	 */
	public static synchronized EventProxy getInstance() {
		if (instance == null) {
			instance = new HttpEventProxy(Boolean.TRUE);
		}
		return instance;
	}

	/**
	 * Constructor for hooking up between requesting device (client) and
	 * announcing device (core)
	 * 
	 * @param useNewApi whether to use the new event stream API
	 */
	public HttpEventProxy(boolean useNewApi) {
		config = CommonConfig.getInstance();
		this.useNewApi = useNewApi;
		// The API flag picks the path under EVENT_HANDLER_URL. With the flag set the URL becomes
		// EVENT_HANDLER_URL + "/pospayclient/api/eventstream".
		String end = this.useNewApi ? "/pospayclient/api/eventstream" : "/manage/events";
		this.eventURL = config.EVENT_HANDLER_URL + end;
		initiateConnectionManager();
	}

	private void initiateConnectionManager() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");

		SchemeRegistry registry = new SchemeRegistry();
		// EVENT_PORT must parse as an integer, or the constructor throws NumberFormatException.
		// The port is the default for plain "http" URLs.
		registry.register(new Scheme("http", Integer.parseInt(config.EVENT_PORT), PlainSocketFactory
				.getSocketFactory()));

		// A single-connection manager is enough here because only this thread issues requests, one
		// at a time.
		ClientConnectionManager manager = new SingleClientConnManager(registry);
		httpClient = new DefaultHttpClient(manager, params);

	}

	/**
	 * Keeps a streaming connection to the core event service open and
	 * dispatches the received events to the registered listeners, reconnecting
	 * after errors.
	 */
	@Override
	public void run() {
		LOG.info("Starting event handling service");
		while (true) {
			try {
				// openConnection may return null when its connect timer runs out. The resulting
				// NullPointerException is caught below by the Throwable handler, and the loop then
				// retries.
				HttpResponse resp = openConnection();

				int statusCode = resp.getStatusLine()
						.getStatusCode();

				if (statusCode == HttpStatus.SC_OK) {
					listenForEvents(resp);
				} else {
					LOG.warn("Failed to get event from core, received HTTP responsecode: " + statusCode);
					if (resp.getEntity() != null) {
						resp.getEntity().consumeContent();
					}
				}
			} catch (ClientProtocolException e) {
				LOG.error("Error starting http client", e);
			} catch (IOException e) {
				LOG.error("Connection error:" + e.toString());
			} catch (InterruptedException e) {
				LOG.warn("Stopping thread: " + getName());
				return;
			} catch (Throwable t) {
				LOG.error("Unspecified error", t);
			} finally {
				try {
					// The fixed 2 second pause between attempts stops a failing core from being
					// hit in a tight loop.
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
					// Ignore sleep interrupts, they are benign since we do not
					// want to
					// loop without a sleep
				}
				// Releases a connection left idle past its expiry before the next attempt reuses
				// the single-connection manager.
				httpClient.getConnectionManager().closeExpiredConnections();
			}
		}
	}

	/**
	 * Sends a get request to the event URL + /add/. Retries after the configured
	 * retry interval until a response arrives or the connect timeout runs out.
	 * 
	 * @return HttpResponse, or null if the connect timer was exhausted
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpResponse openConnection() throws ClientProtocolException, IOException {
		String uri = eventURL + "/add/";

		LOG.info("Sending request to core: " + uri);
		boolean timerExhausted = false;
		long timeout = config.CONNECT_TIMEOUT;
		long retryInterval = config.CONNECT_RETRYINTERVAL;
		long timer = System.currentTimeMillis();
		HttpResponse response = null;

		while (response == null && !timerExhausted) {
			try {
				response = httpClient.execute(new HttpGet(uri));
			} catch (IOException ioe) {
				try {
					LOG.debug("Failed to connect to pospay event service. Retrying in " + retryInterval
							+ " milliseconds if timer is not exhausted..");
					Thread.sleep(retryInterval);
				} catch (InterruptedException ire) {
					// swallow interrupts since we don't want to terminate while
					// waiting for service to come up.
				}
			}
			// A CONNECT_TIMEOUT of 0 means retry forever. Otherwise the method gives up after, for
			// example, 5000 ms of failed attempts and returns null.
			timerExhausted = timeout != 0 && System.currentTimeMillis() - timer > timeout;
			if (timerExhausted) {
				LOG.warn("Connect timer exhausted.");
			}
		}
		return response;
	}

	private void listenForEvents(HttpResponse resp) throws IOException, IllegalStateException, ClassNotFoundException, InterruptedException,
			JSONDeserializationException {
		InputStream stream = resp.getEntity().getContent();
		BufferedReader rd = new BufferedReader(new InputStreamReader(stream, "utf-8"));
		String eventStr;

		// Each line on the stream is one event. The server sends "EMPTY" or "{}" lines as
		// keep-alives, and these are skipped.
		try {
		while ((eventStr = rd.readLine()) != null) {
			if (!"EMPTY".equals(eventStr) && !"{}".equals(eventStr)) {
				PosPayEvent posPayEvent = null;
				if (useNewApi) {
					// With the new API, a malformed line is logged and dropped so that one bad
					// event does not break the stream.
					try {
						JSONObject event = JSONObject.fromObject(eventStr);
						posPayEvent = new PosPayEvent(event.getInt("eventId"), (String) event.get("eventDescription"));
					} catch (Exception e) {
						LOG.debug("Unable to parse event response: " + eventStr, e);
					}
				} else {
					// With the old API, deserialization errors propagate and end this connection.
					// run then reconnects.
					JSONData data = (JSONData) JSONWrapper.deserialize(eventStr, PosPayEvent.class);
					posPayEvent = (PosPayEvent) data.getObject();
				}
				if (posPayEvent != null) {
					dispatchEvent(posPayEvent);
				}
			}
		}
		} finally {
			// A stream left before its end is aborted, as close would read an endless stream to its
			// end; this frees the single connection for the next one.
			if (stream instanceof ConnectionReleaseTrigger) {
				((ConnectionReleaseTrigger) stream).abortConnection();
			}
			rd.close();
		}
	}

	private List<PosPayEventListener> snapshotListeners() {
		synchronized (listeners) {
			return new LinkedList<PosPayEventListener>(listeners);
		}
	}

	/**
	 * The event id range picks the callback: 0–999 status, 1000–1999 process complete, 2000–2999
	 * UI, 3000–3999 error, 4000–4999 response. Any other id, including a negative one, reaches no
	 * listener.
	 */
	private void dispatchEvent(PosPayEvent event) {
		int eventId = event.getEventId();
		// Dispatch iterates over a copy of the listeners list taken under the lock that
		// addListener and removeListener hold.
		for (PosPayEventListener listener : snapshotListeners()) {
			if (eventId >= 1000 && eventId <= 1999) {
				listener.processCompleteNotify(event);
				continue;
			}

			if (eventId >= 0 && eventId <= 999) {
				listener.statusNotify(event);
				continue;
			}

			if (eventId >= 3000 && eventId <= 3999) {
				listener.errorNotify(event);
				continue;
			}

			if (eventId >= 2000 && eventId <= 2999) {
				listener.uiNotify(event);
				continue;
			}

			if (eventId >= 4000 && eventId <= 4999) {
				if (listener instanceof PosPayEventListener) {
					listener.responseNotify(event);
				}
			}
		}
	}

	/**
	 * Sends any event to every listener as a status notification, whatever its id.
	 */
	public void dispatchEvent(IPosPayEvent event) {
		for (PosPayEventListener listener : snapshotListeners()) {
			listener.statusNotify(event);
		}
	}

	public void addListener(PosPayEventListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
			LOG.info("Listener no. " + listeners.size() + " added: " + listener.getClass()
					.getName());
		}
	}

	public void removeListener(PosPayEventListener listener) {
		synchronized (listeners) {
			// Only warns when the list is empty. Removing a listener that was never added is
			// silently a no-op.
			if (!listeners.isEmpty()) {
				LOG.info("Listener removed");
				listeners.remove(listener);
			} else {
				LOG.warn("Tried to remove listener, but there were none to remove.");
			}
		}
	}
}
