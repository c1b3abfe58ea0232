package com.obvoza.pospay.client.telium.terminal.event;

import java.util.HashMap;

/**
 * Translates terminal event codes into POS-PAY event IDs through a fixed table built once per
 * instance.
 */
public class TerminalEventMapper {

    private HashMap<Integer, Integer> eventMapping = getMapping();

    /**
     * Maps terminal event ID to corresponding POS-PAY event ID.
     * If no mapping is found, returns a generic, unspecified event 999
     *
     * @param terminalEventID The terminal event ID
     *
     * @return The PosPay event ID corresponding to the terminal event ID
     */
    public int getPosPayEventID(int terminalEventID) {

        // Any code missing from the table, including ones defined in TerminalEventCodes but never
        // put here, falls through to 999.
        Integer eventCode = eventMapping.get(terminalEventID);
        if (eventCode != null) {
            return eventCode;
        } else {
            return 999;
        }
    }

    /**
     * Mapping terminal event codes to POS-PAY event codes
     *
     * @return mapping of all events
     */
    private HashMap<Integer, Integer> getMapping() {
        // A key used twice keeps only its last put, so each terminal code should be added once.
        HashMap<Integer, Integer> eventMapping = new HashMap<Integer, Integer>();

        eventMapping.put(TerminalEventCodes.DECLINED, 1511);
        eventMapping.put(TerminalEventCodes.APPROVED, 1700);
        eventMapping.put(TerminalEventCodes.TRANSACTION_CANCELLED, 1510);
        eventMapping.put(TerminalEventCodes.CANCEL, 4003);
        // Some codes are carried over unchanged, such as PIN_BYPASS 27 and CARD_NOT_SUPPORTED 831,
        // while others are remapped, such as DECLINED 7 to 1511.
        eventMapping.put(TerminalEventCodes.PIN_BYPASS, 27);
        //REMOVE_CARD
        // In the case of chip cards, this code reflects that the chip reader is still active.
        eventMapping.put(TerminalEventCodes.REMOVE_CARD, 11);
        // Both remove-card codes, 16 and 28, give the same POS-PAY event 11.
        eventMapping.put(TerminalEventCodes.REMOVE_CARD_2, 11);
        eventMapping.put(TerminalEventCodes.CARD_REMOVED, 705);
        eventMapping.put(TerminalEventCodes.WAIT, 4);
        eventMapping.put(TerminalEventCodes.PROCESSING_ERROR, 3021);
        //CHOOSE_AID===> Choose application
        eventMapping.put(TerminalEventCodes.CHOOSE_AID, 15);
        eventMapping.put(TerminalEventCodes.WAIT_VERIFY, 6);
        eventMapping.put(TerminalEventCodes.USE_MAGSTRIPE, 10);

        //Offline transaction flushing events keep their codes
        eventMapping.put(TerminalEventCodes.SENDING_OFFLINE_TXN, 405);
        eventMapping.put(TerminalEventCodes.OFFLINE_FLUSHING_FAILED, 406);
        eventMapping.put(TerminalEventCodes.OFFLINE_FLUSHING_ENDED, 407);
        eventMapping.put(TerminalEventCodes.ALL_OFFLINES_SENT, 408);
        eventMapping.put(TerminalEventCodes.OFFLINE_TXN_SENT, 753);

        eventMapping.put(TerminalEventCodes.INSERT_CARD, 1);
        eventMapping.put(TerminalEventCodes.ENTER_PIN, 3);
        eventMapping.put(TerminalEventCodes.PIN_OK, 1902);
        eventMapping.put(TerminalEventCodes.WRONG_PIN, 7);
        eventMapping.put(TerminalEventCodes.INSERT_CHIP, 9);
        eventMapping.put(TerminalEventCodes.WAIT_TOTAL_AMOUNT, 19);
        eventMapping.put(TerminalEventCodes.PIN_BYPASS_NOT_ALLOWED, 29);
        // UNKNOWN_CARD_NUMBER 829 is mapped to 706, not kept unchanged.
        eventMapping.put(TerminalEventCodes.UNKNOWN_CARD_NUMBER, 706);
        eventMapping.put(TerminalEventCodes.CARD_NOT_SUPPORTED, 831);
        eventMapping.put(TerminalEventCodes.USE_CHIP_OR_TRY_ANOTHER_CARD, 832);
        eventMapping.put(TerminalEventCodes.SEE_PHONE, 830);
        eventMapping.put(TerminalEventCodes.APPROVED_SHOW_ID, 125);
        eventMapping.put(TerminalEventCodes.TERMINAL_LOCKED, 826);
        eventMapping.put(TerminalEventCodes.TERMINAL_NOT_INITIALIZED, 828);

        //Events with ID -1 should not be sent to terminal
        eventMapping.put(TerminalEventCodes.UNKNOWN_COMMAND, -1);
        eventMapping.put(TerminalEventCodes.INVALID_COMMAND, -1);

        return eventMapping;
    }
}
