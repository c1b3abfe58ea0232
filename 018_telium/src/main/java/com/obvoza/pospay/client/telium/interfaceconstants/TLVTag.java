package com.obvoza.pospay.client.telium.interfaceconstants;

import com.obvoza.pospay.client.telium.util.ByteHelper;

import org.jpos.tlv.TLVList;

/**
 * The TLV tags exchanged with the terminal. EMV data objects keep their EMV tag numbers, the
 * terminal interface's own fields use private tags (0xDFxx). The size is the value size in bytes:
 * the exact size for fixed size tags, and for variable size strings the room including the
 * trailing 0x00 (see TLVHelper).
 */
public enum TLVTag {

    // request fields
    TRANSACTION_TYPE(0xDF01, 1, true),
    /** 12 digits as BCD */
    TRANSACTION_ID(0xDF02, 6, true),
    /** The server request id, 8 byte long */
    ECHO_DATA(0xDF03, 8, true),
    /**
     * The amounts are four bytes, matching the int amounts the adapters pass.
     */
    AMOUNT_AUTHORIZED(0xDF04, 4, true),
    AMOUNT_CASHBACK(0xDF05, 4, true),
    AMOUNT_TIP(0xDF06, 4, true),
    AUTHORIZATION_CODE(0xDF07, 6, true),
    AUTHORIZATION_REFERENCE_NUMBER(0xDF08, 24, false),
    /**
     * This field is variable in size. Its 20 bytes include the trailing 0x00, and CompleteResponse
     * cuts the value at the first NUL.
     */
    PAN(0xDF09, 20, false),
    FORCED_ONLINE_OPTION(0xDF0A, 1, true),
    RECEIPT_PRINTING(0xDF0B, 1, true),
    MERCHANT_ID(0xDF0C, 8, true),
    TERMINAL_ID(0xDF0D, 7, true),
    ADDITIONAL_DATA(0xDF0E, 100, false),
    /** ISO 8583 field 48, additional data - private */
    ADDITIONAL_DATA_PRIVATE(0xDF0F, 999, false),
    CARD_TOKEN(0xDF10, 64, false),
    DUMP_FILE(0xDF11, 1, true),
    TCP_HOST(0xDF12, 64, false),
    /**
     * Two bytes hold ports 0 to 65535.
     */
    TCP_PORT(0xDF13, 2, true),
    ECR_TAG_TMS_TO_USE(0xDF14, 1, true),
    ECR_TAG_CARDHOLDER_LANG(0xDF15, 2, true),
    ECR_TAG_CARD_TYPE_DIALOG(0xDF16, 4, true),
    ECR_TAG_DISPLAY_MESSAGE(0xDF17, 256, false),
    ECR_TAG_MAX_INPUT_LENGTH(0xDF18, 4, true),
    ECR_TAG_DIALOG_INPUT(0xDF19, 64, false),

    // terminal requests and events
    EVENT_ID(0xDF20, 4, true),
    EVENT_TEXT(0xDF21, 256, false),
    VOICE_AUTH_PHONE_NUMBER(0xDF22, 32, false),
    CANCEL_RESPONSE(0xDF23, 1, true),

    // terminal properties
    SOFTWARE_VERSION_NAME(0xDF30, 32, false),
    SOFTWARE_CHANGESET(0xDF31, 32, false),
    SOFTWARE_DATE(0xDF32, 32, false),
    OS_SDK_VERSION(0xDF33, 32, false),
    SERIAL(0xDF34, 32, false),
    MODEL(0xDF35, 32, false),
    TERMINAL_DATE_TIME(0xDF36, 32, false),
    OFFLINE_COUNT(0xDF37, 4, true),
    OFFLINE_AMOUNT(0xDF38, 4, true),
    OFFLINE_DATE(0xDF39, 4, true),
    MOCKUP(0xDF3A, 1, true),
    CLESS_STATUS(0xDF3B, 32, false),

    // card data
    ISSUER_ID(0xDF40, 4, true),
    TRACK1(0xDF41, 80, false),
    TRACK2(0xDF42, 40, false),
    TRACK3(0xDF43, 108, false),
    MSISDN(0xDF44, 20, false),
    NFC_PDI(0xDF45, 64, false),
    /**
     * EMV tags share one list with the 0xDFxx tags and are looked up by id alone, so every id must
     * be distinct.
     */
    TRACK2_EQUIV(0x57, 40, false),
    /**
     * CompleteResponse hex-encodes this value, so a 7-byte AID becomes 14 lowercase hex
     * characters.
     */
    APPLICATION_ID(0x4F, 16, false),
    /**
     * These are three BCD bytes in YYMMDD form, six digits once hex-encoded.
     */
    APPLICATION_EXPIRY_DATE(0x5F24, 3, true),

    // complete response
    TRANSACTION_STATUS(0xDF50, 2, true),
    AUTHORIZATION_METHOD(0xDF51, 1, true),
    ID_METHOD(0xDF52, 1, true),
    ONLINE_INDICATOR(0xDF53, 1, true),
    CUSTOMER_IDENTITY_CHECK_REQUESTED(0xDF54, 1, true),
    AUTHORIZATION_RESPONSE_CODE(0xDF55, 2, true),
    ENTRY_MODE(0xDF56, 2, false),
    POS_ENTRY_MODE(0xDF57, 13, false),
    FALLBACK(0xDF58, 1, true),
    CONTACTLESS(0xDF59, 32, false),
    ACCOUNT_OPTION(0xDF5A, 2, true),
    BAX_VERSION_NUMBER(0xDF5B, 4, true),
    LOAR(0xDF5C, 4, true),
    TMS_UPDATE_STATUS(0xDF5D, 1, true),
    /** yyyyMMddHHmmss */
    TRANSACTION_DATE_TIME(0xDF5E, 14, true),
    /** ISO 8583 field 44, additional response data */
    ADDITIONAL_RESPONSE_DATA(0xDF5F, 99, false),
    APPLICATION_LABEL(0x50, 17, false),
    APPLICATION_EFFECTIVE_DATE(0x5F25, 3, true),
    PAN_SEQUENCE_NUMBER(0x5F34, 1, true),
    TERMINAL_VERIFICATION_RESULTS(0x95, 5, true),
    TRANSACTION_STATUS_INFORMATION(0x9B, 2, true),
    APPLICATION_CRYPTOGRAM(0x9F26, 8, true),
    CARD_VERIFICATION_RESULT(0x9F34, 3, true),
    /**
     * Declaration order is the order printableTlvList prints in, whatever order the terminal sent.
     */
    APPLICATION_TRANSACTION_COUNTER(0x9F36, 2, true);

    private final int id;
    private final int size;
    private final boolean fixedSize;

    TLVTag(final int id, final int size, final boolean fixedSize) {
        this.id = id;
        this.size = size;
        this.fixedSize = fixedSize;
    }

    public int getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public boolean isFixedSize() {
        return fixedSize;
    }

    /**
     * One line per known tag present in the list: name, tag number and value in hex.
     */
    public static String printableTlvList(TLVList tlv) {
        // Tags missing from this enum are never printed.
        StringBuilder sb = new StringBuilder("TLV:");
        for (TLVTag tag : values()) {
            byte[] value = tlv.getValue(tag.getId());
            if (value != null) {
                // toHexString drops leading zeros, so 0xDF01 prints as DF01 and 0x4F as 4F.
                sb.append("\n  ").append(tag).append(" (").append(Integer.toHexString(tag.getId()).toUpperCase())
                        .append("): ").append(ByteHelper.getBytesAsHexString(value));
            }
        }
        return sb.toString();
    }
}
