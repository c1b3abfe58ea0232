/*
 * Chooses which files from the install home to upload and gives them to the FileUploader base as
 * its upload list. setParams reads a merchantSpecificFile or rootFile parameter, and
 * setClientFiles turns it into PosPayFile entries. A name ending in "*" means every entry of the
 * directory before the star, and any other name means a single file. Both are rejected unless
 * their canonical path lies inside installHome. When no parameter is given or nothing valid is
 * found, the client log is sent instead. Fields and the list build up across calls, so reset must
 * run before each new setParams.
 */
package com.obvoza.pospay.client.remote.management;

import com.obvoza.pospay.client.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class ClientFileUploader extends FileUploader
{
	private final static Logger LOG = LoggerFactory.getLogger(ClientFileUploader.class);
	private boolean sendCurrentLogFile;
	private String merchantSpecificFile;
	private String rootFile;
	/**
	 * Filled by addSingleFile, addAllFiles or the log fallback and then passed to setFiles, which
	 * copies its elements into the base list. Only reset empties it.
	 */
	private List clientFiles = Collections.synchronizedList(new ArrayList<>());
	@Value("${installHome}")
	private File installHome;

	public void reset()
	{
		sendCurrentLogFile = false;
		merchantSpecificFile = null;
		rootFile = null;
		clientFiles.clear();
	}

	/**
	 * Reads the upload parameters; without parameters the client log is sent.
	 *
	 * @param parameters
	 */
	public void setParams(Map parameters)
	{
		// Unknown keys are only logged. A non-empty map with no known key leaves both fields null,
		// and setClientFiles then falls back to the log.
		if (parameters != null && parameters.size() > 0)
		{
			for (Iterator iterator = parameters.keySet().iterator(); iterator.hasNext();)
			{
				String name = (String) iterator.next();
				String value = (String) parameters.get(name);

				// Keys match case-insensitively after trimming, so " rootFile " and "ROOTFILE"
				// both set rootFile.
				if (name != null && name.trim().equalsIgnoreCase("merchantSpecificFile"))
					merchantSpecificFile = value;
				else if (name != null && name.trim().equalsIgnoreCase("rootFile"))
					rootFile = value;
				else
					LOG.debug("No match found for param: " + name);
			}
		}
		else
			sendCurrentLogFile = true;

		setClientFiles();
	}

	private void setClientFiles()
	{
		try
		{
			if (!sendCurrentLogFile)
			{
				if ((merchantSpecificFile != null) && !merchantSpecificFile.endsWith("*"))
					addSingleFile(installHome.toString(), merchantSpecificFile);
				else if ((merchantSpecificFile != null) && merchantSpecificFile.endsWith("*"))
					addAllFiles(installHome.toString(), merchantSpecificFile);
				else if ((rootFile != null) && !rootFile.endsWith("*"))
					addSingleFile(installHome.toString(), rootFile);
				else if ((rootFile != null) && rootFile.endsWith("*"))
					addAllFiles(installHome.toString(), rootFile);
			}
		}
		catch (Throwable t)
		{
			// Any exception, including a null installHome, is logged here, and whatever was added
			// before it stays in the list.
			LOG.error("Exception trying to set client files.", t);
		}

		// The fallback runs only when the list is empty. The client log path from Utilities
		// becomes the single entry, typed FILE_TYPE_LOG instead of by its name.
		if (!clientFiles.isEmpty())
			setFiles(clientFiles);
		else
		{
			LOG.info("No valid parameters were found. Sending client log instead.");
			String logFilePath = Utilities.getLogFilePath();
			clientFiles.add(new PosPayFile(logFilePath, new File(logFilePath).getName(), FILE_TYPE_LOG));
			setFiles(clientFiles);
		}
	}

	/**
	 * Add one single file to upload to server.
	 *
	 * @param pppHome
	 * @param file
	 */
	private void addSingleFile(String pppHome, String file)
	{
		String filePath = pppHome + File.separator + file;
		File target = new File(filePath);

		// Comparing canonical paths keeps a name such as "../x" from selecting a file outside the
		// install home, and this check runs before the existence test.
		if (!isWithin(new File(pppHome), target))
			LOG.error("File " + file + " is not inside " + pppHome);
		else if (target.exists())
			clientFiles.add(new PosPayFile(filePath, target.getName(), getFileType(target.getName())));
		else
			LOG.error("File " + file + " does not exist. Path is " + filePath);
	}

	/**
	 * Add all files that exist with given file in a path to upload to server.
	 *
	 * @param pppHome
	 * @param multiChoiceFile
	 */
	private void addAllFiles(String pppHome, String multiChoiceFile)
	{
		String filePath = pppHome + File.separator + multiChoiceFile.subSequence(0, multiChoiceFile.indexOf("*"));
		File dir = new File(filePath);

		if (!isWithin(new File(pppHome), dir))
			LOG.error("File path " + filePath + " is not inside " + pppHome);
		else if (dir.isDirectory())
		{
			File[] files = dir.listFiles();

			if (files != null && files.length > 0)
			{
				// Every entry of the directory is added, subdirectories included, and the method
				// does not recurse into them.
				for (int index = 0; index < files.length; ++index)
					clientFiles.add(new PosPayFile(files[index].getAbsolutePath(), files[index].getName(), getFileType(files[index].getName())));
			}
			else
				LOG.info("No client files were found.");
		}
		else
			LOG.error("File path " + filePath + " is not a directory.");
	}

	private static boolean isWithin(File base, File target)
	{
		try
		{
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The trailing separator makes /opt/app2 fail for base /opt/app, which a bare
			// startsWith would accept. The base itself also counts as within.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		}
		catch (IOException e)
		{
			// A path that cannot be canonicalised is treated as outside, so the caller logs it and
			// skips it.
			return false;
		}
	}

	/**
	 * Check for different files format.
	 *
	 * @param fileName
	 * @return
	 */
	private String getFileType(String fileName)
	{
		// Names ending in "properties" upload as text and all others as binary, so
		// "config.properties" gives FILE_TYPE_TEXT and "app.jar" gives FILE_TYPE_BIN.
		if (fileName == null)
			return null;
		else if (fileName.endsWith("properties"))
			return FILE_TYPE_TEXT;
		else
			return FILE_TYPE_BIN;
	}
}
