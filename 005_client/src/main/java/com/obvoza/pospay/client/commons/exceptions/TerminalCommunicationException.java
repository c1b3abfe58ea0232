package com.obvoza.pospay.client.commons.exceptions;

/**
 * The Exception class for communication issues with the terminal.
 *
 */
public class TerminalCommunicationException extends RuntimeException {
  /**
   * Unchecked, so callers need not declare it; it carries only a message and/or a cause.
   */
  private static final long serialVersionUID = 4825687612976487889L;

  /**
   * Instantiates a new terminal communication exception.
   */
  public TerminalCommunicationException() {
    super();
  }

  /**
   * Instantiates a new terminal communication exception.
   *
   * @param message
   *          the message
   */
  public TerminalCommunicationException(String message) {
    super(message);
  }

  /**
   * Instantiates a new terminal communication exception.
   *
   * @param throwable
   *          the throwable
   */
  public TerminalCommunicationException(Throwable throwable) {
    super(throwable);
  }

  /**
   * Instantiates a new terminal communication exception.
   *
   * @param message
   *          the message
   * @param throwable
   *          the throwable
   */
  public TerminalCommunicationException(String message, Throwable throwable) {
    super(message, throwable);
  }

}
