/*
 * Mutable holder for an acquirer's identifiers, name, session number, STAN and async-payments
 * flag, all filled through setters. Equality and hash code depend on acquirerId alone. Two
 * instances with different database ids but the same acquirerId therefore count as equal in sets
 * and maps.
 */
package com.obvoza.pospay.client.data.model;

/**
 * Representation of an acquirer with all identifiers required during data 
 * exchange initialization (ACMI).
 * 
 */
public class Acquirer {

	/**
	 * Database identifier whose meaning is set by the DataStore implementation; it plays no part
	 * in equals or hashCode.
	 */
	private Object id;
	
	private int acquirerId;
	private String acquirerName;
	private int acquirerMerchantId;
	private int acquirerTerminalId;
	private int acquirerMerchantAccount;
	private int acquirerPPPId;
	private int sessionNumber;
	private int stan;
	private boolean asyncPayments;

	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}

	public int getAcquirerId() {
		return acquirerId;
	}

	public void setAcquirerId(int acquirerId) {
		this.acquirerId = acquirerId;
	}

	public String getAcquirerName() {
		return acquirerName;
	}

	public void setAcquirerName(String acquirerName) {
		this.acquirerName = acquirerName;
	}

	public int getAcquirerMerchantId() {
		return acquirerMerchantId;
	}

	public void setAcquirerMerchantId(int acquirerMerchantId) {
		this.acquirerMerchantId = acquirerMerchantId;
	}

	public int getAcquirerTerminalId() {
		return acquirerTerminalId;
	}

	public void setAcquirerTerminalId(int acquirerTerminalId) {
		this.acquirerTerminalId = acquirerTerminalId;
	}

	public int getAcquirerMerchantAccount() {
		return acquirerMerchantAccount;
	}

	public void setAcquirerMerchantAccount(int acquirerMerchantAccount) {
		this.acquirerMerchantAccount = acquirerMerchantAccount;
	}

	public int getAcquirerPPPId() {
		return acquirerPPPId;
	}

	public void setAcquirerPPPId(int acquirerPPPId) {
		this.acquirerPPPId = acquirerPPPId;
	}

	public int getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(int sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

	public int getStan() {
		return stan;
	}

	public void setStan(int stan) {
		this.stan = stan;
	}

	public void setAsyncPayments(boolean asyncPayments) {
		this.asyncPayments = asyncPayments;
	}

	
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if ( !(other instanceof Acquirer) )
			return false;
		Acquirer acquirer = (Acquirer) other;
		// Only acquirerId is compared, so instances that differ in name, terminal, merchant,
		// session or STAN are still equal.
		if (acquirer.getAcquirerId() != getAcquirerId()) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The hash is 29 times acquirerId, so acquirerId 3 gives 87 and 0 gives 0. Equal
		// acquirerIds always give equal hashes, which matches equals, and large ids wrap on
		// overflow but stay consistent.
		int result = 29;
		result *= getAcquirerId();
		return result;
	}
}
