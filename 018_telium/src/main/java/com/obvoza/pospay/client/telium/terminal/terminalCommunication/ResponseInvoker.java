/*
 * Single-method callback that is handed a Response object to act on.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication;

import com.obvoza.pospay.client.telium.response.Response;

public interface ResponseInvoker {
	void execute(Response response);
}
