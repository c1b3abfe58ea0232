/*
 * Chooses which log files to upload and gives them to the FileUploader base. setParams reads
 * logDate, startDate, endDate and comServerLog. setLogFiles then collects dated copies of the
 * client log that sit beside Utilities.getLogFilePath(), either for one date or for each day of
 * the range built by getDates. It also adds pppcomserver.log rotations, counted down to the
 * current one. If the list ends up empty, including after a failure, the current client log and
 * the current pppcomserver.log are sent. Fields and lists persist across calls until reset clears
 * them.
 */
package com.obvoza.pospay.client.remote.management;

import com.obvoza.pospay.client.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LogFileUploader extends FileUploader
{
	private final static Logger LOG = LoggerFactory.getLogger(LogFileUploader.class);
	private boolean sendCurrentLogFile;
	private String logDate;
	private String startDate;
	private String endDate;
	private String comServerLog;
	/**
	 * logFiles is the list passed to setFiles, and dates is filled by getDates for setLogFiles to
	 * read. Only reset clears either one.
	 */
	private List logFiles = Collections.synchronizedList(new ArrayList());
	private List dates = Collections.synchronizedList(new ArrayList());
	/**
	 * Set once when the bean is created. Every lookup takes its directory and base file name from
	 * this path.
	 */
	private String currLogFilePath = Utilities.getLogFilePath();

	public void reset()
	{
		logFiles.clear();
		dates.clear();
		sendCurrentLogFile = false;
		logDate = null;
		startDate = null;
		endDate = null;
		comServerLog = null;
	}

	/**
	 * Reads the upload parameters; without parameters the current log is sent.
	 *
	 * @param parameters
	 */
	public void setParams(Map parameters)
	{
		if (parameters != null && parameters.size() > 0)
		{
			for (Iterator iterator = parameters.keySet().iterator(); iterator.hasNext();)
			{
				String name = (String) iterator.next();
				String value = (String) parameters.get(name);

				// logDate, startDate and endDate match case-insensitively after trimming.
				// comServerLog is tested on its own, and a null value becomes "0", which means
				// only the current com server log.
				if (name != null && name.trim().equalsIgnoreCase("logDate"))
					logDate = value;
				else if (name != null && name.trim().equalsIgnoreCase("startDate"))
					startDate = value;
				else if (name != null && name.trim().equalsIgnoreCase("endDate"))
					endDate = value;

				if (name != null && name.trim().equalsIgnoreCase("comServerLog"))
					comServerLog = (value == null) ? "0" : value;
			}

		}
		else
			sendCurrentLogFile = true;

		setLogFiles();
	}

	private void setLogFiles()
	{
		try
		{
			// logDate takes precedence: when it is set, startDate and endDate are ignored. endDate
			// on its own adds nothing.
			if (!sendCurrentLogFile)
			{
				PosPayFile logFilePath = null;

				if (logDate != null)
				{
					logFilePath = getJavaLogFile(logDate);

					if (logFilePath != null)
						logFiles.add(logFilePath);
				}
				else if (startDate != null)
				{
					getDates();

					for (Iterator iterator = dates.iterator(); iterator.hasNext();)
					{
						String date = (String) iterator.next();
						logFilePath = getJavaLogFile(date);

						if (logFilePath != null)
							logFiles.add(logFilePath);

					}

				}

				if (comServerLog != null && Utilities.checkNumber(comServerLog))
				{
					// Counts down from the given number to 0, so comServerLog "2" tries
					// pppcomserver.log.2, then .1, then pppcomserver.log. Files that are missing
					// are skipped.
					for (int fileNumber = Integer.parseInt(comServerLog); fileNumber >= 0; --fileNumber)
					{
						PosPayFile comServerPath = getNativeLogFile(fileNumber);

						if (comServerPath != null)
							logFiles.add(comServerPath);

					}

				}
			}

		}
		catch (Throwable t)
		{
			sendCurrentLogFile = true;
			LOG.error("Exception trying to send log files. Sending current instead.", t);
		}

		// Files collected before a failure are still sent; the fallback runs only when the list is
		// empty.
		if (!logFiles.isEmpty())
			setFiles(logFiles);
		else
		{
			LOG.info("No valid parameters were found. Sending current log.");
			// Passing currLogFilePath itself as the date makes getJavaLogFile return the current
			// log. The com server log is added only if that file exists.
			logFiles.add(getJavaLogFile(currLogFilePath));
			PosPayFile comServerPath = getNativeLogFile(0);

			if (comServerPath != null)
				logFiles.add(comServerPath);

			setFiles(logFiles);
		}
	}

	private PosPayFile getJavaLogFile(String date)
	{
		if (date == null)
		{
			LOG.error("The date extension is null");
			return null;
		}

		File currFile = new File(currLogFilePath);

		// The current log path doubles as a marker for today. Both the fallback and getDates (when
		// there is no end date) pass it in place of a date.
		if (date.equals(currLogFilePath))
			return new PosPayFile(currLogFilePath, currFile.getName(), FILE_TYPE_LOG);

		File parent = currFile.getParentFile();
		// A rotated name is the current log's name plus "." plus the date string, so client.log
		// with date D becomes client.log.D in the same directory.
		String name = File.separator + currFile.getName() + "." + date;

		if (parent != null && parent.isDirectory())
		{
			// The loop body runs at most once, and only when the file is missing, in which case it
			// returns null. An existing file falls through to the return below.
			for (File logFile = new File(parent.getAbsolutePath() + name); logFile == null || !logFile.exists();)
			{
				LOG.debug("Found no log file for date: " + date);
				return null;
			}

			File logFile = new File(parent.getAbsolutePath() + name);
			// The entry keeps the path of the dated file but the name of the current log, so every
			// dated upload carries the same name.
			return new PosPayFile(logFile.getAbsolutePath(), currFile.getName(), FILE_TYPE_LOG);
		}
		else
			return null;
	}

	/**
	 * 
	 * @param fileNumber rotation number of the com server log, 0 for the current one
	 * @return
	 */
	private PosPayFile getNativeLogFile(int fileNumber)
	{
		File currFile = new File(currLogFilePath);
		File parent = currFile.getParentFile();
		// A number of 0 or less maps to the unrotated pppcomserver.log and n > 0 maps to
		// pppcomserver.log.n, both in the client log's directory.
		String name = File.separator + ((fileNumber > 0) ? "pppcomserver.log." + fileNumber : "pppcomserver.log");

		if (parent != null && parent.isDirectory())
		{
			for (File logFile = new File(parent.getAbsolutePath() + name); logFile == null || !logFile.exists();)
			{
				LOG.debug("Found no file with name: " + name);
				return null;
			}

			File logFile = new File(parent.getAbsolutePath() + name);
			return new PosPayFile(logFile.getAbsolutePath(), logFile.getName(), FILE_TYPE_LOG);
		}
		else
			return null;
	}

	/**
	 * Collects the dates from startDate to endDate; without an end date the
	 * current log file path stands for today.
	 */
	private void getDates()
	{
		Calendar calendar = Calendar.getInstance();
		Date fromDate = Utilities.getDate_YYYY_MM_DD(startDate);
		Date toDate = Utilities.getDate_YYYY_MM_DD(endDate);

		if (fromDate != null)
		{
			// calendar.add(5, 1) advances one day (field 5 is Calendar.DATE). Days are added while
			// they are before the end date, or before now when endDate is missing.
			for (calendar.setTime(fromDate); calendar.getTime().before(toDate != null ? toDate : new Date()); calendar.add(5, 1))
				dates.add(Utilities.convertDate_YYYY_MM_DD(calendar.getTime()));

			// After the loop the calendar sits on the first day not before the end, and that day
			// is added too. So a start on day 1 and an end on day 3 give days 1, 2 and 3. Without
			// an end date, the current log path is appended as the marker for today.
			if (toDate != null)
				dates.add(Utilities.convertDate_YYYY_MM_DD(calendar.getTime()));
			else
				dates.add(currLogFilePath);
		}
	}
}
