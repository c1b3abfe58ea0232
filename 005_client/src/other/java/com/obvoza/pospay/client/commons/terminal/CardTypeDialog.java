/*
 * Enumerates card-insertion prompts, each carrying a fixed integer value from 0 to 3.
 */
package com.obvoza.pospay.client.commons.terminal;

public enum CardTypeDialog {
  INSERT_CARD(0),
  INSERT_VEHICLE_CARD(1),
  INSERT_DRIVER_CARD(2),
  INSERT_LOYALTY_CARD(3);
  private final int value;

  CardTypeDialog(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
