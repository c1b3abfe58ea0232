package no.pospay.common.additionaldata;

import no.pospay.common.additionaldata.exceptions.AdditionalDataException;

/**
 * Turns additional data (field 48) into its wire bytes and back; parse(format(data)) gives the
 * same data.
 */
public interface AdditionalDataFormat {

	/**
	 * Fails with AdditionalDataException when the data cannot be laid out as field 48 bytes.
	 */
	byte[] format(AdditionalData data) throws AdditionalDataException;

	/**
	 * @return the data, or null when the bytes are null or empty (no additional data)
	 */
	AdditionalData parse(byte[] data) throws AdditionalDataException;
}
