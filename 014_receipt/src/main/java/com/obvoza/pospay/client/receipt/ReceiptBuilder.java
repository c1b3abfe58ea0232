package com.obvoza.pospay.client.receipt;

import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.data.model.Transaction;

/**
 * Interface for creating a Receipt from Transaction information
 */
public interface ReceiptBuilder {

  /**
   * @param transaction
   *          Transaction to build the receipt for
   * @param receiptConfig
   *          Transaction receipt configuration
   * @param numberOfCopies
   *          Number of Customerreceipts to add
   * @return Completed receipt text
   */
  public ReceiptText buildReceipt(Transaction transaction,
                                  ReceiptVo receiptConfig, int numberOfCopies);
}
