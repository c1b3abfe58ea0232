package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.PingRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.servercommunication.ServerAccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * This service implements {@link PingService} and {@link PospayService}.
 * This service does the actual work of pinging a server.
 *
 */
@Component("pingService")
public class CorePingService implements PospayService, PingService {

	private static final Logger LOG = LoggerFactory.getLogger(CorePingService.class);

	@Autowired
	private ServerAccess serverAccess;

	@Value("2")
	private int pingType;

	@Value("0")
	private int acquirerId;

	@Autowired
	private EventDispatcher eventDispatcher;

	@Autowired
	private CancelController cancelController;

	@Value("${address}")
	private String serverAddress;

	/** The request Data store holds response and requests to and from server */
	@Autowired
	private DataStore dataStore;

	/**
	 * Set the {@link ServerAccess} that is used
	 * 
	 * @param serverAccess
	 *            The {@link ServerAccess} to use
	 */
	public void setServerAccess(ServerAccess serverAccess) {
		this.serverAccess = serverAccess;
	}

	/**
	 * Set the type of ping
	 * 
	 * @param pingType
	 *            The type of ping to use
	 */
	@Override
	public void setPingType(int pingType) {
		this.pingType = pingType;
	}

	/**
	 * Set the acquirer that should be used when pinging
	 * 
	 * @param acquirerId
	 *            The acquirer id to use
	 */
	@Override
	public void setAcquirerId(int acquirerId) {
		this.acquirerId = acquirerId;
	}

	/**
	 * Set the {@link CancelController} that should be used, it is checked before pinging so that the ping may be cancelled.
	 * 
	 * @param cancelController
	 *            A reference to the {@link CancelController} used
	 */
	public void setCancelController(CancelController cancelController) {
		this.cancelController = cancelController;
	}

	/**
	 * Set the {@link EventDispatcher} to be updated about different ping related events
	 * 
	 * @param list
	 *            An {@code EventDispatcher} to update about events related to pinging
	 */
	public void setEventDispatcher(EventDispatcher list) {
		eventDispatcher = list;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	@Override
	public void reset() {
	}

	/**
	 * Ping the server unless the request has been cancelled by {@link CancelController}.
	 * 
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	public Object start(PosPayRequest req) throws TransactionException {
		// The server access is prepared and the address event fired before the cancel check, so
		// both happen even when the ping is cancelled.
		serverAccess.prepare();

		// notify about the server being contacted
		eventDispatcher.fireEvent(Events.CONNECTING, serverAddress);

		if (cancelController.isCancelled()) {
			throw new CancelledRequestException("Ping cancelled");
		}

		LOG.info("Pinging server...");
		// Ping request built from pingType, acquirerId and a fixed 4000.
		PingRequest pingRequest = new PingRequest(pingType, acquirerId, 4000);

		ServerResponse response = null;
		try {
			response = serverAccess.ping(pingRequest, req.getMerchantId());
		} catch (TransactionException e) {
			LOG.error("Ping tx server failed:: " + e.getMessage());
			throw e;
		}

		// A pending request is only logged and is not handled here.
		if (response.getPendingRequest() != null)
			LOG.info("Received a pending request");

		LOG.info("Successfully pinged server");
		eventDispatcher.fireEvent(Events.APPROVED_PING);

		return null;
	}

	@Override
	public void stop() {
		serverAccess.finish();
	}
}
