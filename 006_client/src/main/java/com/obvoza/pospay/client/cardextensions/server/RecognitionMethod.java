package com.obvoza.pospay.client.cardextensions.server;

import java.util.Set;

/**
 * The RecognitionMethod class is the class used to define a recognition method.
 **/
public class RecognitionMethod {

	/** The value that is unique for each row in the database. */
	private Object id;
	/** The ID number for the recognition method. */
	private int recognitionMethodId;
	/** The description of the recognition method. */
	private String description;
	/** Is true if the recognition method defines recognition in a BIN range. Else false. */
	private boolean definedInBinRange;
	/** Is true if the recognition is defined by service code. Else false. */
	private boolean definedByServiceCode;
	/** Each recognition method can have one or more TrackPositionLengths */
	private Set<RecognitionTPL> TPLs;

	/**
	 * Protected no-argument constructor. The ID is 0, both flags are false, and description and
	 * TPLs are null.
	 */
	protected RecognitionMethod() {
		super();
	}

	/**
	 * The constructor.
	 * @param recognitionMethodId The ID number for the recognition method.
	 * @param description The description of the recognition method.
	 * @param definedInBinRange True if the recognition method defines recognition in a BIN range. Else false.
	 * @param definedByServiceCode True if the recognition is defined by service code. Else false.
	 */
	public RecognitionMethod(int recognitionMethodId, String description, boolean definedInBinRange, boolean definedByServiceCode) {
		// TPLs are not set here and stay null until setTPLs is called.
		super();
		setRecognitionMethodId(recognitionMethodId);
		setDescription(description);
		setDefinedInBinRange(definedInBinRange);
		setDefinedByServiceCode(definedByServiceCode);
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
	 * Gets the ID number for the recognition method.
	 * @return The ID number for the recognition method.
	 */
	public int getRecognitionMethodId() {
		return recognitionMethodId;
	}

	/**
	 * Sets the ID number for the recognition method.
	 * @param recognitionMethodId The ID number for the recognition method.
	 */
	public void setRecognitionMethodId(int recognitionMethodId) {
		this.recognitionMethodId = recognitionMethodId;
	}

	/**
	 * Gets the description of the recognition method.
	 * @return The description of the recognition method.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of the recognition method.
	 * @param description The description of the recognition method.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets whether the recognition method defines recognition in a BIN range.
	 * @return True if the recognition method defines recognition in a BIN range. Else false.
	 */
	public boolean isDefinedInBinRange() {
		return definedInBinRange;
	}

	/**
	 * Sets whether the recognition method defines recognition in a BIN range.
	 * @param definedInBinRange True if the recognition method defines recognition in a BIN range. Else false.
	 */
	public void setDefinedInBinRange(boolean definedInBinRange) {
		this.definedInBinRange = definedInBinRange;
	}

	/**
	 * Gets whether the recognition is defined by service code.
	 * @return True if the recognition is defined by service code. Else false.
	 */
	public boolean isDefinedByServiceCode() {
		return definedByServiceCode;
	}

	/**
	 * Sets whether the recognition is defined by service code.
	 * @param definedByServiceCode True if the recognition is defined by service code. Else false.
	 */
	public void setDefinedByServiceCode(boolean definedByServiceCode) {
		this.definedByServiceCode = definedByServiceCode;
	}

	/**
	 * Gets the set of track position lengths.
	 * @return The set of track position lengths.
	 */
	public Set<RecognitionTPL> getTPLs() {
		// Returns the stored set itself, which may be null, so changes made by the caller show
		// up in this object.
		return TPLs;
	}

	/**
	 * Sets the track position and lengths for this recognition method.
	 * @param TPLs The set of track position lengths.
	 */
	public void setTPLs(Set<RecognitionTPL> TPLs) {
		// Keeps the caller's set reference without copying it.
		this.TPLs = TPLs;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Only recognitionMethodId is hashed, matching equals. For example, ID 5 gives 31 * 1 + 5
		// = 36.
		result = PRIME * result + recognitionMethodId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// With getClass equality, an instance of a subclass never equals a plain
		// RecognitionMethod, even with the same ID.
		if (getClass() != obj.getClass())
			return false;
		final RecognitionMethod other = (RecognitionMethod) obj;
		if (recognitionMethodId != other.recognitionMethodId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuffer suffix = new StringBuffer();
		suffix.append("RecognitionMethod [");
		suffix.append("recognitionMethodId=" + recognitionMethodId);
		suffix.append(",description=" + description);
		suffix.append(",definedInBinRange=" + definedInBinRange);
		suffix.append(",definedByServiceCode=" + definedByServiceCode);
		// A null set prints "null".
		suffix.append(",TPLs=" + TPLs);
		suffix.append("]");

		return suffix.toString();
	}
}
