package com.obvoza.pospay.client.telium.terminal.terminalCommunication.util;

public class CommunicationUtil {


    public final String getByteArrayAsHexString(byte[] arr) {
        String formattedBytesString = null;

        // An empty array yields "[]"; a null array throws NullPointerException on the length
        // check.
        if (arr.length == 0) {
            formattedBytesString = "[]";
        } else {
            // 6 = 2 for 0x prefix, 2 for actual value, 2 for ", " separator
            // 2 = opening and closing bracket
            final int hexValueStrSize = 6;
            final int byteMask = 0xFF;
            // Capacity is sized exactly: two bytes give 2 + 2 * 6 = 14 characters before the
            // trailing separator is trimmed.
            StringBuilder hexString = new StringBuilder(2 + (arr.length * hexValueStrSize));

            hexString.append("[");

            //for each byte in the input array, append the hex string representation of that byte
            for (byte b : arr) {

                // mask so the byte is treated as unsigned
                int hexValue = b & byteMask;
                // The format pads to two uppercase hex digits, so 10 becomes "0x0A, ".
                hexString.append(String.format("0x%1$02X, ", hexValue));
            }

            //remove the trailing ", " so it can be replaced by ]
            hexString.delete(hexString.length() - 2, hexString.length());
            // Only reached with at least one byte appended, so the trimmed separator always
            // exists.
            hexString.append("]");

            formattedBytesString = hexString.toString();
        }

        return formattedBytesString;
    }

    public final String getByteAsHexString(byte inByte) {
        String formattedHexString = null;

        final int byteMask = 0xFF;
        // Eight characters fit "[0xFF, " before trimming, so the builder never grows.
        StringBuilder hexString = new StringBuilder(8);

        // mask so the byte is treated as unsigned
        int hexValue = inByte & byteMask;
        hexString.append("[");
        // The separator is appended and then removed to keep the output identical to a one-element
        // array, e.g. -1 gives "[0xFF]".
        hexString.append(String.format("0x%1$02X, ", hexValue));
        //remove the trailing ", " so it can be replaced by ]
        hexString.delete(hexString.length() - 2, hexString.length());
        hexString.append("]");

        formattedHexString = hexString.toString();

        return formattedHexString;
    }
}
