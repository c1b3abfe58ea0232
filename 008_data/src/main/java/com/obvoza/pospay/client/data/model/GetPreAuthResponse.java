/*
 * Carries one pre-authorization as the server reports it: reference number, date, tip and total
 * amounts, PAN, host, merchant and terminal identifiers, currency, authorization code, offline
 * flag and state, along with the status code and text held by ServerResponse. The constructor
 * takes every field at once, with the status pair last, and each field also has its own setter.
 * Accessor names follow the field names as spelled, such as getMerhcant and getTotalamount.
 */
package com.obvoza.pospay.client.data.model;

public class GetPreAuthResponse extends ServerResponse {

    private String refNum;                  // Txn identifier
	private String date;                    // The date of txn
	/**
	 * Tip and total are separate strings; nothing here derives one from the other, checks their
	 * format or checks that the tip fits within the total.
	 */
	private String tipAmount;               // The tip amount
    private String totalamount;             // Total amount
	/**
	 * Stored exactly as passed in; this class applies no masking to the PAN.
	 */
	private String pan;                     // Primary Account Number

    private int host;
	private String merhcant;                // Merchant identifier
	private String terminal;                // Terminal identifier
	private int currency;                   // Currency

	private String authCode;
    private boolean offline;
	private int state;
	
    public GetPreAuthResponse(String refNum, String date, String tipAmount, String totalamount, String pan, int host,
            String merhcant, String terminal, int currency, String authCode, boolean offline, int state,
            int statusCode, String statusText) {
        // super runs first, as Java requires; statusCode and statusText go to ServerResponse while
        // the other twelve arguments fill this class's fields.
        super(statusCode, statusText);
        this.refNum = refNum;
        this.date = date;
        this.tipAmount = tipAmount;
        this.totalamount = totalamount;
        this.pan = pan;
        this.host = host;
        this.merhcant = merhcant;
        this.terminal = terminal;
        this.currency = currency;
        this.authCode = authCode;
        this.offline = offline;
        this.state = state;
    }

    public String getRefNum() {
        return refNum;
    }

    public void setRefNum(String refNum) {
        this.refNum = refNum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public int getHost() {
        return host;
    }

    public void setHost(int host) {
        this.host = host;
    }

    public String getMerhcant() {
        return merhcant;
    }

    public void setMerhcant(String merhcant) {
        this.merhcant = merhcant;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

	
}
