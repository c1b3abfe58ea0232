/*
 * Carries a merchant's ids, organization details and default currency code as a mutable value
 * object. It is filled either through the full constructor or field by field through setters, and
 * it prints as one key=value line per field.
 */
package com.obvoza.pospay.client.commons.util;

/**
 * Basic information about the merchant
 */
 public class MerchantVo {
  
  private int merchantId;       // Unique id for the merchant
  private int terminalId;       // Unique id for the terminal in the store
  private String orgName;       // Merchant organization name
  private String orgAddress;    // Merchant organization address
  private int orgNo;            // Merchant organization no.
  private int currency;         // Store default Curreny
  
  public MerchantVo(int merchantId, int terminalId, String orgName, String orgAddress, int orgNo, int currency) {
    this.merchantId = merchantId;
    this.terminalId = terminalId;
    this.orgName = orgName;
    this.orgAddress = orgAddress;
    this.orgNo = orgNo;
    this.currency = currency;
  }

  /**
   * Leaves the int fields at 0 and the strings null until setters are called.
   */
  public MerchantVo() {
  }

  public String getOrgAddress() {
    return orgAddress;
  }

  public String getOrgName() {
    return orgName;
  }

  public int getOrgNo() {
    return orgNo;
  }

  public int getMerchantId() {
    return merchantId;
  }

  public int getTerminalId() {
    return terminalId;
  }
  
  public int getCurrency() {
    return currency;
  }

  public void setMerchantId(int merchantId) {
    this.merchantId = merchantId;
  }

  public void setTerminalId(int terminalId) {
    this.terminalId = terminalId;
  }

  public void setOrgName(String orgName) {
    this.orgName = orgName;
  }

  public void setOrgAddress(String orgAddress) {
    this.orgAddress = orgAddress;
  }

  public void setOrgNo(int orgNo) {
    this.orgNo = orgNo;
  }
  
  public void setCurrency(int currency) {
    this.currency = currency;
  }
  
  @Override
  public String toString() {
    // The separator comes from the line.separator system property, so the output uses \n on
    // Unix-like systems and \r\n on Windows.
    String nl = System.getProperty("line.separator");
    StringBuffer buf = new StringBuffer();
    // Lines follow the order merchant id, terminal id, name, number, address, currency. Each line
    // ends with the separator, including the last one, and null name or address strings print as
    // "null".
    buf.append("MerchantId=").append(getMerchantId()).append(nl);
    buf.append("TerminalId=").append(getTerminalId()).append(nl);
    buf.append("Org.name=").append(getOrgName()).append(nl);
    buf.append("Org.no=").append(getOrgNo()).append(nl);
    buf.append("Org.address=").append(getOrgAddress()).append(nl);
    buf.append("Currency=").append(getCurrency()).append(nl);
    return buf.toString();
  }
  
 }
