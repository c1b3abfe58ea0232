/*
 * Base for parsers that turn a hex string of up to five bytes into text listing which flag bits
 * are set. parse cuts the input into two-character parts and passes them to the subclass's
 * executeParse. Each parseByteN expands its two hex digits into eight bit flags and writes them
 * into column 1 of the matching byteN table. It then returns the column 0 text of every row whose
 * flag is 1. The tables are shared instance state, so each parse overwrites the flags left by the
 * previous one.
 */
package com.obvoza.pospay.client.telium.util;

public abstract class GenericBCDEParser extends GenericParser {

	/**
	 * Each table has one row per bit, indexed by bit position with 0 as the least significant bit;
	 * column 0 holds the text reported for that bit and column 1 holds the flag.
	 */
	protected String[][] byte1 = new String[8][3];
	protected String[][] byte2 = new String[8][3];
	protected String[][] byte3 = new String[8][3];
	protected String[][] byte4 = new String[8][3];
	protected String[][] byte5 = new String[8][3];

	public abstract String getParserName();

	public abstract String executeParse(String input1, String input2, String input3, String input4, String input5);

	@Override
	public String parse(String input) {

		String input1 = "";
		String input2 = "";
		String input3 = "";
		String input4 = "";
		String input5 = "";
		// A short or null input throws here and the exception is swallowed. Parts already cut are
		// kept and the rest stay empty, so a six-character input gives three parts and two empty
		// strings. Characters after the tenth are ignored.
		try {
			input1 = input.substring(0, 2);
			input2 = input.substring(2, 4);
			input3 = input.substring(4, 6);
			input4 = input.substring(6, 8);
			input5 = input.substring(8, 10);
		} catch (Exception e) {

		}
		return executeParse(input1, input2, input3, input4, input5);
	}

	protected String parseByte1(String firstByte) {

		char[] firstByteBCDEConverted = BCDDecode(firstByte);

		// Bit i of the byte lands in row i; for "80" only row 7 is set to "1".
		for (int i = 0; i < 8; i++) {
			if (firstByteBCDEConverted[i] == '1') {
				byte1[i][1] = "1";
			} else {
				byte1[i][1] = "0";
			}
		}

		return getByte1Results();
	}

	protected String parseByte2(String secondByte) {
		char[] secondByteBCDEConverted = BCDDecode(secondByte);

		for (int i = 0; i < 8; i++) {
			if (secondByteBCDEConverted[i] == '1') {
				byte2[i][1] = "1";
			} else {
				byte2[i][1] = "0";
			}
		}
		return getByte2Results();
	}

	protected String parseByte3(String thirdByte) {
		char[] thirdByteBCDEConverted = BCDDecode(thirdByte);

		for (int i = 0; i < 8; i++) {
			if (thirdByteBCDEConverted[i] == '1') {
				byte3[i][1] = "1";
			} else {
				byte3[i][1] = "0";
			}
		}
		return getByte3Results();

	}

	protected String parseByte4(String fourthByte) {
		char[] fourthByteBCDEConverted = BCDDecode(fourthByte);

		for (int i = 0; i < 8; i++) {
			if (fourthByteBCDEConverted[i] == '1') {
				byte4[i][1] = "1";
			} else {
				byte4[i][1] = "0";
			}
		}
		return getByte4Results();
	}

	protected String parseByte5(String fifthByte) {
		char[] fifthByteBCDEConverted = BCDDecode(fifthByte);

		for (int i = 0; i < 8; i++) {
			if (fifthByteBCDEConverted[i] == '1') {
				byte5[i][1] = "1";
			} else {
				byte5[i][1] = "0";
			}
		}
		return getByte5Results();
	}

	/**
	 * Rows whose flag is still null, as before any parse, are skipped, so the result is empty
	 * until parseByte1 has run.
	 */
	protected String getByte1Results() {
		StringBuffer srb = new StringBuffer();
		for (int i = 0; i < byte1.length; i++) {
			if (byte1[i][1] != null && byte1[i][1].equalsIgnoreCase("1")) {
				srb.append("**Byte 1 ** " + byte1[i][0] + "\n");

			}
		}
		return srb.toString();
	}

	protected String getByte2Results() {
		StringBuffer srb = new StringBuffer();
		for (int i = 0; i < byte2.length; i++) {
			if (byte2[i][1] != null && byte2[i][1].equalsIgnoreCase("1")) {
				srb.append("**Byte 2 ** " + byte2[i][0] + "\n");

			}
		}

		return srb.toString();
	}

	protected String getByte3Results() {
		StringBuffer srb = new StringBuffer();
		for (int i = 0; i < byte3.length; i++) {
			if (byte3[i][1] != null && byte3[i][1].equalsIgnoreCase("1")) {
				srb.append("**Byte 3 ** " + byte3[i][0] + "\n");

			}
		}
		return srb.toString();
	}

	protected String getByte4Results() {
		StringBuffer srb = new StringBuffer();
		for (int i = 0; i < byte4.length; i++) {
			if (byte4[i][1] != null && byte4[i][1].equalsIgnoreCase("1")) {
				srb.append("**Byte 4 ** " + byte4[i][0] + "\n");

			}
		}
		return srb.toString();
	}

	protected String getByte5Results() {
		StringBuffer srb = new StringBuffer();
		for (int i = 0; i < byte5.length; i++) {
			if (byte5[i][1] != null && byte5[i][1].equalsIgnoreCase("1")) {
				srb.append("**Byte 5 ** " + byte5[i][0] + "\n");

			}
		}
		return srb.toString();
	}

	// Converts two hex characters into eight bit characters, least significant bit first
	private char[] BCDDecode(final String bcd) {

		// The part needs at least two characters; an empty part makes charAt throw, and parse does
		// not catch it because executeParse runs outside its try.
		final char firstCharacter = bcd.charAt(0);
		final char secondCharacter = bcd.charAt(1);

		final char[] output = new char[8];

		final char[] firstCharacterOutput = getBinary(firstCharacter);
		final char[] secondCharacterOutput = getBinary(secondCharacter);

		// The first character is the high nibble, so its top bit goes to index 7 and the second
		// character's lowest bit goes to index 0. For example, "3A" gives 0011 and 1010, which
		// sets indexes 5, 4, 3 and 1.
		output[7] = firstCharacterOutput[0];
		output[6] = firstCharacterOutput[1];
		output[5] = firstCharacterOutput[2];
		output[4] = firstCharacterOutput[3];

		output[3] = secondCharacterOutput[0];
		output[2] = secondCharacterOutput[1];
		output[1] = secondCharacterOutput[2];
		output[0] = secondCharacterOutput[3];

		return output;

	}

	/**
	 * Returns the four binary digits of one hex digit, most significant first. Only 0-9 and
	 * uppercase A-F match. Any other character, lowercase hex included, leaves all four as the
	 * zero char, which the parse loops read as 0.
	 */
	private char[] getBinary(final char c) {

		final char[] output = new char[4];

		switch (c) {

		case '0':

			output[0] = '0';
			output[1] = '0';
			output[2] = '0';
			output[3] = '0';

			break;

		case '1':

			output[0] = '0';
			output[1] = '0';
			output[2] = '0';
			output[3] = '1';

			break;

		case '2':

			output[0] = '0';
			output[1] = '0';
			output[2] = '1';
			output[3] = '0';

			break;

		case '3':

			output[0] = '0';
			output[1] = '0';
			output[2] = '1';
			output[3] = '1';

			break;

		case '4':

			output[0] = '0';
			output[1] = '1';
			output[2] = '0';
			output[3] = '0';

			break;

		case '5':

			output[0] = '0';
			output[1] = '1';
			output[2] = '0';
			output[3] = '1';

			break;

		case '6':

			output[0] = '0';
			output[1] = '1';
			output[2] = '1';
			output[3] = '0';

			break;

		case '7':

			output[0] = '0';
			output[1] = '1';
			output[2] = '1';
			output[3] = '1';

			break;

		case '8':

			output[0] = '1';
			output[1] = '0';
			output[2] = '0';
			output[3] = '0';

			break;

		case '9':

			output[0] = '1';
			output[1] = '0';
			output[2] = '0';
			output[3] = '1';

			break;

		case 'A':

			output[0] = '1';
			output[1] = '0';
			output[2] = '1';
			output[3] = '0';

			break;

		case 'B':

			output[0] = '1';
			output[1] = '0';
			output[2] = '1';
			output[3] = '1';

			break;

		case 'C':

			output[0] = '1';
			output[1] = '1';
			output[2] = '0';
			output[3] = '0';

			break;

		case 'D':

			output[0] = '1';
			output[1] = '1';
			output[2] = '0';
			output[3] = '1';

			break;

		case 'E':

			output[0] = '1';
			output[1] = '1';
			output[2] = '1';
			output[3] = '0';

			break;

		case 'F':

			output[0] = '1';
			output[1] = '1';
			output[2] = '1';
			output[3] = '1';

			break;

		}

		return output;
	}
}
