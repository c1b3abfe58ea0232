/*
 * JPA entity for one merchant terminal, stored in PUBLIC.MERCHANTS, holding its identifiers, name,
 * address, currency code and per-merchant transaction limits. Equality and hashing rest on the
 * merchantId and terminalId pair rather than on the generated key.
 */
package com.obvoza.pospay.client.data.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name="Merchant")
@Table(name="MERCHANTS", schema = "PUBLIC")
public class Merchant {
	/**
	 * The persistence provider fills this in, so it stays null until the entity is persisted;
	 * equals and hashCode ignore it.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private Long 	id;
	
	private int     merchantId;
	private int     terminalId;
	private int     organizationNumber;
	private String  name;
	private String  address;
	private int     currency; 
	private boolean  blocked;
	private int maxAccumulatedMagAmount = 100000000;
	private int maxNumberOfTransactions = 100000;
	private int maxNumberOfMagTransactions = 100000;

	public void setId(Long id){
		this.id = id;
	}

	public Long getId(){
		return id;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public int getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(int terminalId) {
		this.terminalId = terminalId;
	}

	public int getOrganizationNumber() {
		return organizationNumber;
	}

	public void setOrganizationNumber(int organizationNumber) {
		this.organizationNumber = organizationNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	@Deprecated
	public boolean isBlocked() {
		return blocked;
	}

	@Deprecated
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public int getMaxAccumulatedMagAmount() {
		return maxAccumulatedMagAmount;
	}

	public void setMaxAccumulatedMagAmount(int maxAccumulatedMagAmount) {
		this.maxAccumulatedMagAmount = maxAccumulatedMagAmount;
	}

	public int getMaxNumberOfTransactions() {
		return maxNumberOfTransactions;
	}

	public void setMaxNumberOfTransactions(int maxNumberOfTransactions) {
		this.maxNumberOfTransactions = maxNumberOfTransactions;
	}

	public int getMaxNumberOfMagTransactions() {
		return maxNumberOfMagTransactions;
	}

	public void setMaxNumberOfMagTransactions(int maxNumberOfMagTransactions) {
		this.maxNumberOfMagTransactions = maxNumberOfMagTransactions;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails instanceof and yields false; any Merchant is cast so the call goes
		// to the typed overload below.
		return o instanceof Merchant ? equals((Merchant)o) : false;
	}

	/**
	 * Throws NullPointerException when m is null, because m.merchantId is read directly. hashCode
	 * uses the same two fields, so equal merchants land in the same hash bucket.
	 */
	public boolean equals(Merchant m) {
		return m.merchantId == this.merchantId && m.terminalId == this.terminalId;
	}

	@Override
	public int hashCode() {
		// For example, merchantId 5 and terminalId 7 give 31*5+7 = 162; large ids wrap on int
		// overflow but still hash consistently.
		return 31 * merchantId + terminalId;
	}
	
	

}
