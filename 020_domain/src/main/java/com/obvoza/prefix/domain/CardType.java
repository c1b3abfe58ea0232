/*
 * Describes a card type, identified by a unique typeId and a name, that owns the many-to-many link
 * to its card prefixes through the CARD_TYPE_PREFIXES join table. Its named queries resolve a card
 * number to the types and prefixes whose range holds it strictly, narrowest range first. One of
 * them limits this to the types a merchant has through MerchantCardType. Equality uses name and
 * typeId rather than the generated id, so an unsaved instance can equal a stored one.
 */
package com.obvoza.prefix.domain;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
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
	@NamedQuery(name = "CardType_FindByTypeId", query = "SELECT t FROM CardType t where t.typeId = :typeId "),
	@NamedQuery(name = "CardType_FindById", query = "SELECT t FROM CardType t where t.id = :id "),
	@NamedQuery(name = "CardType_FindByName", query = "SELECT t FROM CardType t where t.name = :name "),
	@NamedQuery(name = "CardType_FindCardTypeAndPrefixByMerchantAndPan", query = "select ct, cp from MerchantCardType mct join mct.cardType as ct join ct.prefixes as cp where mct.merchantId=:merchantId and :pan > cp.prefixStart and :pan < cp.prefixStop order by cp.prefixStop-cp.prefixStart"),
	@NamedQuery(name="CardType_FindByPan", query = "SELECT ct FROM CardType ct join ct.prefixes as cp WHERE :pan > cp.prefixStart AND :pan < cp.prefixStop order by cp.prefixStop-cp.prefixStart"),
	@NamedQuery(name = "CardType_FindCardTypeAndPrefixByPan", query = "select ct, cp from CardType ct join ct.prefixes as cp where :pan > cp.prefixStart and :pan < cp.prefixStop order by cp.prefixStop-cp.prefixStart")
} )
@Table(name = "card_type", uniqueConstraints={@UniqueConstraint(columnNames="TYPE_ID")})
@Access(AccessType.FIELD)
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class CardType implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id @GeneratedValue
	private long id;
	@Column(name = "TYPE_ID", nullable = false)
	private int typeId;
	@Column(nullable = false, length = 32)
	private String name;
	// Left out of XML output, since neither the field nor its getter is marked as an element.
	@ManyToMany
	@JoinTable(name = "CARD_TYPE_PREFIXES", 
			joinColumns = { @JoinColumn(name = "CARD_TYPES", nullable = false) }, 
			inverseJoinColumns = { @JoinColumn(name = "PREFIXES", nullable = false) })
	List<CardPrefix> prefixes;

	// Takes a boxed Long, so passing null throws NullPointerException on unboxing.
	public void setId(Long id) {
		this.id = id;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setPrefixes(List<CardPrefix> prefixes) {
		this.prefixes = prefixes;
	}

	@XmlElement
	public long getId() {
		return id;
	}

	@XmlElement
	public int getTypeId() {
		return typeId;
	}

	@XmlElement
	public String getName() {
		return name;
	}
	
	public List<CardPrefix> getPrefixes() {
		return prefixes;
	}
	
	// Creates the list on first use; adding the same prefix twice stores it twice.
	public void addPrefix( CardPrefix prefix ) {
		if( prefixes == null ) {
			prefixes = new LinkedList<CardPrefix>();
		}
		prefixes.add( prefix );
	}
	
	// CardPrefix does not override equals, so contains and remove match by reference, not by equal
	// bounds.
	public void removePrefix( CardPrefix prefix ) {
		if( prefixes != null && prefixes.contains( prefix ) )
			prefixes.remove( prefix );
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + typeId;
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
		CardType other = (CardType) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (typeId != other.typeId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.format("CardType [id=%s, name=%s, typeId=%s]", id, name,
				typeId);
	}
}
