/*
 * Enumerates input prompts and their error variants, valued 1 to 4.
 */
package com.obvoza.pospay.client.commons.terminal;

public enum InputDialog {
  MILEAGE(1),
  MILAGE_ERROR(2),
  REGISTRATION_NO(3),
  REGISTRATION_NO_ERROR(4);
  private final int value;

  InputDialog(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
