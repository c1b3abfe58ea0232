/*
 * Sends a server request for a dialog id and returns the response, or throws on amount-limit or
 * transaction failure.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.exceptions.AmountLimitException;

public interface Invoker {

	Response execute(ServerRequest request, int dialogId)
			throws AmountLimitException, TransactionException;

}
