package com.obvoza.pospay.client.servercommunication;

/**
 * Exception thrown if server access has failed.
 *
 * getCompletionStatus tells whether the request completed.
 *
 */
public class ServerAccessException extends Exception {

  /**
   * Only the class version is recorded for serialization. Changing the fields without changing
   * this value can break reading instances that were serialized earlier.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Completion status values. A caller must treat COMPLETED_MAYBE as unknown, since the request
   * may or may not have taken effect on the server.
   */
  public static final int COMPLETED_YES = 0;
  public static final int COMPLETED_NO = 1;
  public static final int COMPLETED_MAYBE = 2;

  /**
   * The completion status flag indicates if a request was successful (yes), not successful (no), or
   * if it may or may not have been successful (maybe).
   */
  private int completionStatus;

  /**
   * The constructors do not check completionStatus, so any int is stored as given.
   */
  public ServerAccessException(int completionStatus, String message, Throwable cause) {
    super(message, cause);
    this.completionStatus = completionStatus;
  }

  public ServerAccessException(int completionStatus, String message) {
    super(message);
    this.completionStatus = completionStatus;
  }

  /**
   * Returns the completion status flag indicating if the transaction had completed or not.
   *
   * @return Value of completion status flag
   */
  public int getCompletionStatus() {
    return completionStatus;
  }
}
