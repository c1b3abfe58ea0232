package com.obvoza.pospay.client.telium.interfaceconstants;

import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps the numeric status code sent by the terminal to a named outcome. The numbers are wire
 * values, so changing one changes which code a constant matches. Unassigned numbers such as 15 to
 * 19 or 22 to 29 resolve to STATUS_UNKNOWN.
 */
public enum TransactionStatus {

    /**
     * No errors were detected by the terminal
     */
    STATUS_OK(0),

    /**
     * Signals that the transaction was aborted due to illegal format.
     */
    STATUS_ERR_FORMAT(1),

    /**
     * Signals that the transaction was aborted when one of the parameters
     * received from the terminal was illegal.
     */
    STATUS_ERR_PARAMETER(2),

    /**
     * Signals that the operator has hit the cancel (CLEAR) key during the transaction flow.
     */
    STATUS_ERR_USER_ABORT(3),

    /**
     * The transaction was rejected by the chip card.
     */
    STATUS_ERR_BAX_REJECT(4),

    /**
     * No data from terminal during transaction.
     */
    STATUS_ERR_TIMEOUT(5),

    /**
     * Card error (other than specific errors below).
     */
    STATUS_ERR_CARD(6),

    /**
     * Transaction was rejected by the acquirer.
     */
    STATUS_ERR_BBS_REJECTED(7),

    /**
     * Communication error during the communication to ObvoZa.
     */
    STATUS_ERR_COMM_FAILED(8),

    /**
     * Chip error and no fallback allowed.
     */
    STATUS_ERR_FALLBACK_NOT_ALLOWED(9),

    /**
     * Operator chose to cancel a fallback.
     */
    STATUS_ERR_FALLBACK_CANCELLED(10),

    /**
     * Operator timed out waiting during fallback.
     */
    STATUS_ERR_FALLBACK_TIMEOUT(11),

    /**
     * Chip error forbids offline mode.
     */
    STATUS_ERR_FALLBACK_OFFLINE_NOT_ALLOWED(12),

    /**
     * Chip error and card is blocked on magstripe
     */
    STATUS_ERR_FALLBACK_BLOCKED_CARD(13),

    /**
     * Not allowed to fall back on swipe.
     */
    STATUS_ERR_FALLBACK_SWIPE_NOT_ALLOWED(14),


    /**
     * The POSpay is unable to find the transaction that its supposed to reverse.
     * This may be a case where multiple reversals are in progress at the same time
     * which will cause the POSpay to return this error.
     */
    STATUS_REV_TRANSACTION_MISSING(20),

    /**
     * The transaction was successfully reversed in the POSPay, however the transaction was
     * performed with a different card or with the same card but with a different magstripe
     * (as told in the details by the POS) this is still a successful reversal in the POSPay
     * but should not be printed by the POS on the receipt.
     */
    STATUS_REV_TRANSACTION_WRONG_CARD(21),

    /**
     * Terminal configuration problem; reported with result code 3024.
     */
    STATUS_ERR_BAX_CONFIGURATION(30),

    /**
     * Reported as a communication error with online PIN rejected, result code 1569.
     */
    STATUS_ERR_FORCE_INVOKED(31),

    /**
     * Grouped with format and parameter errors under result code 3021.
     */
    STATUS_CARD_REJECT_BINCSV_CONFIGURE(50),

    STATUS_CARD_REJECT_NOTRECOGNIZED(51),

    STATUS_CARD_REJECT_ATM_ONLY(52),

    STATUS_CARD_REJECT_SERVICE_FORBIDDEN(53),

    STATUS_CARD_REJECT_TRACK2MASK(54),

    /**
     * Track 2 mask and PAN length rejects share result code 1525.
     */
    STATUS_CARD_REJECT_PAN_LENGTH(55),
    STATUS_CARD_REJECT_PAN_MOD10(56),

    STATUS_CARD_REJECT_BIN_FORBIDDEN(57),

    STATUS_CARD_REJECT_USE_CHIP(58),

    STATUS_CARD_PCI_PAN_FORBIDDEN(59),

    /**
     * Card has expired
     */
    STATUS_CARD_REJECTED_EXPIRED(60),


    /**
     * Occurs when terminal already have BDK_TSN loaded.
     */
    STATUS_DUKPT_ALREADY_PRESENT(61),

    /**
     * Occurs when trying to start DUKPT key injection, but TGKIT keys is not loaded.
     */
    STATUS_DUKPT_TGKIT_KEY_NOT_PRESENT(62),

    /**
     * Occurs when there is a communication error to host when trying load DUKPT key from TGKIT or AcquiredKeyChange in ObvoZaHost injection mode.
     */
    STATUS_DUKPT_COM_ERROR(63),

    /**
     * Occurs when ObvoZaHost DUKPT injection mode rejects the service.
     */
    STATUS_DUKPT_HOST_REJECT(64),

    /**
     * Occurs when for some other reason the DUKPT injection failed.
     */
    STATUS_DUKPT_INJECTION_FAIL(65),


    /**
     * Has its own message but falls into the generic result code 1511.
     */
    STATUS_ERR_FEATURE_NOT_SUPPORTED(66),

    /**
     * Reconciliation of the merchant totals/statistics failed.
     */
    STATUS_ERR_RECONCILIATION_FAILED(70),

    /**
     * Reconciliation of the merchant totals/statistics partially failed.
     */
    STATUS_ERR_RECONCILIATION_PARTIAL_FAILED(71),

    /**
     * Reconciliation of the merchant totals/statistics failed because offline transactions are not set.
     */
    STATUS_ERR_RECONCILIATION_FAILED_OFFLINES_ARE_NOT_SET(72),

    /**
     * Current transaction has not been finished.
     */
    STATUS_NONE(100),
    /**
     * Returned by getByValue for any code not listed above, so it never has to match a real
     * terminal value.
     */
    STATUS_UNKNOWN(255);

    private static final Logger LOG = LoggerFactory.getLogger(TransactionStatus.class);
    /**
     * Wire code for this status; also the key in the lookup table.
     */
    private final int value;

    TransactionStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // Lookup table
    private final static Map<Integer, TransactionStatus> TRANSACTION_STATUSES = new HashMap<>(TransactionStatus.values().length);

    // Find an enum from value using lookup table
    public static TransactionStatus getByValue(int value) {
        // The table is filled on first use rather than in a static block.
        if (TRANSACTION_STATUSES.isEmpty()) {
            initializeMap();
        }
        // Unknown codes are logged and mapped to STATUS_UNKNOWN instead of throwing. This lets an
        // unexpected code still end up as a rejection in dispatchDeclinedEvent.
        if (!TRANSACTION_STATUSES.containsKey(value)) {
            LOG.info("Ignoring an unknown status code received from the terminal (code " + value + ").");
            return STATUS_UNKNOWN;
        }
        return TRANSACTION_STATUSES.get(value);
    }

    /**
     * Returns normally only when the code is STATUS_OK (0). Every other code throws, including
     * unknown ones. Example: value 8 with online=true throws with event 3025 and message
     * "Transaction was rejected due to a communication error. (code 8. online.)". Value 99 gives
     * event 1511 and "Unknown error, error not listed. (code 99. online.)".
     */
    public static void dispatchDeclinedEvent(int value, boolean online) throws TransactionRejectedException {
        if (TRANSACTION_STATUSES.isEmpty()) {
            initializeMap();
        }
        TransactionStatus status = getByValue(value);
        if (status != STATUS_OK) {
            throw new TransactionRejectedException(
                    getDeclinedEvent(status, online),
                    getDeclinedMessage(status, online) + " (code " + value + ". " + (online ? "on" : "off") + "line.)");
        }
    }

    /**
     * If two constants shared a value, the later one in declaration order would win the lookup.
     */
    private static void initializeMap() {
        for (TransactionStatus type : values()) {
            TRANSACTION_STATUSES.put(type.getValue(), type);
        }
    }

    // Maps a terminal status to the client's result code
    public static int getDeclinedEvent(TransactionStatus status, boolean online) {
        // A null status throws NullPointerException, because Java switch does not accept null. The
        // three reconciliation statuses have no case here, so they reach default and return 1511.
        switch (status) {
            case STATUS_OK:
                return 0;

            case STATUS_ERR_PARAMETER:
            case STATUS_ERR_FORMAT:
            case STATUS_CARD_REJECT_BINCSV_CONFIGURE:
                return 3021;

            case STATUS_ERR_FALLBACK_CANCELLED:
            case STATUS_ERR_USER_ABORT:
                return 1510;

            case STATUS_ERR_TIMEOUT:
                return 1542;

            case STATUS_ERR_CARD:
            case STATUS_CARD_REJECT_NOTRECOGNIZED:
                return 1549;

            case STATUS_ERR_FALLBACK_BLOCKED_CARD:
            case STATUS_ERR_COMM_FAILED:
            case STATUS_ERR_FALLBACK_SWIPE_NOT_ALLOWED:
                // Only these three depend on the online flag: 3025 when online, 1511 when offline.
                return online ? 3025 : 1511;

            case STATUS_ERR_FALLBACK_NOT_ALLOWED:
            case STATUS_ERR_FALLBACK_TIMEOUT:
            case STATUS_ERR_FALLBACK_OFFLINE_NOT_ALLOWED:
                return 1550;

            case STATUS_REV_TRANSACTION_MISSING:
                return 1543;

            case STATUS_ERR_BAX_CONFIGURATION:
                return 3024;

            case STATUS_ERR_FORCE_INVOKED:
                return 1569;

            case STATUS_CARD_REJECT_SERVICE_FORBIDDEN:
            case STATUS_CARD_REJECT_ATM_ONLY:
                return 1515;

            case STATUS_CARD_REJECT_TRACK2MASK:
            case STATUS_CARD_REJECT_PAN_LENGTH:
                return 1525;

            case STATUS_CARD_REJECT_USE_CHIP:
                return 1551;

            case STATUS_CARD_REJECT_PAN_MOD10:
                return 3007;

            case STATUS_CARD_PCI_PAN_FORBIDDEN:
                return 1544;

            case STATUS_CARD_REJECTED_EXPIRED:
                return 1514;

            case STATUS_ERR_BAX_REJECT:
            case STATUS_ERR_BBS_REJECTED:
            case STATUS_REV_TRANSACTION_WRONG_CARD:
            case STATUS_NONE:
            case STATUS_CARD_REJECT_BIN_FORBIDDEN:
            case STATUS_ERR_FEATURE_NOT_SUPPORTED:
            case STATUS_DUKPT_ALREADY_PRESENT:
            case STATUS_DUKPT_TGKIT_KEY_NOT_PRESENT:
            case STATUS_DUKPT_COM_ERROR:
            case STATUS_DUKPT_HOST_REJECT:
            case STATUS_DUKPT_INJECTION_FAIL:
            case STATUS_UNKNOWN:
            default:
                // Catch-all code for rejections without a more specific mapping. It also covers
                // any constant that has no case above.
                return 1511;
        }
    }

    /**
     * Gives the text for the exception built in dispatchDeclinedEvent. A null status throws
     * NullPointerException. Only COMM_FAILED and FALLBACK_BLOCKED_CARD vary with the online flag.
     */
    public static String getDeclinedMessage(TransactionStatus status, boolean online) {
        switch (status) {
            case STATUS_OK:
                // The OK text is empty because dispatchDeclinedEvent never throws for STATUS_OK.
                return "";

            case STATUS_ERR_FORMAT:
                return "Format error";

            case STATUS_ERR_PARAMETER:
                return "Parameter error";

            case STATUS_CARD_REJECT_BINCSV_CONFIGURE:
                return "BINCSV failure";

            case STATUS_ERR_USER_ABORT:
            case STATUS_ERR_FALLBACK_CANCELLED:
                return "User cancelled the transaction";

            case STATUS_ERR_TIMEOUT:
                return "Transaction aborted due to inactivity.";

            case STATUS_ERR_CARD:
                return "Card error: Failed to process card data.";

            case STATUS_CARD_REJECT_NOTRECOGNIZED:
                return "Card not recognized.";

            case STATUS_ERR_COMM_FAILED:
            case STATUS_ERR_FALLBACK_BLOCKED_CARD:
                return online ? "Transaction was rejected due to a communication error." : "Rejected offline";

            case STATUS_ERR_FALLBACK_SWIPE_NOT_ALLOWED:
                return "Swipe not allowed.";

            case STATUS_ERR_FALLBACK_NOT_ALLOWED:
                return "Fallback not allowed.";

            case STATUS_ERR_FALLBACK_TIMEOUT:
                return "Fallback took too long.";

            case STATUS_ERR_FALLBACK_OFFLINE_NOT_ALLOWED:
                return "Fallback not allowed offline.";

            case STATUS_REV_TRANSACTION_MISSING:
                return "Could not find previous transaction to reverse - or status is unknown.";

            case STATUS_ERR_BAX_CONFIGURATION:
                return "Terminal BAX configuration error";

            case STATUS_ERR_FORCE_INVOKED:
                return "Transaction was rejected due to a communication error, online pin rejected";

            case STATUS_CARD_REJECT_ATM_ONLY:
                return "Card is ATM only.";

            case STATUS_CARD_REJECT_SERVICE_FORBIDDEN:
                return "Card is forbidden to use with this type of transaction.";

            case STATUS_CARD_REJECT_TRACK2MASK:
                return "Card rejects track 2 masking.";

            case STATUS_CARD_REJECT_PAN_LENGTH:
                return "Card has an unrecognized PAN length.";

            case STATUS_CARD_REJECT_PAN_MOD10:
                return "Card failed LUHN check (last digit indicates this is not a valid payment card)";

            case STATUS_CARD_REJECT_USE_CHIP:
                return "Transaction rejected - customer must use the chip part of the card.";

            case STATUS_CARD_PCI_PAN_FORBIDDEN:
                return "A PCI PAN is not allowed for this type of transaction";

            case STATUS_CARD_REJECTED_EXPIRED:
                return "Transaction rejected, card has expired.";

            case STATUS_ERR_BAX_REJECT:
                return "Transaction was rejected by the chip.";

            case STATUS_ERR_BBS_REJECTED:
                return "Transaction was rejected by acquirer";

            case STATUS_REV_TRANSACTION_WRONG_CARD:
                return "Transaction done with wrong card.";

            case STATUS_CARD_REJECT_BIN_FORBIDDEN:
                return "Transaction rejected: Bin forbidden.";

            case STATUS_DUKPT_ALREADY_PRESENT:
                return "Derived Unique Key Per Transaction (DUKPT) already present.";

            case STATUS_DUKPT_TGKIT_KEY_NOT_PRESENT:
                return "Derived Unique Key Per Transaction (DUKPT) TGKIT not present.";

            case STATUS_DUKPT_COM_ERROR:
                return "Derived Unique Key Per Transaction (DUKPT) communication error.";

            case STATUS_DUKPT_HOST_REJECT:
                return "Derived Unique Key Per Transaction (DUKPT) host rejected.";

            case STATUS_DUKPT_INJECTION_FAIL:
                return "Derived Unique Key Per Transaction (DUKPT) injection failed.";

            case STATUS_ERR_FEATURE_NOT_SUPPORTED:
                return "Feature not supported.";

            case STATUS_ERR_RECONCILIATION_FAILED:
            case STATUS_ERR_RECONCILIATION_FAILED_OFFLINES_ARE_NOT_SET:
                return "Reconciliation failed.";

            case STATUS_ERR_RECONCILIATION_PARTIAL_FAILED:
                return "Reconciliation partial failed.";

            case STATUS_NONE:
            case STATUS_UNKNOWN:
                return "Unknown error, error not listed.";
        }

        // Reached only by a constant that has no case in the switch above. Every listed constant
        // returns earlier.
        return "Transaction was rejected with no specified reason.";
    }
}
