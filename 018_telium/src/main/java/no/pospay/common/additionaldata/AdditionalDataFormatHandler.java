/*
 * Writes an AdditionalData object as text and reads it back. format writes the version, then each
 * subfield in id order through the put overloads, which skip unset values and prefix each value
 * with its id and length. Products are first formatted into their own subfield text, then nested
 * as one subfield each. parse splits the text with subfields and maps each id to a setter, going
 * through parseProduct for product subfields. A malformed header, a bad value or an unknown id
 * ends in an AdditionalDataException.
 */
package no.pospay.common.additionaldata;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import no.pospay.common.additionaldata.exceptions.AdditionalDataException;

/**
 * Field 48 layout: the version in two digits, then subfields, each a two digit id, a three digit
 * length and the value as ISO-8859-1 text. Numbers are decimal, flags "1"/"0", enumerations their
 * constant name. Each product is one subfield whose value holds the product's own subfields in the
 * same layout. Values that are not set are left out.
 */
public class AdditionalDataFormatHandler implements AdditionalDataFormat {

	/**
	 * Subfield ids, written as two digits, so they must stay within 0-99.
	 */
	private static final int MERCHANT_ID = 1;
	private static final int TERMINAL_ID = 2;
	private static final int ACQUIRER_ID = 3;
	private static final int ISSUER_ID = 4;
	private static final int OPERATOR_ID = 5;
	private static final int SHIFT_ID = 6;
	private static final int TERMINAL_REF = 7;
	private static final int VAT = 8;
	private static final int TIP_AMOUNT = 9;
	private static final int CASHBACK_AMOUNT = 10;
	private static final int AUTHORIZATION_REFERENCE_NUMBER = 11;
	private static final int RETRIEVAL_REFERENCE_NUMBER = 12;
	private static final int CARD_TOKEN = 13;
	private static final int OVERRIDE_TRANSACTION_TYPE = 14;
	private static final int UNIVERSAL_PRODUCT_CODE = 15;
	private static final int TERMINAL_VERSION = 16;
	private static final int INITIAL_RECURRING = 17;
	private static final int GAMBLING_TRANSACTION = 18;
	private static final int MILEAGE = 19;
	private static final int DRIVER_ID = 20;
	private static final int VEHICLE_ID = 21;
	private static final int VEHICLE_ID_ENTRY_MODE = 22;
	private static final int SECOND_CARD_TRACK2 = 23;
	private static final int BONUS_CARD_PAN = 24;
	private static final int CARD_TYPE_CODE = 25;
	private static final int SERVICE_LEVEL = 26;
	private static final int NUM_PRODUCTS = 27;
	private static final int PRODUCT = 28;
	private static final int HAS_OFFLINE_ADDITIONAL_DATA = 29;
	private static final int HOST_RESPONDER_CODE = 30;
	private static final int PRODUCTS_ALLOWED = 31;

	/**
	 * Product subfield ids apply only inside a product's value, so they can reuse 1-7 without
	 * clashing with the outer ids.
	 */
	private static final int PRODUCT_GROUP_CODE = 1;
	private static final int UNIT_OF_MEASURE = 2;
	private static final int QUANTITY = 3;
	private static final int UNIT_PRICE = 4;
	private static final int AMOUNT = 5;
	private static final int TAX_INFO = 6;
	private static final int ADDITIONAL_PRODUCT_CODE = 7;

	/**
	 * The largest length a three digit length field can hold.
	 */
	private static final int MAX_LENGTH = 999;

	@Override
	public byte[] format(AdditionalData data) throws AdditionalDataException {
		// The version must fit in two digits: 7 is written "07", while 100 would take three
		// characters and shift every subfield header after it.
		if (data.getVersion() < 0 || data.getVersion() > 99) {
			throw new AdditionalDataException("Version out of range: " + data.getVersion());
		}
		StringBuilder out = new StringBuilder(digits(data.getVersion(), 2));
		// int getters pick the long overload of put, so a zero number is left out; for example,
		// merchant id 1234 is written as "01", then "004", then "1234".
		put(out, MERCHANT_ID, data.getMerchantId());
		put(out, TERMINAL_ID, data.getTerminalId());
		put(out, ACQUIRER_ID, data.getAcquirerId());
		put(out, ISSUER_ID, data.getIssuerId());
		put(out, OPERATOR_ID, data.getOperatorId());
		put(out, SHIFT_ID, data.getShiftId());
		put(out, TERMINAL_REF, data.getTerminalRef());
		put(out, VAT, data.getVat());
		put(out, TIP_AMOUNT, data.getTipAmount());
		put(out, CASHBACK_AMOUNT, data.getCashBackAmount());
		put(out, AUTHORIZATION_REFERENCE_NUMBER, data.getAuthorizationReferenceNumber());
		put(out, RETRIEVAL_REFERENCE_NUMBER, data.getRetrievalReferenceNumber());
		put(out, CARD_TOKEN, data.getCardToken());
		put(out, OVERRIDE_TRANSACTION_TYPE, data.getOverrideTransactionType());
		put(out, UNIVERSAL_PRODUCT_CODE, data.getUniversalProductCode());
		put(out, TERMINAL_VERSION, data.getTerminalVersion());
		// Flags are passed as TRUE or null, so false is never written.
		put(out, INITIAL_RECURRING, data.isInitialRecurring() ? Boolean.TRUE : null);
		put(out, GAMBLING_TRANSACTION, data.isGamblingTransaction() ? Boolean.TRUE : null);
		put(out, MILEAGE, data.getMileage());
		put(out, DRIVER_ID, data.getDriverId());
		put(out, VEHICLE_ID, data.getVehicleId());
		put(out, VEHICLE_ID_ENTRY_MODE, data.getVehicleIDEntryMode());
		put(out, SECOND_CARD_TRACK2, data.getSecondCardTrack2());
		put(out, BONUS_CARD_PAN, data.getBonusCardPan());
		put(out, CARD_TYPE_CODE, data.getCardTypeCode());
		put(out, SERVICE_LEVEL, data.getServiceLevel());
		put(out, NUM_PRODUCTS, data.getNumProducts());
		// Each product becomes its own subfield 28, in list order; a null or empty list writes
		// none. NUM_PRODUCTS is written separately and is not checked against the list.
		if (data.getProducts() != null) {
			for (Product product : data.getProducts()) {
				put(out, PRODUCT, formatProduct(product));
			}
		}
		put(out, HAS_OFFLINE_ADDITIONAL_DATA, data.getHasOfflineAdditionalData());
		put(out, HOST_RESPONDER_CODE, data.getHostResponderCode());
		put(out, PRODUCTS_ALLOWED, data.getProductsAllowed());
		// ISO-8859-1 maps each char to one byte, so the three digit lengths, counted in chars,
		// also count bytes; getBytes replaces a char outside that set with '?'.
		return out.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Returns the product's inner subfields as text, which format wraps as one outer subfield, so
	 * the whole product must also fit within 999 characters.
	 */
	private String formatProduct(Product product) throws AdditionalDataException {
		StringBuilder out = new StringBuilder();
		put(out, PRODUCT_GROUP_CODE, product.getProductGroupCode());
		put(out, UNIT_OF_MEASURE, product.getUnitOfMeasure());
		put(out, QUANTITY, product.getQuantity());
		put(out, UNIT_PRICE, product.getUnitPrice());
		put(out, AMOUNT, product.getAmount());
		// A tax info char of 0 means unset and is left out; any other char is boxed so that the
		// Object overload writes it as one character.
		put(out, TAX_INFO, product.getTaxInfo() == 0 ? null : Character.valueOf(product.getTaxInfo()));
		put(out, ADDITIONAL_PRODUCT_CODE, product.getAdditionalProductCode());
		return out.toString();
	}

	@Override
	public AdditionalData parse(byte[] bytes) throws AdditionalDataException {
		// Null or empty bytes mean no additional data and give null rather than an exception.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		// The two version digits are the only required part: "07" alone is valid data with version
		// 7 and no subfields.
		if (text.length() < 2) {
			throw new AdditionalDataException("Additional data too short");
		}
		try {
			AdditionalData data = new AdditionalData(number(text.substring(0, 2)));
			for (String[] field : subfields(text.substring(2))) {
				String value = field[1];
				// Subfields may come in any order. A repeated id overwrites the earlier value,
				// except products, which accumulate.
				switch (number(field[0])) {
				case MERCHANT_ID: data.setMerchantId(Integer.parseInt(value)); break;
				case TERMINAL_ID: data.setTerminalId(Integer.parseInt(value)); break;
				case ACQUIRER_ID: data.setAcquirerId(Integer.parseInt(value)); break;
				case ISSUER_ID: data.setIssuerId(Integer.parseInt(value)); break;
				case OPERATOR_ID: data.setOperatorId(value); break;
				case SHIFT_ID: data.setShiftId(Integer.parseInt(value)); break;
				case TERMINAL_REF: data.setTerminalRef(value); break;
				case VAT: data.setVat(Integer.parseInt(value)); break;
				case TIP_AMOUNT: data.setTipAmount(Integer.parseInt(value)); break;
				case CASHBACK_AMOUNT: data.setCashBackAmount(Integer.parseInt(value)); break;
				// Long.valueOf gives a non-null reference number whenever the subfield is present,
				// even for "0".
				case AUTHORIZATION_REFERENCE_NUMBER: data.setAuthorizationReferenceNumber(Long.valueOf(value)); break;
				case RETRIEVAL_REFERENCE_NUMBER: data.setRetrievalReferenceNumber(value); break;
				case CARD_TOKEN: data.setCardToken(value); break;
				case OVERRIDE_TRANSACTION_TYPE:
					data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.valueOf(value));
					break;
				case UNIVERSAL_PRODUCT_CODE: data.setUniversalProductCode(value); break;
				case TERMINAL_VERSION: data.setTerminalVersion(value); break;
				case INITIAL_RECURRING: data.setInitialRecurring(flag(value)); break;
				case GAMBLING_TRANSACTION: data.setGamblingTransaction(flag(value)); break;
				case MILEAGE: data.setMileage(Integer.parseInt(value)); break;
				case DRIVER_ID: data.setDriverId(value); break;
				case VEHICLE_ID: data.setVehicleId(value); break;
				case VEHICLE_ID_ENTRY_MODE:
					data.setVehicleIDEntryMode(AdditionalData.VehicleIdentityEntryMode.valueOf(value));
					break;
				case SECOND_CARD_TRACK2: data.setSecondCardTrack2(value); break;
				case BONUS_CARD_PAN: data.setBonusCardPan(value); break;
				case CARD_TYPE_CODE: data.setCardTypeCode(value); break;
				case SERVICE_LEVEL: data.setServiceLevel(AdditionalData.ServiceLevel.valueOf(value)); break;
				case NUM_PRODUCTS: data.setNumProducts(Integer.parseInt(value)); break;
				case PRODUCT:
					if (data.getProducts() == null) {
						data.setProducts(new ArrayList<Product>());
					}
					data.getProducts().add(parseProduct(value));
					break;
				case HAS_OFFLINE_ADDITIONAL_DATA: data.setHasOfflineAdditionalData(flag(value)); break;
				case HOST_RESPONDER_CODE: data.setHostResponderCode(single(value)); break;
				case PRODUCTS_ALLOWED: data.setProductsAllowed(value); break;
				// An id outside the known set rejects the whole data rather than being skipped.
				default:
					throw new AdditionalDataException("Unknown additional data subfield " + field[0]);
				}
			}
			return data;
		} catch (IllegalArgumentException e) {
			// NumberFormatException is one of these
			throw new AdditionalDataException("Invalid additional data value", e);
		}
	}

	/**
	 * Uses the same scheme on the product's value text; parse calls it inside its try, so a
	 * NumberFormatException or an unknown enum name here is wrapped there as well.
	 */
	private Product parseProduct(String text) throws AdditionalDataException {
		Product product = new Product();
		for (String[] field : subfields(text)) {
			String value = field[1];
			switch (number(field[0])) {
			case PRODUCT_GROUP_CODE: product.setProductGroupCode(Integer.parseInt(value)); break;
			case UNIT_OF_MEASURE: product.setUnitOfMeasure(Product.MeasureUnit.valueOf(value)); break;
			case QUANTITY: product.setQuantity(Double.parseDouble(value)); break;
			case UNIT_PRICE: product.setUnitPrice(Double.parseDouble(value)); break;
			case AMOUNT: product.setAmount(Double.parseDouble(value)); break;
			case TAX_INFO: product.setTaxInfo(single(value)); break;
			case ADDITIONAL_PRODUCT_CODE: product.setAdditionalProductCode(Long.parseLong(value)); break;
			default:
				throw new AdditionalDataException("Unknown product subfield " + field[0]);
			}
		}
		return product;
	}

	/**
	 * Splits text into {id, value} pairs.
	 */
	private List<String[]> subfields(String text) throws AdditionalDataException {
		// For "01004123402001X": id "01", length 4, value "1234"; then id "02", length 1, value
		// "X"; pos then equals the text length and the loop stops.
		List<String[]> fields = new ArrayList<String[]>();
		int pos = 0;
		while (pos < text.length()) {
			// Each header needs five chars (two for the id, three for the length); fewer left at
			// the end is a truncation, not padding.
			if (pos + 5 > text.length()) {
				throw new AdditionalDataException("Truncated subfield header at " + pos);
			}
			String id = text.substring(pos, pos + 2);
			int length = number(text.substring(pos + 2, pos + 5));
			pos += 5;
			// A length that runs past the end is rejected instead of being cut short, so no value
			// is ever shortened silently.
			if (pos + length > text.length()) {
				throw new AdditionalDataException("Truncated value of subfield " + id);
			}
			fields.add(new String[] { id, text.substring(pos, pos + length) });
			pos += length;
		}
		return fields;
	}

	/**
	 * Zero is the unset marker for numbers, so a real zero cannot be sent through this overload.
	 */
	private void put(StringBuilder out, int id, long value) throws AdditionalDataException {
		if (value != 0) {
			put(out, id, Long.toString(value));
		}
	}

	/**
	 * Zero is left out; other values are written with Double.toString, for example 2.5 as "2.5"
	 * and 10 as "10.0".
	 */
	private void put(StringBuilder out, int id, double value) throws AdditionalDataException {
		if (value != 0) {
			put(out, id, Double.toString(value));
		}
	}

	/**
	 * Boolean becomes "1" or "0", an enum its name(), anything else toString(). Long and Character
	 * values reach this overload too, because only primitive arguments pick the long and double
	 * overloads.
	 */
	private void put(StringBuilder out, int id, Object value) throws AdditionalDataException {
		if (value == null) {
			return;
		}
		String text;
		if (value instanceof Boolean) {
			text = ((Boolean) value).booleanValue() ? "1" : "0";
		} else if (value instanceof Enum) {
			text = ((Enum<?>) value).name();
		} else {
			text = value.toString();
		}
		// The length is checked in chars, which equals the byte count under ISO-8859-1.
		if (text.length() > MAX_LENGTH) {
			throw new AdditionalDataException("Value of subfield " + id + " longer than " + MAX_LENGTH);
		}
		out.append(digits(id, 2)).append(digits(text.length(), 3)).append(text);
	}

	/**
	 * Left-pads with zeros but never truncates: digits(5, 2) gives "05", while digits(123, 2)
	 * stays "123". Callers keep values in range through the version check, MAX_LENGTH and ids
	 * below 100.
	 */
	private static String digits(int value, int size) {
		StringBuilder text = new StringBuilder(Integer.toString(value));
		while (text.length() < size) {
			text.insert(0, '0');
		}
		return text.toString();
	}

	/**
	 * Each char is checked before parseInt, so a sign such as "+1" or "-1", which parseInt would
	 * accept, is rejected.
	 */
	private static int number(String digits) throws AdditionalDataException {
		for (int i = 0; i < digits.length(); i++) {
			if (!Character.isDigit(digits.charAt(i))) {
				throw new AdditionalDataException("Not a number: " + digits);
			}
		}
		return Integer.parseInt(digits);
	}

	/**
	 * Strict: only "1" and "0" are accepted, not "true" or "false".
	 */
	private static boolean flag(String value) throws AdditionalDataException {
		if (!value.equals("1") && !value.equals("0")) {
			throw new AdditionalDataException("Not a flag: " + value);
		}
		return value.equals("1");
	}

	/**
	 * Accepts exactly one character; an empty value is rejected as well.
	 */
	private static char single(String value) throws AdditionalDataException {
		if (value.length() != 1) {
			throw new AdditionalDataException("Not a single character: " + value);
		}
		return value.charAt(0);
	}
}
