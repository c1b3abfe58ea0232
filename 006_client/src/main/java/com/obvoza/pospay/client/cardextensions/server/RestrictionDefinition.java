package com.obvoza.pospay.client.cardextensions.server;

/**
 * The RestrictionDefinition class is the class used to define which restriction table to use for a recognition method.
 **/
public class RestrictionDefinition {

	/** The value that is unique for each row in the database. */
	private Object id;
	/** The id number for the restriction definition. */
	private int restrictionDefinitionId;
	/** The recognition method for which to use this restriction definition. */
	private RecognitionMethod recognitionMethod;
	/** The restriction table that shall be used. */
	private RestrictionTable restrictionTable;
	/** The IDs of the restriction codes to use when restriction definition method is bit mask. */
	private String restrictionCodeMask;

	/**
	 * Protected no-argument constructor. The ID is 0, and the recognition method, table and code
	 * mask are null.
	 */
	protected RestrictionDefinition() {
		super();
	}

	/**
	 * The constructor.
	 * @param restrictionDefinitionId The id number for the restriction definition.
	 * @param recognitionMethod The recognition method for which to use this restriction definition.
	 * @param restrictionTable The restriction table that shall be used.
	 */
	public RestrictionDefinition(int restrictionDefinitionId, RecognitionMethod recognitionMethod, RestrictionTable restrictionTable) {
		// restrictionCodeMask is not a constructor argument and stays null until
		// setRestrictionCodeMask is called.
		super();
		setRestrictionDefinitionId(restrictionDefinitionId);
		setRecognitionMethod(recognitionMethod);
		setRestrictionTable(restrictionTable);
	}

	/**
	 * Gets the value that is unique for each row in the database.
	 * @return The value that is unique for each row in the database.
	 */
	public Object getId() {
		return id;
	}

	/**
	 * Sets the value that is unique for each row in the database.
	 * @param id The value that is unique for each row in the database.
	 */
	public void setId(Object id) {
		this.id = id;
	}

	/**
	 * Gets the id number for the restriction definition.
	 * @return The id number for the restriction definition.
	 */
	public int getRestrictionDefinitionId() {
		return restrictionDefinitionId;
	}

	/**
	 * Sets the id number for the restriction definition.
	 * @param restrictionDefinitionId The id number for the restriction definition.
	 */
	public void setRestrictionDefinitionId(int restrictionDefinitionId) {
		this.restrictionDefinitionId = restrictionDefinitionId;
	}

	/**
	 * Gets the recognition method for which to use this restriction definition.
	 * @return The recognition method.
	 */
	public RecognitionMethod getRecognitionMethod() {
		return recognitionMethod;
	}

	/**
	 * Sets the recognition method for which to use this restriction definition.
	 * @param recognitionMethod The recognition method.
	 */
	public void setRecognitionMethod(RecognitionMethod recognitionMethod) {
		this.recognitionMethod = recognitionMethod;
	}

	/**
	 * Gets the restriction table that shall be used.
	 * @return The restriction table.
	 */
	public RestrictionTable getRestrictionTable() {
		return restrictionTable;
	}

	/**
	 * Sets the restriction table that shall be used.
	 * @param restrictionTable The restriction table.
	 */
	public void setRestrictionTable(RestrictionTable restrictionTable) {
		this.restrictionTable = restrictionTable;
	}

	/**
	 * Gets the IDs of the restriction codes to use when restriction definition method is bit mask.
	 * @return The IDs of the restriction codes to use when restriction definition method is bit mask.
	 */
	public String getRestrictionCodeMask() {
		return restrictionCodeMask;
	}

	/**
	 * Sets the IDs of the restriction codes to use when restriction definition method is bit mask.
	 * @param restrictionCodeMask The IDs of the restriction codes to use when restriction definition method is bit mask.
	 */
	public void setRestrictionCodeMask(String restrictionCodeMask) {
		// The mask is kept as the given string, without any parsing or checking.
		this.restrictionCodeMask = restrictionCodeMask;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Only restrictionDefinitionId is hashed, matching equals. For example, ID 7 gives 31 * 1
		// + 7 = 38.
		result = PRIME * result + restrictionDefinitionId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// With getClass equality, subclass instances never equal a plain RestrictionDefinition.
		if (getClass() != obj.getClass())
			return false;
		final RestrictionDefinition other = (RestrictionDefinition) obj;
		if (restrictionDefinitionId != other.restrictionDefinitionId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuffer suffix = new StringBuffer();
		suffix.append("RestrictionDefinition [");
		suffix.append("restrictionDefinitionId=" + restrictionDefinitionId);
		// The nested objects print through their own toString. The recognition method's output
		// includes its TPLs array and flags; the table's output is only its ID.
		suffix.append(",recognitionMethod=" + recognitionMethod);
		suffix.append(",restrictionTable=" + restrictionTable);
		suffix.append(",restrictionCodeMask=" + restrictionCodeMask);
		suffix.append("]");

		return suffix.toString();
	}

}
