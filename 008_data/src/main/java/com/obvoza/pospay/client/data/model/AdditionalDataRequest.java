/*
 * Server request built as a field-by-field copy of another ServerRequest, plus a transaction time
 * and a transaction id. The copy constructor reads each listed getter of the source and sets the
 * result on the new instance. getTransactionTime overrides the base accessor and returns the field
 * held here.
 */
package com.obvoza.pospay.client.data.model;

import java.util.Date;

/**
 * Request copying the data of another server request, together with the
 * transaction time and local transaction id.
 *
 */
public class AdditionalDataRequest extends ServerRequest {

	private Date transactionTime;
	private String txId;
	
	/**
	 * Leaves transactionTime and txId null.
	 */
	public AdditionalDataRequest() {
	}

	/**
	 * The source request must not be null, because its getters are called at once. Its id is not
	 * copied, so the new request starts without one.
	 */
	public AdditionalDataRequest(ServerRequest request, Date transactionTime, String txId) {
		this.setServiceName(request.getServiceName());
		this.setIssuerId(request.getIssuerId());
		this.setProcessingCode(request.getProcessingCode());
		this.setPosReference(request.getPosReference());
		this.setCashierRef(request.getCashierRef());
		this.setTrackData(request.getTrackData());
		this.setPinPadProfile(request.getPinPadProfile());
		this.setAuthCode(request.getAuthCode());
		this.setEntryMode(request.getEntryMode());
		this.setVerifyMethod(request.getVerifyMethod());
		this.setConditionCode(request.getConditionCode());
		this.setProcessStart(request.getProcessStart());
		this.setAmounts(request.getAmounts());
		this.setSession(request.getSession());
		this.setStan(request.getStan());
		this.setAcqId(request.getAcqId());
		this.setCurrency(request.getCurrency());
		this.setShiftNum(request.getShiftNum());
		this.setSecurityInfo(request.getSecurityInfo());
		this.setTransactionTime(transactionTime);
		this.setTxId(txId) ;
		this.setOfflineMode(request.getOfflineMode());
		this.setOfflineAttempts(request.getOfflineAttempts());
		this.setAdditionalDataItems(request.getAdditionalDataItems());
	}

	public void setTransactionTime(Date transactionTime) {
		this.transactionTime = transactionTime;
	}
	@Override
	public Date getTransactionTime() {
		return transactionTime;
	}

	public void setTxId(String txId) {
		this.txId = txId;
	}
	public String getTxId() {
		return txId;
	}
	

}
