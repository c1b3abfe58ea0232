package no.pospay.common.additionaldata.exceptions;

/**
 * Thrown when additional data (field 48) cannot be built or read.
 */
public class AdditionalDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public AdditionalDataException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, for example the NumberFormatException from a bad value.
	 */
	public AdditionalDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
