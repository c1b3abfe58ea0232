/*
 * Maps each input type constant to a path string returned by getPath. Thirteen base types have a
 * _RETRY partner whose path adds a "retry" prefix and capitalises the next letter, e.g. forceSign
 * becomes retryForceSign. DEFAULT, INVALID_EXPIRYDATE, NEW_TOTAL_AMOUNT and CONTINUE_TRANSACTION
 * have no partner.
 */
package com.obvoza.pospay.client.dialog;

/**
 * The <code>XMLInputType</code> enum handles the valid input paths
 * for all valid XML input types.
 */

public enum XMLInputType {
    DEFAULT(""),
    FORCE_SIGNATURE("forceSign"),
    FORCE_SIGNATURE_RETRY("retryForceSign"),
    VERIFY_SIGNATURE("verifySign"),
    VERIFY_SIGNATURE_RETRY("retryVerifySign"),
    VOICE_AUTHORIZATION("voiceAuth"),
    VOICE_AUTHORIZATION_RETRY("retryVoiceAuth"),
    MAX_LIMIT_EXCEEDED("maxLimit"),
    MAX_LIMIT_EXCEEDED_RETRY("retryMaxLimit"),
    VERIFY_ID("verifyID"),
    VERIFY_ID_RETRY("retryVerifyID"),
    REQUEST_CVC2("cvc2"),
    REQUEST_CVC2_RETRY("retryCvc2"),
    REQUEST_EXPIRE_DATE("expireDate"),
    REQUEST_EXPIRE_DATE_RETRY("retryExpireDate"),
    INVALID_EXPIRYDATE("invalidExpireDate"),
    CUSTOMER_ID("customerId"),
    CUSTOMER_ID_RETRY("retryCustomerId"),
    CARD_INSERTED_CORRECTLY("chipOk"),
    CARD_INSERTED_CORRECTLY_RETRY("retryChipOk"),
    VERIFY_SIGNATURE_WITH_REMINDER("verifySignWithReminder"),
    VERIFY_SIGNATURE_WITH_REMINDER_RETRY("retryVerifySignWithReminder"),
    VERIFY_DUPLICATE_TRANSACTION("verifyDuplicateTx"),
    VERIFY_DUPLICATE_TRANSACTION_RETRY("retryVerifyDuplicateTx"),
    MIRROR_PINPAD("mirrorPinPad"),
    MIRROR_PINPAD_RETRY("retryMirrorPinPad"),
    MIRROR_PINPAD_INPUT("mirrorPinPadInput"),
    MIRROR_PINPAD_INPUT_RETRY("retryMirrorPinPadInput"),
    NEW_TOTAL_AMOUNT("newTotalAmount"),
    CONTINUE_TRANSACTION("continueTransaction");

    /**
     * Set only by the constructor, and no code shown changes it afterwards.
     */
    private String path;

    XMLInputType(String path) {
        this.path = path;
    }

    /**
     * Returns the string given to this constant's constructor, e.g. REQUEST_CVC2 returns "cvc2".
     */
    public String getPath() {
        return path;
    }
}
