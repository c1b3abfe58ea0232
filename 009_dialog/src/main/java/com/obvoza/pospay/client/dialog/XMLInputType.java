/*
 * Maps each input type constant to a fixed path string that getPath returns; most types come in
 * pairs with a retry variant whose path adds a "retry" prefix and capitalizes the base path, so
 * "cvc2" becomes "retryCvc2".
 */
package com.obvoza.pospay.client.dialog;

public enum XMLInputType {
    
    DEFAULT(""),
    
    /**
     * Base and retry constants follow in pairs; a new type with a retry step should keep this
     * naming so both paths match.
     */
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
    /**
     * Unlike its neighbours, this type has no retry variant.
     */
    INVALID_EXPIRYDATE("invalidExpireDate"),
    
    CUSTOMER_ID("customerId"),
    CUSTOMER_ID_RETRY("retryCustomerId"),
    
    CARD_INSERTED_CORRECTLY("chipOk"),
    CARD_INSERTED_CORRECTLY_RETRY("retryChipOk"),
    
    WARN_OFFLINE_LIMIT_REACHED("warnOfflineLimit"),
    WARN_OFFLINE_LIMIT_REACHED_RETRY("retryWarnOfflineLimit"),
    
    CLIENT_BLOCKED("clientBlocked"),
    CLIENT_BLOCKED_RETRY("retryClientBlocked"),
    VERIFY_SIGNATURE_WITH_REMINDER("verifySignWithReminder"),
    VERIFY_SIGNATURE_WITH_REMINDER_RETRY("retryVerifySignWithReminder"),
    
    VERIFY_DUPLICATE_TRANSACTION("verifyDuplicateTx"),
    VERIFY_DUPLICATE_TRANSACTION_RETRY("retryVerifyDuplicateTx"),
    
    MIRROR_PINPAD("mirrorPinPad"),
    MIRROR_PINPAD_RETRY("retryMirrorPinPad"),
    MIRROR_PINPAD_INPUT("mirrorPinPadInput"),
    MIRROR_PINPAD_INPUT_RETRY("retryMirrorPinPadInput"),
    
    /**
     * These two final types also have no retry variant.
     */
    NEW_TOTAL_AMOUNT("newTotalAmount"),
    
    CONTINUE_TRANSACTION("continueTransaction");


    /**
     * Set once by the constructor and only read afterwards, through getPath.
     */
    private String path;

    private XMLInputType(final String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }
}
