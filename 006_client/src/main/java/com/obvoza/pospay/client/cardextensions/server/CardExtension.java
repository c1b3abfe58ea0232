package com.obvoza.pospay.client.cardextensions.server;

import java.util.HashSet;
import java.util.Set;

/**
 * The card extension of one card issuer: the type definitions that tell how cards of that issuer
 * are recognised and handled.
 */
public class CardExtension {

	/** The value that is unique for each row in the database. */
	private Object id;
	/** The ID number of the card extension. */
	private int extensionId;
	/** The ID of the card issuer the extension belongs to. */
	private int issuerId;
	/** The description of the card extension. */
	private String description;
	/** The type definitions of the card extension. */
	private Set<TypeDefinition> typeDefinitions = new HashSet<TypeDefinition>();

	/**
	 * Protected no-argument constructor.
	 */
	protected CardExtension() {
		// Leaves both IDs at 0 and the description null; only subclasses and this package can call
		// it.
		super();
	}

	/**
	 * The constructor.
	 * @param extensionId The ID number of the card extension.
	 * @param issuerId The ID of the card issuer the extension belongs to.
	 * @param description The description of the card extension.
	 */
	public CardExtension(int extensionId, int issuerId, String description) {
		super();
		this.extensionId = extensionId;
		this.issuerId = issuerId;
		this.description = description;
	}

	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}

	public int getExtensionId() {
		return extensionId;
	}

	/**
	 * Returns the held set itself, so changes made through it change this extension.
	 */
	public Set<TypeDefinition> getTypeDefinitions() {
		return typeDefinitions;
	}

	/**
	 * Adds a type definition to the card extension.
	 * @param typeDefinition The type definition.
	 */
	public void addTypeDefinition(TypeDefinition typeDefinition) {
		// A type definition equal to one already held is not added again.
		typeDefinitions.add(typeDefinition);
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Only the extension ID is hashed: a TypeDefinition hashes its CardExtension, so the type
		// definitions must stay out of it.
		result = PRIME * result + extensionId;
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
		final CardExtension other = (CardExtension) obj;
		// Equality goes by extension ID only, matching hashCode; issuer and description are
		// ignored, so a set keeps one extension per ID.
		if (extensionId != other.extensionId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The type definitions are left out, since each of them prints this extension.
		return "CardExtension [extensionId=" + extensionId + ",issuerId=" + issuerId + ",description=" + description + "]";
	}
}
