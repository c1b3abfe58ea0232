package com.obvoza.pospay.client.util;

import com.obvoza.pospay.client.exceptions.HomeNotSetException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.CharacterIterator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Utilities {
	private static final String DATE_FORMAT_YYYY_MM_DD_MM_SS = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
	private static final String DATE_FORMAT_YY_MM_DD = "yy-MM-dd";
	private static final String DATE_FORMAT_DD_MM_YYYY_HH_MM = "dd/MM/yyyy HH:mm";
	private static final String DATE_FORMAT_YYYYMM = "yyyyMM";
	private static final String DATE_FORMAT_MM_YYYY = "MM/yyyy";
	private static final Logger LOG = LoggerFactory.getLogger(Utilities.class);

	/**
	 * This method checks strings that are only supposed to contain numbers.
	 */
	public static boolean checkNumber(String nmb) {
		if (nmb == null || nmb.equals("")) {
			return false;
		}

		// Character.isDigit also accepts non-ASCII digits, so a string passing this check may
		// still be rejected by Long.parseLong.
		for (StringCharacterIterator iter = new StringCharacterIterator(nmb); iter.current() != CharacterIterator.DONE; iter.next())
			if (!Character.isDigit(iter.current())) {
				return false;
			}

		return true;
	}

	public static String convertToNOKFormat(String amount) {
		// Only plain digit strings are accepted, so a leading '-' or a decimal point returns null;
		// digit strings longer than a long allows make parseLong throw.
		if (amount != null && checkNumber(amount)) {
			return convertToNOKFormat(Long.parseLong(amount));
		} else {
			return null;
		}
	}

	/**
	 * Converts an long with the amount in Kroner and Oere to a string in NOK
	 * format.
	 */
	public static String convertToNOKFormat(long amount) {
		String am = "";
		String realAm = "";
		boolean isNegative = false;

		if (amount == 0) {
			return "0.00";
		} else if (amount > 0) {
			am = String.valueOf(amount).trim();
		} else {
			isNegative = true;
			// Long.MIN_VALUE negated is still negative, so its string keeps a leading '-' and the
			// result for that single value carries a doubled sign.
			am = String.valueOf(amount * -1).trim();
		}

		switch (am.length()) {
		case 1:
			realAm = "0.0" + am;
			break;
		case 2:
			realAm = "0." + am;
			break;
		default:
			// Splits the digit string into kroner and oere at the last two places, e.g. 12345
			// becomes "123.45" and 7 becomes "0.07" through the cases above.
			realAm = am.substring(0, am.length() - 2) + "." + am.substring(am.length() - 2);
			break;
		}

		double retAmount;
		if (!isNegative) {
			retAmount = Double.parseDouble(realAm);
		} else {
			retAmount = Double.parseDouble("-" + realAm);
		}
		// The amount goes through a double before formatting, so very large values beyond the
		// exact range of double may lose oere digits.
		return convertToNOKFormat(retAmount);
	}
	
	/**
	 * Converts an long with the amount in Kroner and Oere to a string in NOK
	 * format. Returns null if parameter result should be null and amount is 0 
	 * @param amount
	 * @param retNull
	 */
	public static String convertToNOKFormat(long amount, boolean retNull) {
		String am = convertToNOKFormat(amount);
		// A zero amount formats as "0.00", so with retNull set a zero is reported as null rather
		// than as a formatted amount.
		if (retNull && (am == null || am.equals("0.00"))) {
			return null;
		}
		return am;
	}

	/**
	 * Converts a double to a NOK-formatted string.
	 */
	public static String convertToNOKFormat(double kroner) {
		try {
			DecimalFormat myDecimalFormat = null;
			DecimalFormatSymbols myDecimalFormatSymbols = null;
			String kronerString = null;

			myDecimalFormat = new DecimalFormat("0.00");
			myDecimalFormatSymbols = new DecimalFormatSymbols();
			// Fixing the separator to '.' keeps the output independent of the default locale,
			// which could otherwise give a comma.
			myDecimalFormatSymbols.setDecimalSeparator('.');

			myDecimalFormat.setDecimalFormatSymbols(myDecimalFormatSymbols);
			kronerString = myDecimalFormat.format(kroner);

			return kronerString;
		} catch (Throwable t) {
			return null;
		}
	}
	
	/**
	 * Returns the string if it is not null, otherwise the default return
	 * (or empty if the default return is null)
	 * 
	 * @param t
	 * @param defaultReturn
	 */
	public static String checkNull(String t, String defaultReturn) {
		if (t == null) {
			return (defaultReturn != null) ? defaultReturn : "";
		}

		return t;
	}

	public static String removeNewlines(String newLineString) {
		if (newLineString != null) {
			newLineString = newLineString.replaceAll("\r", "");
			newLineString = newLineString.replaceAll("\n", "");
		}
		return newLineString;
	}
	
	public static Date getDate_YYYY_MM_DD_MM_SS(String dateTimeString) {
		// yyyy-MM-dd HH:mm:ss
		if (dateTimeString == null) { return null; }

		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance();

		formatter.applyPattern(DATE_FORMAT_YYYY_MM_DD_MM_SS);
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// into the next year.
		formatter.setLenient(false);
		Date date = null;

		try {
			date = formatter.parse(dateTimeString);
		} catch (ParseException e) {
			// A parse failure is only logged; callers see null, the same as for null input.
			LOG.warn("Failed to parse date: " + dateTimeString);
		}

		return date;
	}
	
	public static Date getDate_YYYY_MM_DD(String dateTimeString) {
		// YYYY-MM-dd
		if (dateTimeString == null) { return null; }

		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance();

		formatter.applyPattern(DATE_FORMAT_YYYY_MM_DD);
		formatter.setLenient(false);
		Date date = null;

		try {
			date = formatter.parse(dateTimeString);
		} catch (ParseException e) {
			LOG.warn("Failed to parse date: " + dateTimeString);
		}

		return date;
	}

	/**
	 * Takes a long representing the number of milliseconds since January 1, 1970 00:00:00 and converts it to a string with the format MMDD
	 */
	public static String getString_MMDD(long timeInMs) {
		// Zero and negative times return null, so the epoch instant itself is never formatted.
		if (timeInMs <= 0) { return null; }

		// Get the month/day of month from the provided date time
		Calendar cal = Calendar.getInstance();
		// The fields come from the default time zone, so the same instant can give a different day
		// on hosts in other zones.
		cal.setTimeInMillis(timeInMs);
		cal.setLenient(false);
		int month = cal.get(Calendar.MONTH) + 1;
		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

		String strMonth = (month < 10) ? new String("0" + month) : String.valueOf(month);
		String strDayOfMonth = (dayOfMonth < 10) ? new String("0" + dayOfMonth) : String.valueOf(dayOfMonth);

		return strMonth + strDayOfMonth;
	}

	/**
	 * Takes a string for the date and time in the format YYYY-MM-DD HH:MM:SS and converts it to a string with the date in the format MMDD
	 * 
	 */
	public static String getString_MMDD(String timeStr) {
		Date tempDate = null;
		if ((timeStr != null) && (tempDate = Utilities.getDate_YYYY_MM_DD_MM_SS(timeStr)) != null) {
			// Get the month/day of month from the provided date time
			Calendar cal = Calendar.getInstance();
			cal.setTime(tempDate);
			cal.setLenient(false);
			int month = cal.get(Calendar.MONTH) + 1;
			int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

			String strMonth = (month < 10) ? new String("0" + month) : String.valueOf(month);
			String strDayOfMonth = (dayOfMonth < 10) ? new String("0" + dayOfMonth) : String.valueOf(dayOfMonth);

			return strMonth + strDayOfMonth;
		}
		return null;
	}

	/**
	 * This method formats the given date as dd/MM/yyyy HH:mm.
	 */
	public static String convertDate_DD_MM_YYYY_HH_MM(Date date) {
		if (date == null) { return null; }

		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		formatter.applyPattern(DATE_FORMAT_DD_MM_YYYY_HH_MM);
		formatter.setLenient(false);
		return formatter.format(date);
	}


	/**
	 * This method formats the given date as yyyy-MM-dd.
	 */
	public static String convertDate_YYYY_MM_DD(Date date) {
		if (date == null) { return null; }

		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		formatter.applyPattern(DATE_FORMAT_YYYY_MM_DD);
		formatter.setLenient(false);
		return formatter.format(date);
	}

	/**
	 * This method formats the given date as yy-MM-dd.
	 */
	public static String convertDate_YY_MM_DD(Date date) {
		if (date == null) { return null; }

		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		formatter.applyPattern(DATE_FORMAT_YY_MM_DD);
		formatter.setLenient(false);
		return formatter.format(date);
	}
	
	/**
	 * This method interprets the given string as YYMM and returns a corresponding Date. The day of month will be set to 01.
	 */
	public static Date getDate_YYMM(String dateTimeString) throws ParseException {
		// YYMM
		if (dateTimeString == null) { throw new ParseException("Can't parse null string", 0); }

		Calendar cal = Calendar.getInstance();
		String year = String.valueOf(cal.get(Calendar.YEAR));
		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		formatter.applyPattern(DATE_FORMAT_YYYYMM);
		formatter.setLenient(false);
		// The century is taken from the current year, so "2503" parses as March 2025 in any year
		// from 2000 to 2099; the day defaults to the first.
		return formatter.parse(year.substring(0, 2) + dateTimeString);
	}

	/**
	 * Takes a long representing the number of milliseconds since January 1, 1970 00:00:00 and converts it to a string with the format HHMMSS
	 */
	public static String getString_HHMMSS(long timeInMs) {
		if (timeInMs <= 0) { return null; }

		// Get the hours/minutes/seconds from the provided date time
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeInMs);
		cal.setLenient(false);

		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);

		String strHours = (hours < 10) ? ("0" + hours) : String.valueOf(hours);
		String strMinutes = (minutes < 10) ? new String("0" + minutes) : String.valueOf(minutes);
		String strSeconds = (seconds < 10) ? new String("0" + seconds) : String.valueOf(seconds);

		return strHours + strMinutes + strSeconds;
	}

	/**
	 * Takes a string for the date and time in the format YYYY-MM-DD HH:MM:SS and converts it to a string with the time in the format HHMMSS
	 * 
	 */
	public static String getString_HHMMSS(String timeStr) {
		Date tempDate = null;
		if ((timeStr != null) && (tempDate = Utilities.getDate_YYYY_MM_DD_MM_SS(timeStr)) != null) {
			// Get the hours/minutes/seconds from the provided date time
			Calendar cal = Calendar.getInstance();
			cal.setTime(tempDate);
			cal.setLenient(false);

			int hours = cal.get(Calendar.HOUR_OF_DAY);
			int minutes = cal.get(Calendar.MINUTE);
			int seconds = cal.get(Calendar.SECOND);

			String strHours = (hours < 10) ? new String("0" + hours) : String.valueOf(hours);
			String strMinutes = (minutes < 10) ? new String("0" + minutes) : String.valueOf(minutes);
			String strSeconds = (seconds < 10) ? new String("0" + seconds) : String.valueOf(seconds);

			return strHours + strMinutes + strSeconds;
		}
		return null;
	}

	/**
	 * This method formats the given date as MM/YYYY.
	 */
	public static String convertDate_MM_YYYY(Date date) {
		if (date == null) { return null; }

		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		formatter.applyPattern(DATE_FORMAT_MM_YYYY);
		formatter.setLenient(false);
		return formatter.format(date);
	}

	public static String getAuthCode() {
		// The code is the current HHMM wrapped in 9s, e.g. 14:05 gives "914059", so it repeats
		// every day at the same minute.
		return "9" + getHHMMDateTime() + "9";
	}

	/**
	 * Get a string with the current time in HHMM.
	 */
	public static String getHHMMDateTime() {
		Calendar today = Calendar.getInstance();
		String hours = today.get(Calendar.HOUR_OF_DAY) <= 9 ? "0" + today.get(Calendar.HOUR_OF_DAY) : String.valueOf(today.get(Calendar.HOUR_OF_DAY));
		String minutes = today.get(Calendar.MINUTE) <= 9 ? "0" + today.get(Calendar.MINUTE) : String.valueOf(today.get(Calendar.MINUTE));
		return hours + minutes;
	}

	public static boolean isNumber(String nmb) {
		if (nmb == null || nmb.equals("")) {
			return false;
		}

		for (StringCharacterIterator iter = new StringCharacterIterator(nmb); iter.current() != CharacterIterator.DONE; iter.next()) {
			if (!Character.isDigit(iter.current())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * This method is used to get the path of the current log file, $PPP_HOME/logs/pospay.log (logback.xml)
	 */
	public static String getLogFilePath() {
		String logFilePath = null;

		try {
			// HomeNotSetException is thrown and caught right here only to log it; callers get null
			// when PPP_HOME is unset.
			if (System.getProperty("PPP_HOME") == null) {
				throw new HomeNotSetException();
			} else {
				logFilePath = System.getProperty("PPP_HOME") + "/logs/pospay.log";
			}
		} catch (HomeNotSetException e) {
			LOG.error(e.getMessage());
		}
		return logFilePath;
	}


	/**
	 * Returns the given file as a byte array
	 */
	public static byte[] getFileAsBytes(File f) throws Exception {
		// Check for proper file
		if ((f != null) && f.exists() && f.canRead()) {
			// The file content
			InputStream is = new FileInputStream(f);

			long length = f.length();
			// The cast truncates lengths above Integer.MAX_VALUE, so very large files are not read
			// correctly.
			byte[] bytes = new byte[(int) length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// Reads in a loop because a single read may return fewer bytes than requested; -1 ends
			// the loop at end of file.
			while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < bytes.length) {
				// The stream is not closed on this path or when read throws, only after a complete
				// read.
				throw new IOException("Could not completely read file " + f.getName());
			}

			// Close the input stream
			is.close();
			return bytes;
		} else {
			throw new Exception("The " + ((f != null) ? f.getName() : "null") + " file does not exist or is read only");
		}
	}

	
	/**
	 * Writes the specified file with the byte array
	 */
	public static boolean writeToFile(File f, byte[] b) {
		if (f != null) {
			if (f.exists()) {
				// The existing file is deleted first because "rw" mode would otherwise leave old
				// bytes past the end of the new content.
				f.delete();
			}

			try {
				RandomAccessFile raf = new RandomAccessFile(f, "rw");
				// A null byte array throws NullPointerException here, which neither catch block
				// handles.
				raf.write(b);
				raf.close();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		return false;
	}
}
