/*
 * Maps a response code string to an event id. A decimal code gives 1000 plus its value, a
 * hexadecimal one gives 1000 plus its value minus 54, a few letter codes get fixed ids, and 3027
 * covers anything else.
 */
package com.obvoza.pospay.client.events;

/**
 * Helper class that translates response code to event id.
 * <p/>
 */
public abstract class EventUtils {

    public static final String RESPCODE_OFFLINE_APPROVED = "Y1";
    public static final String RESPCODE_UNABLE_TO_GO_ONLINE_OFFLINE_APPROVED = "Y3";
    /**
     * @param responseCode : String
     * @return int eventid
     */
    public static int getEventId(String responseCode) {
        int eventId = 0;

        try {
            eventId = 1000 + Integer.parseInt(responseCode);
        } catch (NumberFormatException e) {
            try {
                // Example: "0A" is not decimal but is hex 10, giving 1000 + 10 − 54 = 956, and
                // "A0" gives 1000 + 160 − 54 = 1106.
                eventId = 1000 + Integer.parseInt(responseCode, 16) - 54;
            } catch (NumberFormatException f) {
                if (responseCode.equals("N0")) {
                    eventId = 3025;
                } else if (responseCode.equals("J1") || responseCode.equals("J2")) {
                    eventId = 1202;
                } else if (responseCode.equals(RESPCODE_OFFLINE_APPROVED) || responseCode.equals(RESPCODE_UNABLE_TO_GO_ONLINE_OFFLINE_APPROVED)) {
                    //Approved Offline
                    eventId = 1700;
                } else {
                    // UNKNOWN
                    eventId = 3027;
                }
            }
        }

        return eventId;
    }
}
