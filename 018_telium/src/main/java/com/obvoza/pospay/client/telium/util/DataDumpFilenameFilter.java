/*
 * Selects data dump files for deletion. A name qualifies when it starts with one of four
 * configured prefixes and its text after the last dot is a timestamp, in the configured format,
 * that lies before now minus the configured number of months. A name whose suffix does not parse
 * is kept.
 */
package com.obvoza.pospay.client.telium.util;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("dataDumpFilenameFilter")
public class DataDumpFilenameFilter implements FilenameFilter {

	/**
	 * Spring injects these fields through reflection, so the initializers serve only as defaults.
	 * The fields are not final, so the compiler does not inline these constants at their use sites.
	 */
	@Value("${terminaldump.timestampformat}") private String timestampformat = "MM-dd-yyyy_HHmm";
	@Value("${terminaldump.filename.BIN}") private String binFilename = "BIN";
	@Value("${terminaldump.filename.CONFIG}") private String configFilename = "CONFIG";
	@Value("${terminaldump.filename.ISSUER}") private String issuerFilename = "ISSUER";
	@Value("${terminaldump.filename.LOG}") private String logFilename = "LOG";

	/**
	 * Retention window in calendar months, subtracted from the current date and time to get the
	 * cutoff.
	 */
	@Value("${task.cleanup.timeInMonths}") private int months = 3;

	@Override
	public boolean accept(File dir, String name) {
		if (name.startsWith(binFilename) ||
		    name.startsWith(configFilename) || 
		    name.startsWith(issuerFilename) || 
		    name.startsWith(logFilename)) {
			return toBeDeleted(name);
		}
		return false;
	}
	
	private boolean toBeDeleted(final String name) {
		//Get date for three months ago (today - 3 months)
		final Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -months);
		
		// If the name has no dot, lastIndexOf returns -1, so the whole name is parsed as the
		// timestamp.
		final String dateStr = name.substring(name.lastIndexOf(".") + 1);
		final Date date = getDate(dateStr);

		if (date != null && date.before(calendar.getTime())) {
			return true;
		}

		return false;
	}
	
	private Date getDate(final String dateStr) {
		// A new formatter is built on each call, using the default locale and time zone, and is
		// then given the configured pattern; DateFormat.parse reads from the start of the text and
		// may ignore any trailing characters.
		final SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		formatter.applyPattern(timestampformat);
		
		Date date = null;
		try {
			date = formatter.parse(dateStr);
		} catch (ParseException e) {}

		return date;
	}
}
