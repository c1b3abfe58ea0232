/*
 * Parses raw terminal event bytes into a numeric code and a text. The constructor validates the
 * data, reads the first four bytes as the code through ByteHelper and turns any remaining bytes
 * into the text; both values are fixed after construction.
 */
package com.obvoza.pospay.client.telium.terminal.event;

import com.obvoza.pospay.client.telium.util.ByteHelper;

public class TerminalEvent {

    private int eventCode;

    private String eventText;

    private ByteHelper byteHelper = new ByteHelper();

    public TerminalEvent(byte[] eventData) {
        parseEventData(eventData);
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getEventText() {
        return eventText;
    }

    private void parseEventData(byte[] eventData) {
        validateEventData(eventData);
        setEventCode(eventData);
        setEventText(eventData);
    }

    private void validateEventData(byte[] eventData) {
        // Fewer than four bytes cannot hold the code, so construction fails showing the data in
        // hex; null data fails on the length read.
        if (eventData.length < 4) {
            throw new IllegalArgumentException("Event data is not in the correct format. Event data: " + ByteHelper.getBytesAsHexString(eventData));
        }
    }

    private void setEventCode(byte[] eventData) {
        byte[] eventCode = new byte[4];
        System.arraycopy(eventData, 0, eventCode, 0, eventCode.length);
        this.eventCode = byteHelper.getIntFromBytes(eventCode);
    }

    private void setEventText(byte[] eventData) {
        int length = eventData.length;
        // Code-only data yields an empty text, never null.
        if (length == 4) {
            this.eventText = "";
            return;
        }
        byte[] eventText = new byte[length - 4];
        System.arraycopy(eventData, 4, eventText, 0, eventText.length);
        // The second argument is one less than the tail size: 10 bytes of data leave a 6-byte tail
        // and pass 5.
        this.eventText = byteHelper.getCharsetString(eventText, eventText.length - 1);
    }
}
