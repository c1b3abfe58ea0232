/*
 * Maps integer cancel status codes to enum constants. The static lookup map is filled on the first
 * call to getCancelStatus, when it is found empty.
 */
package com.obvoza.pospay.client.commons.terminal;

import java.util.HashMap;
import java.util.Map;

public enum CancelStatus {

  CANCEL_STATUS_NOT_SET(-1), CANCEL_STATUS_DECLINED(0), CANCEL_STATUS_APPROVED(1), NOTHING_TO_CANCEL(2), CANCEL_ALREADY_INITIALIZED(3);
  private final int value;
  private static final Map<Integer, CancelStatus> CANCEL_STATUS = new HashMap<Integer, CancelStatus>(values().length);

  CancelStatus(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static CancelStatus getCancelStatus(int value) {
    if(CANCEL_STATUS.isEmpty()) {
      initializeMap();
    }

    // An unknown code, such as 4, throws IllegalArgumentException instead of returning null.
    if(!CANCEL_STATUS.containsKey(value)) {
      throw new IllegalArgumentException(value + " is not a valid Cancel Status");
    }

    return CANCEL_STATUS.get(value);
  }

  private static void initializeMap() {
    for(CancelStatus type : values()) {
      CANCEL_STATUS.put(type.getValue(), type);
    }
  }
}
