package com.obvoza.pospay.client.util;

import java.io.ByteArrayOutputStream;

/** Buffer to calculate MAC for POSPay messages. Internally this class adds and
 * buffers data as nibbles, and returns it as a byte array when the data
 * is retrieved.
 * <p>
 * If an odd number of nibbles has been added, the last byte is padded with
 * 0xF when the data is retrieved.
 * <p>
 * How to use:
 * <ol>
 * <li> Create buffer using <code>MACBuffer()</code>
 * <li> If you have one nibble: <code>addNibble(int)</code>
 * <li> If you have one byte/character: <code>addChar(char)</code>
 * <li> If you have a string/terminaldata: <code>addString(String)</code>
 * <li> If you have a string/terminaldata that contains numerical data and you
 * wish to add all non-numerical data as bytes:
 * <code>addNumeric(String)</code>
 * <li> If you have a string/terminaldata that contains numerical data mixed
 * with non-numerical data and you wish to treat A-F as nibbles and other
 * non-numerical data as bytes:
 * <code>addNumericWithText(String)</code>
 * <li> If you have numerical data: <code>addNumeric(int)</code>
 * <li> If you have binary data in byte-array format: <code>addBytes(byte[])</code>
 * <li> Add all data
 * <li> Get buffered buffer: <code>getBytes()</code>
 * </ol>
 */
public class MACBuffer {

	public static final String CVS_ID = "$Id: MACBuffer.java,v 1.4 2004/04/06 08:07:46 dev Exp $";
	
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	/* Temp value */
	private int tmpValue;

	/**
	 * True while a high nibble waits in tmpValue for its low nibble.
	 */
	private boolean tmpHasMsb = false;

	/** Add one nibble (half byte / one hex symbol) to the buffer.
	 *
	 * @param	value	Value of nibble that shall be added to the buffer.
	 * @exception	IllegalArgumentException	If the specified values is not a valid nibble.
	 */
	public void addNibble(int value) {
		if (value < 0 || value > 0x10) {
			throw new IllegalArgumentException("Invalid data: " + value);
		}

		// The first nibble of a pair fills the high 4 bits, and a byte is written only when the
		// pair completes. For example, 3 then 7 writes 0x37.
		if (!tmpHasMsb) {
			// Most significant nibble
			tmpValue = (value << 4) & 0xF0;
			tmpHasMsb = true; 
		} else {
			// Least significant nibble, OR with most significant nibble
			tmpValue = (tmpValue | value) & 0xFF;
			tmpHasMsb = false;
			buffer.write(tmpValue);		
			tmpValue = 0;			
		}
	}

	/** Add one character to the buffer.
	 * @param	c	Character that shall be added.
	 */
	public void addChar(char c) {
		/* Extracts both high and low 4 bits of character and call addNibble() */
		int charValue = (int)c;
		
		// Only 7-bit characters are accepted. Each one becomes two nibbles, e.g. 'A' (0x41) gives
		// 4 then 1.
		if (charValue < 0 || charValue > 0x7F) {
			throw new IllegalArgumentException("Invalid character: " + charValue + '(' + c + ')'); 
		}
			
		addNibble((charValue >> 4) & 0xf);
		addNibble((charValue) & 0xf);
	}

	/** Add a String containing only numbers to the buffer. For each character
	 * in the string an equivalent nibble will be added, if a character in the
	 * string is not a number then it will be regarded as a byte and added via
	 * addChar.
	 * <p>
	 * 0-9 are added as nibbles, everything else as bytes.
	 *
	 * @see #addNumericWithText
	 * @param num	String with digits to be added as nibbles to the buffer.
	 */
	public void addNumeric(String num) {
		int value;

		for (int i = 0; i < num.length(); i++) {
			try {
				// Each character is parsed on its own. Non-digits go through addString as two
				// nibbles, so "1A" gives the nibbles 1, 4, 1.
				value = Integer.parseInt(num.substring(i, i + 1));
			} catch (NumberFormatException nfe) {
				// Not a number
				addString(num.substring(i, i + 1));
				continue;
			}
			addNibble(value);
		}
	}

	/** Add a number as nibbles to the buffer, in string-representation of the
	 * number.
	 *
	 * @see #addNumeric(String)
	 */
	public void addNumeric(int num) {
		// For a negative number, '-' is added as a byte (0x2D gives nibbles 2, D).
		addNumeric("" + num);
	}


	/** Adds number contained in string as nibbles to the buffer, OTHER
	 * (non-numerical) characters will be added as bytes.
	 * <p>
	 * 0-9  =>  0-9  (nibble)
	 * A-F  => 10-15 (nibble)
	 * everything else as bytes.
	 * <p>
	 * This method is almost the same as <code>addNumeric(String)</code>, but
	 * handles other data than numbers in another way as
	 * <code>addNumeric(String)</code>.
	 *
	 * @see #addNumeric(String)
	 */

	public void addNumericWithText(String input) {
		int ch;

		if (input == null) {
			return;
		}

		for (int i = 0; i < input.length(); i++) {
			ch = input.charAt(i);
			// Only uppercase A-F become nibbles. Lowercase a-f are added as bytes.
			if ((ch >= '0') && (ch < ('9' + 1))) {
				addNibble((ch - '0'));
			} else if ((ch >= 'A') && (ch < ('F' + 1))) {
				addNibble((ch - 'A') + 10);
			} else {
				addChar((char)ch);
			}
		}
	}


	/** Add a string to the buffer.
	 * @param	s	String with characters that will be added as bytes to the buffer.
	 */
	public void addString(String s) {
		for (int i = 0; i < s.length(); i++) {
			addChar(s.charAt(i));
		}
	}


	/** Adds binary data in bytearray-format to the buffer, one byte will result
	 * in two nibbles. Each byte will be 'split up' and added as two nibbles.
	 */
	public void addBytes(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			// Masking after the shift drops sign extension, so (byte)0x9C gives 9, C.
			addNibble((data[i] >> 4) & 0xf);
			addNibble(data[i] & 0xf);
		}
	}

	/**
     * Same as {@link #toByteArray()}.
     */
	public byte[] getBytes() {	
		return toByteArray();
	}

	public byte[] toByteArray() {
		// An odd nibble count is padded with F: nibbles 1, 2, 3 give 0x12, 0x3F. The pending state
		// is not cleared here, so call this once, after all data is added.
		if (tmpHasMsb) {
			tmpValue |= 0xF;
			buffer.write(tmpValue);			
		}
		return buffer.toByteArray();	
	}

}
