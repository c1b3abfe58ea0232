/*
 * Formats either the current time or the last day of a month given as "MM/yyyy" into a
 * caller-chosen SimpleDateFormat pattern, falling back to the current time when the month text
 * can't be parsed.
 */
package com.obvoza.pospay.protel.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.LoggerFactory;

public class DateUtils {
    public static String getFormattedDate(String outputFormat) throws IllegalArgumentException {
        return getFormattedDate(Calendar.getInstance().getTime(), outputFormat);
    }

    private static String getFormattedDate(Date date, String format) throws IllegalArgumentException {
        if (date == null) {
            throw new IllegalArgumentException("Date cannot be null");
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
    public static String getFormattedDate(String sdate, String outputFormat) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
            Calendar ca = Calendar.getInstance();
            // Parsing "MM/yyyy" yields the first day of that month at midnight, so only the day
            // needs adjusting.
            ca.setTime(sdf.parse(sdate));
            // Move to the last day of the parsed month
            ca.set(Calendar.DATE, ca.getActualMaximum(Calendar.DATE));

            return new SimpleDateFormat(outputFormat).format(ca.getTime());
        } catch (Exception e) {
            // An invalid outputFormat also lands here, and the fallback then throws
            // IllegalArgumentException with that same pattern.
            LoggerFactory.getLogger(DateUtils.class).info("Failed to parse date, returning todays date", e);
            return getFormattedDate(outputFormat);
        }
    }
}
