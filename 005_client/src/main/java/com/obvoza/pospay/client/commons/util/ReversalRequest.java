/*
 * Extends a PosPayRequest with the amount of a previous transaction and an order id for a
 * reversal. The fields come either from explicit values or from a copy of an existing request.
 */
package com.obvoza.pospay.client.commons.util;

public class ReversalRequest extends PosPayRequest{
	private int previousAmount;
	private String orderId;
	
	
	public ReversalRequest(String posReference, String operatorId, int merchantId, int terminalId, int previousAmount, String orderId){
		// Only the reference, operator, merchant and terminal are passed on; every other base
		// field is given null.
		super(posReference, operatorId, null, null, merchantId, terminalId, null, null, null, null);
		this.previousAmount=previousAmount;
		this.orderId = orderId;
	}
	
	public ReversalRequest(int previousAmount, PosPayRequest ppReq, String orderId){
		// Takes the base fields from the given request instead of listing them.
		super(ppReq);
		this.previousAmount=previousAmount;
		this.orderId = orderId;
	}
	

	/**
	 * @return the previousAmount
	 */
	public int getPreviousAmount() {
		return previousAmount;
	}

	/**
	 * @param previousAmount the previousAmount to set
	 */
	public void setPreviousAmount(int previousAmount) {
		this.previousAmount = previousAmount;
	}
	
	public ReversalRequest()
	{
		
	}
	
}
