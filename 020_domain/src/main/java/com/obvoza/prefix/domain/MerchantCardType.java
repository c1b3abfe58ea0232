/*
 * Records that a merchant, known by its numeric id, accepts a given card type, and the unique
 * constraint allows one row per merchant and card type pair. CardType's merchant-and-pan query
 * joins through these rows to limit a card number lookup to that merchant's types. The two named
 * queries here find rows by card type alone or by card type with a merchant id.
 */
package com.obvoza.prefix.domain;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@NamedQueries({
	@NamedQuery(name = "MerchantCardType_FindByCardType", query = "SELECT t FROM MerchantCardType t where t.cardType = :type "),
	@NamedQuery(name = "MerchantCardType_FindByCardTypeAndMerchantId", query = "SELECT t FROM MerchantCardType t where t.cardType = :type and t.merchantId = :id")
} )
@Table(name = "merchant_card_type", uniqueConstraints={@UniqueConstraint(columnNames={"MERCHANT_ID", "CARD_TYPE"})})
@Access(AccessType.FIELD)
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class MerchantCardType implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id @GeneratedValue
	private long id;
	@Column(nullable = false, name = "MERCHANT_ID" )
	private int merchantId;
	// Required, so a row cannot be saved without a card type; the CARD_TYPE column holds the card
	// type's key.
	@ManyToOne(optional = false)
	@JoinColumn( name = "CARD_TYPE" )
	private CardType cardType;
	
	public void setId(long id) {
		this.id = id;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	@XmlElement
	public long getId() {
		return id;
	}

	@XmlElement
	public int getMerchantId() {
		return merchantId;
	}

	@XmlElement
	public CardType getCardType() {
		return cardType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((cardType == null) ? 0 : cardType.hashCode());
		result = prime * result + merchantId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MerchantCardType other = (MerchantCardType) obj;
		if (cardType == null) {
			if (other.cardType != null)
				return false;
		} else if (!cardType.equals(other.cardType))
			return false;
		if (merchantId != other.merchantId)
			return false;
		return true;
	}

}
