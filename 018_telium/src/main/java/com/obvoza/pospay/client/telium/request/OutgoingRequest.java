/*
 * Common contract for requests sent to the terminal: each one reports the command type under which
 * its payload is sent.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;

public interface OutgoingRequest {
  ManisonConstants getManisonCommandType();
}
