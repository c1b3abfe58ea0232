/*
 * Dispatches requests from the terminal to the RequestInvoker registered for the request's command
 * type. The constructor fills a table with six invokers covering TCP connect, send, receive,
 * disconnect, call-for-auth-code and ping. handle looks up the message type's command type and
 * passes the raw bytes to that invoker.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.request;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.RequestInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.CommandType;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.MessageType;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class IncomingRequestHandler {
	/**
	 * Static, so all instances share one table, and each construction puts the same six keys
	 * again.
	 */
	private static HashMap<CommandType, RequestInvoker> incomingRequestInvokers = new HashMap<>();

	@Autowired
	public IncomingRequestHandler(
			@Qualifier("tcpConnectInvoker") RequestInvoker tcpConnectInvoker,
			@Qualifier("tcpSendInvoker") RequestInvoker tcpSendInvoker,
			@Qualifier("tcpRecieveInvoker") RequestInvoker tcpRecieveInvoker,
			@Qualifier("tcpDisconnectInvoker") RequestInvoker tcpDisconnectInvoker,
			@Qualifier("callForAuthCodeInvoker") RequestInvoker callForAuthCodeInvoker,
			@Qualifier("terminalPingInvoker") RequestInvoker terminalPingInvoker) {

		incomingRequestInvokers.put(CommandType.MANCMD_TCP_CONNECT,
				tcpConnectInvoker);
		incomingRequestInvokers.put(CommandType.MANCMD_TCP_SEND, tcpSendInvoker);
		incomingRequestInvokers.put(CommandType.MANCMD_TCP_RECEIVE,
				tcpRecieveInvoker);
		incomingRequestInvokers.put(CommandType.MANCMD_TCP_DISCONNECT,
				tcpDisconnectInvoker);
		incomingRequestInvokers.put(CommandType.MANCMD_CALL_FOR_AUTH_CODE,
				callForAuthCodeInvoker);
		incomingRequestInvokers.put(CommandType.MANCMD_PING, terminalPingInvoker);
	}

	public void handle(byte[] data, MessageType messageType) {
		RequestInvoker invoker = incomingRequestInvokers.get(messageType
				.getCommandType());
		// Any command type outside the six mapped ones fails here with IllegalArgumentException
		// instead of being dropped silently.
		if (invoker == null) {
			throw new IllegalArgumentException("No request invoker found for "
					+ messageType.toString());
		}
		invoker.execute(data);
	}

}
