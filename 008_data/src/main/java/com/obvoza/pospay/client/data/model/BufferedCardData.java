/*
 * Collects card details as a mutable bean: a PAN, a card name, three track strings, a track
 * number, an AID, a track-2 equivalent, msisdn and nfc values, and two completeness flags. Setters
 * store values unchanged and getters return them as stored. isPopulated reports whether any of a
 * core subset of these fields is non-null, and toString prints every field.
 */
package com.obvoza.pospay.client.data.model;

import com.obvoza.pospay.client.Base;

public class BufferedCardData extends Base {

    private Object id;
    private String pan;
    private String cardName;
    private String track1;
    private String track2;
    private String track3;
    /**
     * Stays 0 until it is set, and nothing here ties it to which track strings are filled.
     */
    private int trackNumber;
    /**
     * Explicitly false, which is the same as the default. Nothing in this class derives either
     * flag from the stored track or chip fields, so only their setters change them.
     */
    private boolean allMagStripeDataReceived = false;
    private String aid;

    private String track2Equiv;
    private boolean allChipCardDataReceived = false;

    private String msisdn;
    private String nfc;

    public  void setId(Object id) {
        this.id = id;
    }
    public Object getId() {
        return id;
    }

    /**
     * Tests for null only, so an empty string still counts as present. track2Equiv, msisdn, nfc,
     * trackNumber and both flags are ignored. An instance with only msisdn set reports false, and
     * one with only aid set reports true.
     */
    public boolean isPopulated() {
        return pan != null || cardName != null || track1 != null || track2 != null || track3 != null || aid != null;
    }

    public void setPan(String plain) {
        pan = plain;
    }

    public String getPan() {
        return  pan;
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

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }
    
    public void setTrack2Equiv(String track2Equiv) {
        this.track2Equiv = track2Equiv;
    }

    public String getTrack2Equiv() {
        return track2Equiv;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardName() {
        return cardName;
    }
    public void setAllMagStripeDataReceived(boolean allMagStripeDataReceived) {
        this.allMagStripeDataReceived = allMagStripeDataReceived;
    }

    public boolean isAllMagStripeDataReceived() {
        return allMagStripeDataReceived;
    }

    public void setAllChipCardDataReceived(boolean allChipCardDataReceived) {
        this.allChipCardDataReceived = allChipCardDataReceived;
    }

    public boolean isAllChipCardDataReceived() {
        return allChipCardDataReceived;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setNfc(String nfc) {
        this.nfc = nfc;
    }

    public String getNfc() {
        return nfc;
    }

    /**
     * Concatenates the fields directly rather than through the getters, so each null prints as
     * null and the PAN and track strings appear exactly as stored.
     */
    @Override
    public String toString() {
        return "BufferedCardData [id=" + id + ", pan=" + pan + ", cardName=" + cardName + ", track1=" + track1 + ", track2=" + track2 + ", track3=" + track3
            + ", trackNumber=" + trackNumber + ", allMagStripeDataReceived=" + allMagStripeDataReceived + ", aid=" + aid + ", track2Equiv=" + track2Equiv
            + ", allChipCardDataReceived=" + allChipCardDataReceived + ", msisdn=" + msisdn + ", nfc=" + nfc + "]";
    }
}
