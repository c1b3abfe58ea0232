package com.obvoza.pospay.client.telium.terminal.event;

/**
 * Raw event codes as the terminal reports them; TerminalEventMapper turns them into POS-PAY event
 * IDs.
 */
public interface TerminalEventCodes {

    int APPROVED = 3;

    int APPROVED_SHOW_ID = 4;

    int DECLINED = 7;

    int ENTER_PIN = 9;

    int WRONG_PIN = 10;

    int INSERT_CARD = 11;

    /**
     * Terminal code for PIN_OK, or Pin Verified
     */
    int PIN_OK = 13;

    int WAIT = 14;

    int  PROCESSING_ERROR = 15;

    /**
     * Code when card chip reader chip is activated and still waiting for card-removal.
     */
    int REMOVE_CARD = 16;

    int TRANSACTION_CANCELLED = 26;

    int PIN_BYPASS = 27;

    /**
     * Maps to the same POS-PAY event as REMOVE_CARD.
     */
    int REMOVE_CARD_2 = 28;

    int PIN_BYPASS_NOT_ALLOWED = 29;

    int CANCEL = 39;

    int CHOOSE_AID = 55;

    int WAIT_VERIFY = 151;

    int INSERT_CHIP = 201;

    int USE_MAGSTRIPE = 218;

    int SENDING_OFFLINE_TXN = 405;

    int OFFLINE_FLUSHING_FAILED = 406;

    int OFFLINE_FLUSHING_ENDED = 407;

    int ALL_OFFLINES_SENT = 408;

    int CARD_REMOVED = 705;

    int OFFLINE_TXN_SENT = 753;


    int WAIT_TOTAL_AMOUNT = 791;

    //Unknown command error. Occurs when a invalid command is sent to terminal
    int UNKNOWN_COMMAND = 823;

    //Invalid command error
    int INVALID_COMMAND = 825;

    //Terminal is locked
    int TERMINAL_LOCKED = 826;

    //Terminal not initialized
    int TERMINAL_NOT_INITIALIZED = 828;

    //Unknown card number error code. Card is not accepted by the terminal or card is unknown
    int UNKNOWN_CARD_NUMBER = 829;

    int SEE_PHONE = 830;

    int CARD_NOT_SUPPORTED = 831;

    int USE_CHIP_OR_TRY_ANOTHER_CARD = 832;
}
