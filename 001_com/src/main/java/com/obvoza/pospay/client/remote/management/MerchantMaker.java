/*
 * Creates a new merchant directory under installHome from request parameters. createMerchant reads
 * the merchant id, terminal id and an optional password. It builds mm_<merchantId>_<terminalId>
 * with config, data and offline subdirectories, copies the installation's config/config.properties
 * into it, and rewrites the copy with the new ids. Nothing is created when either id is missing,
 * when the path is not a direct child of installHome, or when the directory already exists.
 * Exceptions are logged and not thrown.
 */
package com.obvoza.pospay.client.remote.management;

import com.obvoza.pospay.client.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MerchantMaker
{
	private final static Logger LOG = LoggerFactory.getLogger(MerchantMaker.class);
	@Value("${installHome}")
	private File installHome;

	/**
	 * Creates a new merchant directory with its own config.properties.
	 *
	 * @param parameters
	 */
	public void createMerchant(Map parameters)
	{
		String merchantId = null;
		String terminalId = null;
		String password = null;

		if (parameters != null && parameters.size() > 0)
		{
			for (Iterator iterator = parameters.keySet().iterator(); iterator.hasNext();)
			{
				String name = (String) iterator.next();
				String value = (String) parameters.get(name);

				// Keys match case-insensitively after trimming, a later key equal after trimming
				// overwrites an earlier one, and password may stay null.
				if (name != null && name.trim().equalsIgnoreCase("config.merchantId"))
					merchantId = value;
				else if (name != null && name.trim().equalsIgnoreCase("config.terminalId"))
					terminalId = value;
				else if (name != null && name.trim().equalsIgnoreCase("config.password"))
					password = value;
			}

		}

		if (merchantId != null && terminalId != null)
		{
			try
			{
				String mmId = "mm_";
				File mmPath = new File(installHome, mmId + merchantId + "_" + terminalId);

				// Comparing canonical parents rejects ids that leave installHome. For example,
				// merchantId "../x" resolves outside it, and "a/b" gives a grandchild, so both
				// fail this check.
				if (!installHome.getCanonicalFile().equals(mmPath.getCanonicalFile().getParentFile()))
					LOG.error("Invalid merchant id or terminal id. Can not create merchant");
				else if (!mmPath.exists())
				{
					LOG.debug("Creating dir: " + mmPath);
					File dir = new File(mmPath, "config");
					// mkdirs creates mmPath along with config, so the mkdir calls that follow have
					// an existing parent.
					dir.mkdirs();
					dir = new File(mmPath, "data");
					dir.mkdir();
					dir = new File(mmPath, "offline");
					dir.mkdir();
					File configFile = new File(new File(mmPath, "config"), "config.properties");
					// The copy must come before updateProperties, which loads the file it then
					// rewrites. An exception from either step is caught below, and the directories
					// already created remain.
					copyFile(configFile);
					updateProperties(configFile, merchantId, terminalId, password);
					LOG.info("Successfully created new merchant: " + merchantId + "_" + terminalId);
				}
				else
					LOG.error("The merchant already exists. Can not create merchant");
			}
			catch (Exception e)
			{
				LOG.error("Failed to create merchant.", e);
			}
		}
		else
			LOG.error("No merchant id is available. Can not create new merchant.");
	}

	/**
	 * Copies the installation's config.properties to the given file.
	 *
	 * @param configFile
	 * @throws Exception
	 */
	private void copyFile(File configFile) throws Exception
	{
		// The source is always installHome/config/config.properties, so every new merchant starts
		// from the installation's own settings.
		File inConfigFile = new File(new File(installHome, "config"), "config.properties");
		byte[] bConfig = Utilities.getFileAsBytes(inConfigFile);
		Utilities.writeToFile(configFile, bConfig);
	}

	/**
	 * Overwrites the id keys, and the password key when one is given, and rewrites the file. Properties.store drops the
	 * original comments and ordering.
	 */
	private boolean updateProperties(File configFile, String merchantId, String terminalId, String password) throws IOException
	{
		InputStream inputStream = new FileInputStream(configFile);
		Properties configProps = new Properties();
		configProps.load(inputStream);
		// The input is closed before the output stream opens and truncates the same file. Every
		// other loaded key is written back, with only the id keys replaced.
		inputStream.close();
		configProps.setProperty("pospay.client.merchant.id", merchantId);
		configProps.setProperty("pospay.client.terminal.id", terminalId);
		// Without a password, the password value copied from the installation config stays as it
		// was.
		if (password != null)
			configProps.setProperty("pospay.client.installation.password", password);
		OutputStream outputStream = new FileOutputStream(configFile);
		configProps.store(outputStream, null);
		outputStream.close();
		// Returns true whenever no exception is thrown, and createMerchant does not use the
		// result.
		return true;
	}
}
