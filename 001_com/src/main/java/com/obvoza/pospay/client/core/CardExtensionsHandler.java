package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.servercommunication.ServerAccessException;

/**
 * Card extensions are handled in two steps around the server request; the data returned before the
 * request is handed back after it.
 */
public interface CardExtensionsHandler {

	/**
	 * Handle the card extensions before the request is sent to the server.
	 * 
	 * @param serviceName
	 *            the service being performed
	 * @param iPosPayRequest
	 *            the request from client
	 * @param track
	 *            the card track
	 * @return the collected card extension data
	 * @throws TransactionException
	 */
	CardExtensionsData preHandleExtensions(String serviceName, FinancialRequest iPosPayRequest, Track track) throws TransactionException;

	/**
	 * Handle the card extensions after the request has been processed by the server.
	 * 
	 * @param serviceName
	 *            the service being performed
	 * @param iPosPayRequest
	 *            the request from client
	 * @param reqFromServer
	 *            the server request
	 * @param cardExtData
	 *            the card extension data from {@link #preHandleExtensions}
	 * @throws TransactionException
	 */
	void postHandleExtensions(String serviceName, FinancialRequest iPosPayRequest, ServerRequest reqFromServer, CardExtensionsData cardExtData) throws TransactionException;

	/**
	 * Download the card extension data from the host.
	 * 
	 * @throws DataAccessException
	 * @throws ServerAccessException
	 */
	void downloadExtensions() throws ServerAccessException, DataAccessException;
}
