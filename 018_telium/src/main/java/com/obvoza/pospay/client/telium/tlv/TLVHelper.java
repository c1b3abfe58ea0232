package com.obvoza.pospay.client.telium.tlv;

import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for TLV tag creation. Has methods for transforming primitive
 * data types into TLV friendly byte arrays and for adding them to TLVMessages
 * 
 */
public class TLVHelper
{
	private static final Logger LOG = LoggerFactory.getLogger(TLVHelper.class);

	private ByteHelper byteHelper = new ByteHelper();

	/**
	 * Add a Boolean value to the message. Booleans are encoded as one byte
	 * arrays (0x01 = true, 0x00 = false)
	 * 
	 * @param tlv
	 *            The tlv message to append too
	 * @param tag
	 *            The tag for the value
	 * @param value
	 *            the boolean value
	 */
	public final void append(TLVList tlv, TLVTag tag, boolean value)
	{
		// Always a single byte, whatever size the tag declares.
		tlv.append(tag.getId(), byteHelper.getByteArray(value));
	}

	/**
	 * Add an integer value to the message according to the tag size (defaults
	 * to 4 bytes if size is bigger than 4).
	 * 
	 * @param tlv
	 *            The tlv message to append too
	 * @param tag
	 *            The tag for the value
	 * @param value
	 *            the integer value
	 */
	public final void append(TLVList tlv, TLVTag tag, int value)
	{
		int size = tag.getSize();
		// Larger tag sizes are capped so the int path never trips the 4 byte limit in ByteHelper;
		// the value is sent in 4 bytes regardless.
		if (size > 4)
		{
			size = 4;
		}

		tlv.append(tag.getId(), byteHelper.getByteArray(value, size));
	}

	/**
	 * Add a long value to the message. Tag size has to be <= 8 bytes.
	 * 
	 * @param tlv
	 *            The tlv message to append too
	 * @param tag
	 *            The tag for the value
	 * @param value
	 *            the long value
	 */
	public final void append(TLVList tlv, TLVTag tag, long value)
	{
		// No cap here: a tag size above 8 makes ByteHelper throw ByteException.
		tlv.append(tag.getId(), byteHelper.getByteArray(value, tag.getSize()));
	}

	/**
	 * Add a string value to the message. The string is encoded as ISO-8859-1
	 * and nullchar (0x00) is padded to the sending string byte array if size
	 * doesn't match the size given by the tag.
	 * 
	 * @param tlv
	 *            The tlv message to append too
	 * @param tag
	 *            The tag for the value
	 * @param value
	 *            the string value
	 */
	public final void append(TLVList tlv, TLVTag tag, String value)
	{
		// Fixed size tags need an exact length, variable ones must leave room for the trailing
		// 0x00 added by ByteHelper.
		if (!stringCorrectSize(tag, value))
		{
			String msg = String.format("Illegal value size for tag. %s -> %s", tag, value);
			LOG.debug(msg);
			throw new TLVException(msg);
		}

		// Example: fixed tag size 3 with "ABC" gives 3 bytes; variable tag size 10 with "ABC"
		// gives 4 bytes, "ABC" plus 0x00.
		tlv.append(tag.getId(), byteHelper.getByteArray(value, tag.getSize()));
	}

	/**
	 * Add BCD values to the tlv message. The byte array will be added as bytes
	 * as if there where BCD. NB! The byte array given has to contain only BCD
	 * bytes or the result won't be correct!
	 * 
	 * @param tlv
	 *            The tlv message to append too
	 * @param tag
	 *            The tag for the value
	 * @param value
	 *            the BCD value
	 */
	public final void appendBCD(TLVList tlv, TLVTag tag, byte[] value)
	{
		// Only an upper bound is checked; shorter arrays are appended unpadded.
		if (tag.getSize() < value.length)
		{
			String msg = String.format("Illegal value size for tag. %s -> %s", tag, value);
			LOG.debug(msg);
			throw new TLVException(msg);
		}

		tlv.append(tag.getId(), value);
	}

	/**
	 * Check if the string value matches the size given by the tag
	 * 
	 * @param tag
	 *            The tag object
	 * @param value
	 *            the string to check
	 * @return true if valid length, otherwise false
	 */
	boolean stringCorrectSize(TLVTag tag, String value)
	{
		boolean isCorrect;
		if (tag.isFixedSize())
		{
			// Length is counted in chars, which matches the byte count only because ISO-8859-1
			// uses one byte per char.
			isCorrect = value.length() == tag.getSize();
		}
		else
		{
			isCorrect = value.length() < tag.getSize();
		}
		return isCorrect;
	}

	public String getString(TLVList tlv, TLVTag tag)
	{
		byte[] bytes = tlv.getValue(tag.getId());

		// Only this tag tolerates an absent value; for any other tag a null value fails on the
		// next line.
		if (bytes == null && tag == TLVTag.ECR_TAG_DIALOG_INPUT)
		{
			// empty reply from ECR for a dialog is valid
			LOG.debug("Received empty reply for ECR_TAG_DIALOG_INPUT. Returning empty string.");
			return "";
		}
		
		// this should discard a trailing nullchar (0x00)
		int length = bytes.length;
		// An empty array would fail here with an index error.
		if (bytes[bytes.length - 1] == 0)
		{
			length = length - 1;
		}
		
		return byteHelper.getCharsetString(bytes, length);
	}

	public int getInt(TLVList tlv, TLVTag tag)
	{
		byte[] bytes = tlv.getValue(tag.getId());

		return byteHelper.getIntFromBytes(bytes);
	}

	public char getChar(TLVList tlv, TLVTag tag)
	{
		byte[] bytes = tlv.getValue(tag.getId());

		// An empty array passes this check and then fails inside the string decode.
		if (bytes.length > 1)
		{
			throw new TLVException("Can not get char from TLV tag. Tag contains more than one byte");
		}
		return byteHelper.getCharsetString(bytes, 1).charAt(0);
	}

	public long getLong(TLVList tlv, TLVTag tag)
	{
		byte[] bytes = tlv.getValue(tag.getId());

		return byteHelper.getLongFromBytes(bytes);
	}

	public boolean getBoolean(TLVList tlv, TLVTag tag)
	{
		byte[] bytes = tlv.getValue(tag.getId());

		// Only 0x01 reads as true; any other byte, such as 0x02, reads as false.
		return bytes[0] == 1;
	}

	public int getIntegerFromBCD(TLVList tlv, TLVTag tag)
	{
		long value = getLongFromBCD(tlv, tag);
		// The long result is never negative, so only the upper bound needs checking.
		if (value > Integer.MAX_VALUE)
		{
			throw new NumberFormatException("BCD size is to large for an integer value");
		}
		return (int) value;
	}

	/**
	 * A missing tag reads as 0 rather than failing. Each byte holds two decimal digits, high
	 * nibble first: 0x12 0x34 gives 1234.
	 */
	public long getLongFromBCD(TLVList tlv, TLVTag tag)
	{
		byte[] bytes = tlv.getValue(tag.getId());
		if (bytes == null)
		{
			return 0;
		}

		long value = 0;
		// Starts at 10^(2n-1) so the first nibble lands on the highest digit; two bytes start at
		// 1000.
		double factor = Math.pow(10, 2 * bytes.length - 1);
		for (byte b : bytes)
		{
			int hi = b >> 4 & 0x0F;
			int lo = b & 0x0F;
			// The double arithmetic is exact only while the value fits in about 15 to 16 digits.
			value = (long) (value + (factor * hi));
			factor = factor / 10;
			value = (long) (value + (factor * lo));
			factor = factor / 10;
		}
		return value;
	}

	/**
	 * Transform a long to BCD format. If the string value of the long value
	 * converts to an uneven number of characters the first character is
	 * prepended with zero (0). A string value with an odd length is not valid
	 * BCD.
	 * 
	 * @param value
	 *            the value to transform
	 * @return the BCD bytes
	 */
	public byte[] getBCD(long value)
	{
		// A negative value yields a leading '-', which Integer.valueOf turns into a negative
		// nibble and corrupts the byte.
		String strDigits = Long.valueOf(value).toString();
		if (strDigits.length() % 2 != 0)
		{
			// Example: 123 becomes "0123", encoded as 0x01 0x23.
			strDigits = "0" + strDigits;
		}

		int numBytes = strDigits.length() / 2;
		byte[] bcdBytes = new byte[numBytes];

		int strIdx = 0;
		for (int byteIdx = 0; byteIdx < bcdBytes.length; byteIdx++)
		{
			int hi = Integer.valueOf(strDigits.substring(strIdx, ++strIdx)) << 4;
			int lo = Integer.valueOf(strDigits.substring(strIdx, ++strIdx));

			byte b = (byte) (hi | lo);
			bcdBytes[byteIdx] = b;
		}

		return bcdBytes;
	}

}
