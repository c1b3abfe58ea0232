package com.obvoza.pospay.client.telium.util;

import java.io.UnsupportedEncodingException;

/**
 * Helper class for transforming primitive values to byte array.
 * 
 */
public class ByteHelper
{
	// limits
	private static final int BYTE_SHIFT_SIZE = 8;
	private static final int INTEGER_MAX_BYTE_SIZE = 4;
	private static final int LONG_MAX_BYTE_SIZE = 8;
	private static final String CHAR_SET = "ISO-8859-1";

	/**
	 * Transform a boolean value to byte array (0x01 for true and 0x00 for false
	 * 
	 * @param bool
	 *            the boolean to transform
	 * @return The byte array with true or false
	 */
	public byte[] getByteArray(boolean bool)
	{
		int val = bool ? 0x01 : 0x00;
		return new byte[]
		{ (byte) val };
	}

	/**
	 * Transform an int value to byte array. Position 0 in the returned array is
	 * the most significant value. A size of at least 1 is required. The maximum
	 * size needed for a legal int value to be returned is 4.
	 * 
	 * @param value
	 *            The value to transform to byte array
	 * @param size
	 *            the needed size of the returned byte array
	 * 
	 * @return the byte array representing the value
	 */
	public byte[] getByteArray(int value, int size)
	{
		// No lower bound check: size 0 returns an empty array and a negative size makes the array
		// allocation throw.
		if (size > INTEGER_MAX_BYTE_SIZE)
		{
			throw new ByteException("Integer is max 4 bytes. Provided size is larger than this");
		}

		return shiftBytes(value, size);
	}

	/**
	 * Transform a long value to byte array. Position 0 in the returned array is
	 * the most significant value. A size of at least 1 is required. The maximum
	 * size needed for a legal long value to be returned is 8.
	 * 
	 * @param value
	 *            The value to transform to byte array
	 * @param size
	 *            the needed size of the returned byte array
	 * 
	 * @return the byte array representing the value
	 */
	public byte[] getByteArray(long value, int size)
	{
		if (size > LONG_MAX_BYTE_SIZE)
		{
			throw new ByteException("Long is max 8 bytes. Provided size is larger than this");
		}

		return shiftBytes(value, size);
	}

	/**
	 * Big endian; bits above size bytes are dropped silently, so 0x1234 at size 1 gives 0x34.
	 */
	public byte[] shiftBytes(long value, int size)
	{
		byte[] bytes = new byte[size];

		// get high order value for start shifting size
		int shiftSize = BYTE_SHIFT_SIZE * (size - 1);
		for (int i = 0; i < size; i++)
		{
			// Unsigned shift, so for negative values the upper bytes hold the two's complement
			// bits.
			bytes[i] = (byte) (value >>> shiftSize);
			shiftSize -= BYTE_SHIFT_SIZE;
		}

		return bytes;
	}

	/**
	 * Transform a given byte array into an integer value. The byte array given
	 * will be seen as the most significant bytes was in position 0. The legal
	 * size of the byte array is from 0 to 4 bytes.
	 * 
	 * @param bytes
	 *            the byte array to transform
	 * @return the integer value the byte array represents
	 */
	public int getIntFromBytes(byte[] bytes)
	{
		long longValue = getLongFromBytes(bytes);

		// Four bytes with the top bit set exceed Integer.MAX_VALUE and are rejected rather than
		// read as negative.
		if (longValue > Integer.MAX_VALUE)
		{
			throw new ByteException("Cannot create integer value from TLV Tag. Size too big");
		}

		return (int) longValue;
	}

	/**
	 * Transform a given byte array into a long value. The byte array given will
	 * be seen as the most significant bytes was in position 0. The legal size
	 * of the byte array is from 0 to 8 bytes.
	 * 
	 * @param bytes
	 *            the byte array to transform
	 * @return the long value the byte array represents
	 */
	public long getLongFromBytes(byte[] bytes)
	{
		long returnVal = 0;

		int byteMask = 0xFF;
		// An empty array gives a negative shift but the loop does not run, so the result is 0.
		// Nine or more bytes make the shift exceed 63 and Java masks it, corrupting the value.
		int shiftSize = BYTE_SHIFT_SIZE * (bytes.length - 1);
		for (int i = 0; i < bytes.length; i++)
		{
			// need to do mask to discard sign bits
			long byteVal = bytes[i] & byteMask;
			returnVal += byteVal << shiftSize;
			shiftSize -= BYTE_SHIFT_SIZE;
		}

		return returnVal;
	}

	/**
	 * Transform a String value to byte array padding last position with null
	 * 0x00 if requested size differs from the bytes for the value.
	 * 
	 * @param value
	 *            the String to transform
	 * @param size
	 *            the needed size of the byte array
	 * @return the byte array
	 */
	public byte[] getByteArray(String value, int size)
	{
		byte[] resultBytes = null;
		try
		{
			byte[] valueBytes = value.getBytes(CHAR_SET);
			// Any size other than an exact match gets one 0x00 appended, whatever the size; the
			// array is never padded out to size.
			if (size == valueBytes.length)
			{
				resultBytes = valueBytes;
			}
			else
			{
				// this will pad last byte in array with 0
				resultBytes = new byte[valueBytes.length + 1];
				System.arraycopy(valueBytes, 0, resultBytes, 0, valueBytes.length);
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ByteException("Character set ISO-8859-1 is not supported by this JVM", e);
		}

		return resultBytes;
	}

	/**
	 * Transform byte array to string. The byte array is interpreted as a string
	 * of given length and charset ISO-8859-1
	 * 
	 * @param bytes
	 *            the byte array that will be turned into a string
	 * @param length
	 *            the length used in the string transformation
	 * @return String representation of the byte array and length
	 */
	public String getCharsetString(byte[] bytes, int length)
	{
		try
		{
			// A length beyond the array throws IndexOutOfBoundsException.
			return new String(bytes, 0, length, CHAR_SET);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ByteException("Character set ISO-8859-1 is not supported by this JVM", e);
		}
	}

	/**
	 * Produces an upper case string of hex numbers, with a space after every
	 * byte at an even index. Used for debugging.
	 * 
	 * @param bytes
	 *            the bytes to format, may be null
	 * @return the hex string, empty if bytes is null
	 */
	public static String getBytesAsHexString(byte[] bytes)
	{
		String result = "";
		if (bytes == null)
			return result;
		for (int i = 0; i < bytes.length; i++)
		{
			// Adding 0x100 and dropping the first digit keeps a leading zero: 0x0A becomes "0a".
			result += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
			// A space follows indexes 0, 2, 4…: three bytes 01 02 03 give "01 0203 ".
			if (i % 2 == 0)
				result += " ";
		}
		return result.toUpperCase();
	}
}
