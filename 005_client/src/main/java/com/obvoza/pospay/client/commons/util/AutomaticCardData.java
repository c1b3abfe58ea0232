/*
 * Holds the three track strings of a swiped card in mutable fields. It can be built empty, from
 * three tracks, or by copying another instance.
 */
package com.obvoza.pospay.client.commons.util;

/**
 * Class to store card data obtained through swiping the card
 *
 */
public class AutomaticCardData {

  private String track1;
  private String track2;
  private String track3;

  public AutomaticCardData() {
  }

  public AutomaticCardData(String eTrack1, String eTrack2, String eTrack3) {
    setTrack1(eTrack1);
    setTrack2(eTrack2);
    setTrack3(eTrack3);
  }

  /**
   * Copies the three string references from the source. A null argument throws
   * NullPointerException at the first getter call.
   */
  public AutomaticCardData(AutomaticCardData eCardData) {
    setTrack1(eCardData.getTrack1());
    setTrack2(eCardData.getTrack2());
    setTrack3(eCardData.getTrack3());
  }

  public void setTrack1(String track1) {
    this.track1 = track1;
  }

  public String getTrack1() {
    return track1;
  }

  public void setTrack2(String track2) {
    this.track2 = track2;
  }

  public String getTrack2() {
    return track2;
  }

  public void setTrack3(String track3) {
    this.track3 = track3;
  }

  public String getTrack3() {
    return track3;
  }

}
