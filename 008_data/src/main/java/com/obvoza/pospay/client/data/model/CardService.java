/*
 * Describes one service an issuer offers, identified by a type string, with an enable mode, four
 * print rules for normal, offline, reversal and offline reversal cases, a maximum amount and
 * surcharge settings. Only the getters from getId through getOfflineReversalPrintRule carry
 * @XmlElement, so under XmlAccessType.NONE maxAmount and the surcharge fields stay out of the XML
 * form. Equality and hashing rest on type alone, which lets CardIssuer keep at most one service
 * per type in a hash-based set.
 */
package com.obvoza.pospay.client.data.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class CardService  {

	
	
	/**
	 * Takes no part in equals or hashCode.
	 */
	private Object id;
	
	/**
	 * Sole identity key; equals compares it exactly, while CardIssuer.getService trims it before
	 * matching.
	 */
	private String type;
	private int enableMode;
	private int printRule;
	private int offlinePrintRule;
	private int reversalPrintRule;
	private int offlineReversalPrintRule;
	private int maxAmount;
    private boolean surchargeEnabled;
    /**
     * The fee values are kept as strings; nothing here parses them, so their format is whatever
     * the caller stores.
     */
    private String surchargeFixedFee;
    private String surchargePercentageFee;
    private String surchargeMinFee;
    private String surchargeMaxFee;
    
	
	@XmlElement
	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}

	@XmlElement
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@XmlElement
	public int getEnableMode() {
		return enableMode;
	}

	public void setEnableMode(int enableMode) {
		this.enableMode = enableMode;
	}

	@XmlElement
	public int getPrintRule() {
		return printRule;
	}

	public void setPrintRule(int printRule) {
		this.printRule = printRule;
	}
	
	@XmlElement
	public int getOfflinePrintRule() {
		return offlinePrintRule;
	}

	public void setOfflinePrintRule(int offlinePrintRule) {
		this.offlinePrintRule = offlinePrintRule;
	}
	
	@XmlElement
	public int getReversalPrintRule() {
		return reversalPrintRule;
	}

	public void setReversalPrintRule(int reversalPrintRule) {
		this.reversalPrintRule = reversalPrintRule;
	}
	
	@XmlElement
	public int getOfflineReversalPrintRule() {
		return offlineReversalPrintRule;
	}

	public void setOfflineReversalPrintRule(int offlineReversalPrintRule) {
		this.offlineReversalPrintRule = offlineReversalPrintRule;
	}
	
	public int getMaxAmount() {
	    return maxAmount;
	}
	
	public void setMaxAmount(int maxAmount) {
	    this.maxAmount = maxAmount;
	}

    public boolean isSurchargeEnabled() {
        return surchargeEnabled;
    }

    public void setSurchargeEnabled(boolean surchargeEnabled) {
        this.surchargeEnabled = surchargeEnabled;
    }

    public String getSurchargeFixedFee() {
        return surchargeFixedFee;
    }

    public void setSurchargeFixedFee(String surchargeFixedFee) {
        this.surchargeFixedFee = surchargeFixedFee;
    }

    public String getSurchargePercentageFee() {
        return surchargePercentageFee;
    }

    public void setSurchargePercentageFee(String surchargePercentageFee) {
        this.surchargePercentageFee = surchargePercentageFee;
    }

    public String getSurchargeMinFee() {
        return surchargeMinFee;
    }

    public void setSurchargeMinFee(String surchargeMinFee) {
        this.surchargeMinFee = surchargeMinFee;
    }

    public String getSurchargeMaxFee() {
        return surchargeMaxFee;
    }

    public void setSurchargeMaxFee(String surchargeMaxFee) {
        this.surchargeMaxFee = surchargeMaxFee;
    }

	/**
	 * This overrides equals and hashCode, so equal services hash alike. Any change
	 * here must keep HashSet lookups in mind.
	 */
	@Override
	public boolean equals(Object o) {
		// Null and non-CardService arguments are unequal; a CardService goes to the typed overload
		// below.
		return o instanceof CardService ? equals((CardService)o) : false;
    }

	@Override
	public int hashCode() {
		// A null type hashes to 0, otherwise the String hash of type, matching equals which
		// compares type only.
		return type == null ? 0 : type.hashCode();
	}
	 
    /**
     * Public overload, so callers holding a CardService reference reach it directly. It compares
     * without trimming and case-sensitively, so "A" and "A " differ; both this.type and other must
     * be non-null.
     */
    public boolean equals(CardService other) {
    	return type.equals(other.type);
    }
}
