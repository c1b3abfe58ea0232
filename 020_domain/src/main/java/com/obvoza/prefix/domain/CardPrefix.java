/*
 * Maps a card number range, bounded by prefixStart and prefixStop, to its description, country,
 * account type, source and acquirer, stored in the card_prefix table. The named queries look
 * ranges up by id, by exact bounds, by overlap with a given range, and by a number lying strictly
 * inside a range; the last one only reaches prefixes that some card type lists. XML output carries
 * only the getters marked as elements, so the card type list stays out of it.
 */
package com.obvoza.prefix.domain;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@NamedQueries({
	// FindByInterval and FindByPan use strict bounds: for a range 400000 to 499999, a pan of
	// 450000 matches but 400000 or 499999 does not. FindByPartial returns stored ranges that hold
	// exactly one of the given bounds strictly inside with the other outside, plus a range with
	// identical bounds. Sorting by prefixStop-prefixStart puts the narrowest range first, and
	// FindByPan joins through card types, so a prefix linked to two types comes back twice.
	@NamedQuery(name = "CardPrefix_FindById", query = "SELECT t FROM CardPrefix t where t.id = :id "),
	@NamedQuery(name = "CardPrefix_FindByRange", query = "select cp from CardPrefix as cp where cp.prefixStart = :start and cp.prefixStop = :stop order by cp.prefixStop-cp.prefixStart"),
	@NamedQuery(name = "CardPrefix_FindByInterval", query = "SELECT t FROM CardPrefix t WHERE t.prefixStart < :pan AND t.prefixStop > :pan"),
	@NamedQuery(name = "CardPrefix_FindByPartial", query = "SELECT t FROM CardPrefix t WHERE ( ( (t.prefixStart < :start) AND (t.prefixStop > :start) ) AND ( (t.prefixStart > :stop) OR  (t.prefixStop < :stop) ) ) OR ( ( (t.prefixStart > :start) OR  (t.prefixStop < :start) ) AND ( (t.prefixStart < :stop) AND (t.prefixStop > :stop) ) ) OR ( (t.prefixStart = :start) AND (t.prefixStop = :stop) )"),
	@NamedQuery( name = "CardPrefix_FindByPan", query = "SELECT cp FROM CardType ct JOIN ct.prefixes as cp WHERE :pan > cp.prefixStart and :pan < cp.prefixStop order by cp.prefixStop-cp.prefixStart")
	} )
@Table(name = "card_prefix")
@Access(AccessType.FIELD)
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class CardPrefix implements Serializable {
	private static final long serialVersionUID = 1L;
	// Generated on first save, so a new instance reads 0 until it is stored.
	@Id @GeneratedValue
	private long id;
	@Column(name = "PREFIX_START", nullable = false)
	private long prefixStart;
	@Column(name = "PREFIX_STOP", nullable = false)
	private long prefixStop;
	@Column(nullable = false, length = 64)
	private String description;
	@Column(nullable = false, length = 3)
	private String country;
	@Column(name = "ACCOUNT_TYPE", nullable = false)
	private int accountType;
	// This side is the inverse of CardType.prefixes, which owns the CARD_TYPE_PREFIXES join table,
	// so the link is written only from the card type side.
	@ManyToMany(fetch = FetchType.LAZY, mappedBy = "prefixes")
	private List<CardType> cardTypes;
	@Column(nullable = false)
	private int source;
	// Acquirer is the only optional column here; description and country are not-null, so a null
	// in either fails the insert.
	@Column(nullable = true)
	private String acquirer;

	public void setId(long id) {
		this.id = id;
	}

	public void setPrefixStart(long prefixStart) {
		this.prefixStart = prefixStart;
	}

	public void setPrefixStop(long prefixStop) {
		this.prefixStop = prefixStop;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setCardTypes(List<CardType> cardTypes) {
		this.cardTypes = cardTypes;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setAcquirer(String acquirer) {
		this.acquirer = acquirer;
	}

	@Id @GeneratedValue
	@XmlElement
	public long getId() {
		return id;
	}

	@XmlElement
	public long getPrefixStart() {
		return prefixStart;
	}

	@XmlElement
	public long getPrefixStop() {
		return prefixStop;
	}

	@XmlElement
	public String getDescription() {
		return description;
	}

	@XmlElement
	public String getCountry() {
		return country;
	}

	@XmlElement
	public int getAccountType() {
		return accountType;
	}

	public List<CardType> getCardTypes() {
		return cardTypes;
	}
	
	@XmlElement
	public int getSource() {
		return source;
	}
	
	@XmlElement
	public String getAcquirer() {
		return acquirer;
	}

	// Leaves out source, acquirer and cardTypes, so printing never loads the lazy card type list.
	@Override
	public String toString() {
		return String
				.format("CardPrefix [accountType=%s, country=%s, description=%s, id=%s, prefixStart=%s, prefixStop=%s]",
						accountType, country, description, id, prefixStart,
						prefixStop);
	}

}
