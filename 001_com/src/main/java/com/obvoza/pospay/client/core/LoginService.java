/*
 * Logs a terminal in to the server and records when. start builds a "login-<merchant>-<terminal>"
 * key, opens server access, logs in with the stored "version" attribute, the acquirer id, the read
 * timeout and the beacon id, and then saves the current time under that key. Server access is
 * finished only in stop(), so callers must call stop after start.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.MobileRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Attribute;
import com.obvoza.pospay.client.data.model.LoginRequest;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class LoginService implements PospayService {

	private static final Logger LOG = LoggerFactory
			.getLogger(LoginService.class);

	@Autowired
	private ServerAccess serverAccess;
	/**
	 * Fixed at 0 unless the setter replaces it.
	 */
	@Value("0")
	private int acquirerId;
	@Autowired
	private DataStore dataStore;

	@Value("${CTDServer.readtimeout}")
	private int readTimeout;

	public void setServerAccess(ServerAccess serverAccess) {
		this.serverAccess = serverAccess;
	}

	public void setAcquirerId(int acquirerId) {
		this.acquirerId = acquirerId;
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	@Override
	public void reset() {
	}

	@Override
	public Object start(final PosPayRequest request)
			throws TransactionException {

		MobileRequest mobileRequest = (MobileRequest) request;
		// For example, merchant 12 and terminal 3 give "login-12-3". The capacity of 20 is only an
		// initial size.
		StringBuilder loginAttribute = new StringBuilder(20);
		loginAttribute.append("login-");
		loginAttribute.append(mobileRequest.getMerchantId());
		loginAttribute.append('-');
		loginAttribute.append(mobileRequest.getTerminalId());

		serverAccess.prepare();

		// The login response is discarded. A failed login throws before the timestamp is saved.
		login(mobileRequest.getMerchantId(), mobileRequest.getTerminalId(),
				mobileRequest.getBeaconId());

		try {
			final SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// If saving the timestamp fails, only a warning is logged, and start still returns
			// TRUE.
			dataStore.save(new Attribute(loginAttribute.toString(), dateFormat
					.format(new Date())));
		} catch (final DataAccessException e) {
			LOG.warn("Failed to create login attribute", e);
		}
		return Boolean.TRUE;
	}

	@Override
	public void stop() throws Exception {
		serverAccess.finish();
	}

	/**
	 * Login needs a stored "version" attribute. Communication and data-access failures are both
	 * wrapped in TransactionRejectedException.
	 */
	private Response login(
			final int merchantId,
			final int terminalId, String beaconId)
			throws TransactionException {

		try {
			Attribute attribute = dataStore.getAttribute("version");
			if (attribute == null)
				throw new TransactionRejectedException("Failed to login, no version found");
			LoginRequest request = new LoginRequest(
					acquirerId, attribute.getValue(), readTimeout, beaconId);
			Response response = serverAccess.login(request,
					merchantId);
			return response;
		} catch (final CommunicationException e) {
			throw new TransactionRejectedException("Failed to login", e);
		} catch (final DataAccessException e) {
			throw new TransactionRejectedException("Failed to login", e);
		}
	}
}
