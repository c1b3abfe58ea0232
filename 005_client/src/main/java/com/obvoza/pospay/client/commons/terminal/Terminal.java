package com.obvoza.pospay.client.commons.terminal;

/**
 * Commands sent to the payment terminal for dialogs, cancel and transaction flow.
 */
public interface Terminal {
  /**
   *
   * @param type CardTypeDialog
   */
  public void setCardTypeDialog(final CardTypeDialog type, final CountryCode clientLocal);

  /**
   *
   * @param inputDialog InputDialog
   */
  public void setInputDialog(final InputDialog inputDialog, final CountryCode client, final int maxValueLenght);

  /**
   *
   * @param messageText String
   */
  public void startDialog(final String messageText, final int duration);

  /**
   * Sends current ongoing transaction to be canceled.
   */
  public void cancel();

  /**
   *
   * @param country CountryCode
   */
  public void markAsPaymentCard(CountryCode country);

  /**
   * Resumes a transaction paused for a dialog or card check.
   */
  public void continueTransaction();

  /**
   * Forces information in a transaction to be handled as online.
   */
  public void setForceOnline();
}
