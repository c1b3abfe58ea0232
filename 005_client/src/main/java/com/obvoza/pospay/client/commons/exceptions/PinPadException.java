package com.obvoza.pospay.client.commons.exceptions;

import java.io.Serializable;

/**
 * Base Exception for PinPad issues
 */
 public class PinPadException extends Exception implements Serializable {
  /**
   * Fixed serial version, so changing the fields does not by itself break deserialization of older
   * instances.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Stays 0 when a constructor without an error code is used, so 0 also means "no code given".
   */
  private int errorCode = 0;
  
  /**
   * Constructs an exception with the specified exception message
   * @param msg the exception message
   */
  public PinPadException (String msg) {
    super(msg);
  }
  
  /**
   * Constructs an exception with the specified exception message
   * and nested exception
   * @param msg the exception message
   * @param t the nested exception
   */
  public PinPadException (String msg, Throwable t) {
    super(msg,t);
  }

  /**
   * Constructs an exception with the specified error code 
   * @param msg the exception message
   * @param errorCode the specific error encountered
   */
  public PinPadException(String msg, int errorCode) {
    // The code is appended to the message, e.g. msg "Timeout" with code 5 gives "Timeout (5)".
    super(msg+" ("+errorCode+")");
    this.errorCode = errorCode;
  }
  
  /**
   * Constructs an exception with the specified error code an nested exception  
   * @param msg the exception message
   * @param errorCode the specific error encountered
   * @param t the nested exception
   */
  public PinPadException(String msg, int errorCode, Throwable t) {
    super(msg+" ("+errorCode+")",t);
    this.errorCode = errorCode;
  }

  /**
   * Retrieve error code of this exception
   * @return error code
   */
  public int getErrorCode() {
    return errorCode;
  }

 }
