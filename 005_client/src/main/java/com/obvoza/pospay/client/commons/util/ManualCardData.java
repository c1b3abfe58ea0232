/*
 * Holds a manually entered card number, expiry date and CVV in mutable fields, built empty, from
 * values, or by copying.
 */
package com.obvoza.pospay.client.commons.util;

/**
 * Class to store card data entered manually
 */
 public class ManualCardData {
  private String pan;
  private String expireDate;
  private int cvv;

  public ManualCardData() {
  }

  // Deep Copy Constructor
  public ManualCardData(ManualCardData mci) {
    // A null source leaves every field at its default: null strings and a CVV of 0.
    if (mci != null) {
      this.pan = mci.pan;
      this.expireDate = mci.expireDate;
      this.cvv = mci.cvv;
    }
  }

  /**
   * The values are stored as given, with no checks on format or range.
   */
  public ManualCardData(String pan, String expDate, int cvv) {
    this.pan = pan;
    this.expireDate = expDate;
    this.cvv = cvv;
  }

  public int getCvv() {
    return this.cvv;
  }

  public String getExpireDate() {
    return this.expireDate;
  }

  public String getPan() {
    return this.pan;
  }

  public void setCvv(int cvv) {
    this.cvv = cvv;
  }

  public void setExpireDate(String expDate) {
    this.expireDate = expDate;
  }

  public void setPan(String pan) {
    this.pan = pan;
  }
 }
