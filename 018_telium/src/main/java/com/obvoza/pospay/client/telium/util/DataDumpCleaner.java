/*
 * Deletes the files in the terminal data dump directory that the injected filename filter accepts,
 * and logs each success or failure. The directory is the configured relative path resolved under
 * the PPP_HOME system property. If that path is not a directory, clean logs errors and returns
 * without deleting anything.
 */
package com.obvoza.pospay.client.telium.util;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * Class that clears files in the terminal data dump path
 * 
 */
public class DataDumpCleaner {
	private static final Logger LOG = LoggerFactory.getLogger(DataDumpCleaner.class);

	@Value("${terminaldump.path}")
	private String terminalDumpPath = "logs";

	@Autowired
	@Qualifier("dataDumpFilenameFilter")
	private DataDumpFilenameFilter filenameFilter;

	public void clean() {
		// PPP_HOME must be set as a JVM system property, since new File(null) throws
		// NullPointerException before any other check runs.
		File installHome = new File(System.getProperty("PPP_HOME"));
		String path = installHome + "/" + terminalDumpPath + "/";

		LOG.info("Trying to clean up data dump files");

		if (terminalDumpPath == null) {
			throw new NullPointerException("pospay.client.terminaldump.path not set in config.properties");
		}

		File dataDumpDirectory = new File(path);

		if (!dataDumpDirectory.isDirectory()) {
			LOG.error("pospay.client.terminaldump.path do not point to a directory");
			LOG.error("pospay.client.terminaldump.path=" + path);
			return;
		}

		// Only direct entries of the directory are considered, and nested directories are not
		// walked.
		for (File f : dataDumpDirectory.listFiles(filenameFilter)) {
			if (f.delete()) {
				LOG.debug("Succssfully deleted " + f.getAbsolutePath());
			} else {
				LOG.error("Failed to delete " + f.getAbsolutePath());
			}
		}

		LOG.info("Data dump clean up finished");
	}
}
