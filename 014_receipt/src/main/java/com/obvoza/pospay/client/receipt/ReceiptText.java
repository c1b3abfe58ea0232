package com.obvoza.pospay.client.receipt;

/**
 * Class that holds the created receipt.
 */
public class ReceiptText {

  /**
   * All six parts may be null; the three-argument constructor leaves the merchant fields null.
   */
  private String customerReceipt;
  private String merchantReceipt;

  private String customerHeader;
  private String customerFooter;

  private String merchantHeader;
  private String merchantFooter;

  /**
   * Create a ReceiptText instance from String Objects.
   * 
   * @param customerReceipt
   *          Optional customer receipt
   * @param merchantReceipt
   *          Optional merchant receipt
   * @param customerHeader
   *          Optional customer header
   * @param customerFooter
   *          Optional customer footer
   * @param merchantHeader
   *          Optional merchant header
   * @param merchantFooter
   *          Optional merchant footer
   */
  public ReceiptText(String customerReceipt, String merchantReceipt,
                     String customerHeader, String customerFooter,
                     String merchantHeader, String merchantFooter) {
    // Setters are used so that any override also sees values passed to the constructor.
    setCustomerReceipt(customerReceipt);
    setMerchantReceipt(merchantReceipt);

    setCustomerHeader(customerHeader);
    setCustomerFooter(customerFooter);

    setMerchantHeader(merchantHeader);
    setMerchantFooter(merchantFooter);
  }

  /**
   * Create a ReceiptText instance holding only the customer parts.
   *
   * @param customerReceipt
   *          The receipt for the customer
   * @param customerHeader
   *          Optional customer header
   * @param customerFooter
   *          Optional customer footer
   */
  public ReceiptText(String customerReceipt,String customerHeader,
                     String customerFooter) {
    // Merchant receipt, header and footer stay null with this constructor.
    setCustomerReceipt(customerReceipt);
    setCustomerHeader(customerHeader);
    setCustomerFooter(customerFooter);
  }
  /**
   * Get the customers receipt, may be an empty String.
   * 
   * @return customers receipt
   */
  public String getCustomerReceipt() {
    return customerReceipt;
  }

  /**
   * Set the customers receipt, may be an empty String.
   * 
   * @param customerReceipt
   *          customers receipt
   */
  public void setCustomerReceipt(String customerReceipt) {
    this.customerReceipt = customerReceipt;
  }

  /**
   * Get the merchants receipt, may be an empty String.
   * 
   * @return merchants receipt
   */
  public String getMerchantReceipt() {
    return merchantReceipt;
  }

  /**
   * Set the merchants receipt, may be an empty String.
   * 
   * @param merchantReceipt
   *          merchants receipt
   */
  public void setMerchantReceipt(String merchantReceipt) {
    this.merchantReceipt = merchantReceipt;
  }

  /**
   * Get customer header, may be an empty String.
   * 
   * @return customer header
   */
  public String getCustomerHeader() {
    return customerHeader;
  }

  /**
   * Set customer header, may be an empty String.
   * 
   * @param customerHeader
   *          customer header
   */
  public void setCustomerHeader(String customerHeader) {
    this.customerHeader = customerHeader;
  }

  /**
   * Get customer footer, may be an empty String.
   * 
   * @return customer footer
   */
  public String getCustomerFooter() {
    return customerFooter;
  }

  /**
   * Set customer footer, may be an empty String.
   * 
   * @param customerFooter
   *          customer footer
   */
  public void setCustomerFooter(String customerFooter) {
    this.customerFooter = customerFooter;
  }

  /**
   * Get merchant header, may be an empty String.
   * 
   * @return merchant header
   */
  public String getMerchantHeader() {
    return merchantHeader;
  }

  /**
   * Set merchant header, may be an empty String.
   * 
   * @param merchantHeader
   *          merchant header
   */
  public void setMerchantHeader(String merchantHeader) {
    this.merchantHeader = merchantHeader;
  }

  /**
   * Get merchant footer, may be an empty String.
   * 
   * @return merchant footer
   */
  public String getMerchantFooter() {
    return merchantFooter;
  }

  /**
   * Set merchant footer, may be an empty String.
   * 
   * @param merchantFooter
   *          merchant footer
   */
  public void setMerchantFooter(String merchantFooter) {
    this.merchantFooter = merchantFooter;
  }

  @Override
  public String toString() {

    // Initial capacity of 500 characters only sizes the buffer; longer receipts still fit.
    StringBuffer buf = new StringBuffer(500);

    buf.append("[");
    // Null parts are appended as the text "null".
    buf.append("merchantReceipt=").append(getMerchantReceipt());
    buf.append(", ");
    buf.append("customerReceipt=").append(getCustomerReceipt());
    buf.append(", ");
    buf.append("merchantHeader=").append(getMerchantHeader());
    buf.append(", ");
    buf.append("merchantFooter=").append(getMerchantFooter());
    buf.append(", ");
    buf.append("customerHeader=").append(getCustomerHeader());
    buf.append(", ");
    buf.append("customerFooter=").append(getCustomerFooter());

    // The output opens with "[" and has no closing bracket.
    return buf.toString();
  }

}
