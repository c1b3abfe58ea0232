/*
 * Tracks offline transaction counters: a total count, a mag count and an accumulated mag amount,
 * each kept in a current and a latest copy, under an id of unspecified type. The class never
 * copies one set into the other; callers move values through the setters. equals compares every
 * field while hashCode uses only the id, which keeps the contract because equal objects always
 * share an id.
 */
package com.obvoza.pospay.client.data.model;

public class OfflineLimitationsData {

	/**
	 * Typed as Object; null is allowed and counts as equal only to another null id.
	 */
	private Object id;

	private int accumulatedMagAmount;
	private int numberOfflineTransactions;
	private int numberOfflineMagTransactions;
	
	private int latestAccumulatedMagAmount;
	private int latestNumberOfflineTransactions;
	private int latestNumberOfflineMagTransactions;

	public void setId(Object id) {
		this.id = id;
	}
	
	public Object getId() {
		return id;
	}

	public int getAccumulatedMagAmount() {
	    return accumulatedMagAmount;
	}
	public void setAccumulatedMagAmount(int accumulatedAmount) {
	    this.accumulatedMagAmount = accumulatedAmount;
	}
	public int getNumberOfflineTransactions() {
	    return numberOfflineTransactions;
	}
	public void setNumberOfflineTransactions(int numberOfflineTransactions) {
		this.numberOfflineTransactions = numberOfflineTransactions;
	}
	public int getNumberOfflineMagTransactions() {
	    return numberOfflineMagTransactions;
	}
	public void setNumberOfflineMagTransactions(int numberOfflineMagTransactions) {
		this.numberOfflineMagTransactions = numberOfflineMagTransactions;
	}
	public int getLatestAccumulatedMagAmount() {
		return latestAccumulatedMagAmount;
	}
	public void setLatestAccumulatedMagAmount(int latestAccumulatedMagAmount) {
		this.latestAccumulatedMagAmount = latestAccumulatedMagAmount;
	}
	public int getLatestNumberOfflineTransactions() {
		return latestNumberOfflineTransactions;
	}
	public void setLatestNumberOfflineTransactions(int latestNumberOfflineTransactions) {
		this.latestNumberOfflineTransactions = latestNumberOfflineTransactions;
	}
	public int getLatestNumberOfflineMagTransactions() {
		return latestNumberOfflineMagTransactions;
	}
	public void setLatestNumberOfflineMagTransactions(int latestNumberOfflineMagTransactions) {
		this.latestNumberOfflineMagTransactions = latestNumberOfflineMagTransactions;
	}
	
	 /**
	  * This casts and then calls the private equals(OfflineLimitationsData) overload, which
	  * compares the id and all current and latest counters. hashCode uses the id only.
	  */
	 @Override
	 public boolean equals(Object o) {
		    return o instanceof OfflineLimitationsData ? equals((OfflineLimitationsData)o) : false;
	 }

	 private boolean equals(OfflineLimitationsData other) {
		 // Null-safe id comparison: two null ids match, a null and a non-null id do not, otherwise
		 // the id's own equals decides.
		 return (id == null ? other.id == null : id.equals(other.id))
				 && accumulatedMagAmount == other.accumulatedMagAmount
				 && numberOfflineTransactions == other.numberOfflineTransactions
				 && numberOfflineMagTransactions == other.numberOfflineMagTransactions
				 && latestAccumulatedMagAmount == other.latestAccumulatedMagAmount
				 && latestNumberOfflineTransactions == other.latestNumberOfflineTransactions
				 && latestNumberOfflineMagTransactions == other.latestNumberOfflineMagTransactions;
	 }

	 @Override
	 public int hashCode() {
		 // Counters are left out, so updating a counter keeps the hash unchanged; changing the id
		 // of an instance already placed in a hash-based collection would leave it in the wrong
		 // bucket.
		 return id == null ? 0 : id.hashCode();
	 }
	 
	 @Override
	 public String toString() {
		 // For id 4, current counts 5 and 2 with mag amount 300, and latest values 1, 0 and 0, the
		 // result is "[id=4. (totNbr,magNbr,magAmo) Current: (5,2,300) Latest: (1,0,0)]".
		 StringBuffer buffer = new StringBuffer();
		 buffer.append("[");
		 
		 buffer.append("id=" + id);

		 buffer.append(". (totNbr,magNbr,magAmo) Current: (");
		 buffer.append(numberOfflineTransactions);
		 buffer.append("," + numberOfflineMagTransactions);
		 buffer.append("," + accumulatedMagAmount);
		 
		 buffer.append(") Latest: (");
		 buffer.append(latestNumberOfflineTransactions);
		 buffer.append("," + latestNumberOfflineMagTransactions);
		 buffer.append("," + latestAccumulatedMagAmount);
		 buffer.append(")");
		 
		 buffer.append("]");
		 return buffer.toString();
	 }
}
