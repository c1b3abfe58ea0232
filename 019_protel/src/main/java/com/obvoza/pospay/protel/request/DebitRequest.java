/*
 * Maps a Debit element whose attributes are set directly on the fields through field access. The
 * subclasses for Authorisation, Credit and DebitWithAuthCode inherit these attributes.
 */
package com.obvoza.pospay.protel.request;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class that acts as a request object for a RequestDataPacket
 * 
 *
 */
@XmlRootElement(name="Debit")
@XmlAccessorType(XmlAccessType.FIELD)
public class DebitRequest extends Request {

    /**
     * Kept as text; nothing here parses or checks it as a number.
     */
    @XmlAttribute(name="Amount", required=true)
    private String amount;

    /**
     * Read and written through DateAdapter, which the package annotation registers, so the default
     * is yyyyMMdd.
     */
    @XmlAttribute(name="FinancialDay", required=true)
    private Date financialDay;

    @XmlAttribute(name="CardEncrypted", required=false)
    private String cardEncrypted;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return amount;
	}

	public void setFinancialDay(Date financialDay) {
		this.financialDay = financialDay;
	}

	public Date getFinancialDay() {
		return financialDay;
	}

	public void setCardEncrypted(String cardEncrypted) {
		this.cardEncrypted = cardEncrypted;
	}

	public String getCardEncrypted() {
		return cardEncrypted;
	}
	
}
