/*
 * Holds the text labels for the Terminal Verification Results bits and turns five per-byte inputs
 * into one readable report. The constructor fills the inherited byte1 to byte5 tables, and
 * executeParse then hands each input to the matching inherited parseByteN method, which reads
 * those tables. Each byte is handled on its own, so a failure in one byte costs only that byte's
 * section of the report.
 */
package com.obvoza.pospay.client.telium.util;

public class TVRParser extends GenericBCDEParser {

    /**
     * Returned by getParserName so callers can show which parser produced a report.
     */
    private final String parserName = "Terminal Verification Results Parser";

    @Override
    public String getParserName() {
        return parserName;
    }

    /**
     * Only column 0 of each inherited table is set here, with one label per row from index 0 to 7.
     * These rows must be filled before executeParse runs, because the parseByteN methods read
     * them.
     */
    public TVRParser() {
        // Byte 1
        byte1[0][0] = "RFU";
        byte1[1][0] = "SDA Selected";
        byte1[2][0] = "Combined DDA/AC Generation (CDA) Failed";
        byte1[3][0] = "Offline Dynamic Data Authentication (DDA) failed";
        byte1[4][0] = "Card appears on terminal exception file";
        byte1[5][0] = "ICC data missing";
        byte1[6][0] = "static data authentication failed";
        byte1[7][0] = "data authentication was not performed";

        // Byte 2
        byte2[0][0] = "RFU";
        byte2[1][0] = "RFU";
        byte2[2][0] = "RFU";
        byte2[3][0] = "New card";
        byte2[4][0] = "Requested service not allowed for card product";
        byte2[5][0] = "Application not yet effective";
        byte2[6][0] = "Expired Application";
        byte2[7][0] = "ICC and terminal have different application versions";

        // Byte 3
        byte3[0][0] = "RFU";
        byte3[1][0] = "RFU";
        byte3[2][0] = "Online PIN entered";
        byte3[3][0] = "PIN entry required, PIN pad present, but PIN was not entered";
        byte3[4][0] = "PIN entry required and PIN pad not present or not working";
        byte3[5][0] = "PIN try limit exceeded";
        byte3[6][0] = "Unrecognized CVM";
        byte3[7][0] = "Cardholder verification was not successful";

        // Byte 4
        byte4[0][0] = "RFU";
        byte4[1][0] = "RFU";
        byte4[2][0] = "RFU";
        byte4[3][0] = "Merchant forced transaction online";
        byte4[4][0] = "Transaction selected randomly for online processing";
        byte4[5][0] = "Upper consecutive floor limit exceeded";
        byte4[6][0] = "Lower consecutive floor limit exceeded";
        byte4[7][0] = "Transaction exceeds floor limit";

        // Byte 5
        byte5[0][0] = "RFU";
        byte5[1][0] = "RFU";
        byte5[2][0] = "RFU";
        byte5[3][0] = "RFU";
        byte5[4][0] = "Script processing failed after final GENERATE AC";
        byte5[5][0] = "Script processing failed before final GENERATE AC";
        byte5[6][0] = "Issuer authentication was unsuccessful";
        byte5[7][0] = "Default TDOL used";

    }

    /**
     * Any of the five inputs may be short, empty or malformed. The result is the five byte
     * sections joined in order from byte 1 to byte 5.
     */
    @Override
    public String executeParse(String byte1Input, String byte2Input, String byte3Input, String byte4Input,
            String byte5Input) {

        String byte1Result = "";
        String byte2Result = "";
        String byte3Result = "";
        String byte4Result = "";
        String byte5Result = "";

        // Each parse has its own try, so if parseByte1 throws, bytes 2 to 5 are still parsed. Any
        // Exception is caught and replaced by a fixed line naming the byte. For example, if only
        // parseByte3 throws, the report holds the results for bytes 1 and 2, then "Insufficient
        // input to parse byte 3", then the results for bytes 4 and 5.
        try {
            byte1Result = parseByte1(byte1Input);
        } catch (Exception ex) {
            byte1Result = "Insufficient input to parse byte 1 \n";
        }

        try {
            byte2Result = parseByte2(byte2Input);
        } catch (Exception ex) {
            byte2Result = "Insufficient input to parse byte 2 \n";
        }

        try {
            byte3Result = parseByte3(byte3Input);
        } catch (Exception ex) {
            byte3Result = "Insufficient input to parse byte 3 \n";
        }

        try {
            byte4Result = parseByte4(byte4Input);
        } catch (Exception ex) {
            byte4Result = "Insufficient input to parse byte 4 \n";
        }

        try {
            byte5Result = parseByte5(byte5Input);
        } catch (Exception ex) {
            byte5Result = "Insufficient input to parse byte 5 \n";
        }

        // No separator is added here. Any line breaks come from the parseByteN results or from the
        // fallback messages, which end in a newline.
        return byte1Result + byte2Result + byte3Result + byte4Result + byte5Result;
    }

}
