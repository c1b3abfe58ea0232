package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;

/**
 * If the commandtype is MANIMAN_MANAPP this interface should be implemented, to tell what kind of MANAPP command is
 * being sent
 */
public interface ManimanCommand {
  /**
   * Returns the MANAPP subcommand to send.
   */
  ManisonConstants getManisonManappType();
}
