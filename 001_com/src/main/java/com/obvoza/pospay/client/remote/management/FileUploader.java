package com.obvoza.pospay.client.remote.management;

import com.obvoza.pospay.client.servercommunication.ServerAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * FileUploader uploads files to the server.
 *
 */
public class FileUploader
{
	/**
	 * Base class that keeps the list of files to upload and sends them through ServerAccess.
	 */
	private final static Logger LOG = LoggerFactory.getLogger(FileUploader.class);

	public static final String FILE_TYPE_LOG = "LOG";
	public static final String FILE_TYPE_VERSION = "VERSION";
	public static final String FILE_TYPE_BIN = "BIN";
	public static final String FILE_TYPE_TEXT = "TEXT";

	/**
	 * Elements are PosPayFile, as uploadFilesToServer casts them.
	 */
	private List files = new ArrayList();
	@Autowired
	private ServerAccess serverAccess;


	public void setServerAccess(ServerAccess serverAccess)
	{
		this.serverAccess = serverAccess;
	}

	/**
	 * Sets one file as a single file to be uploaded
	 * @param file
	 */
	public void setFile(String file)
	{
		// Replaces any earlier list rather than appending to it.
		files.clear();
		files.add(new PosPayFile(file, new File(file).getName(), FILE_TYPE_BIN));
	}

	/**
	 * Variable files contains all files that are to be uploaded to server.
	 * @param files
	 */
	public void setFiles(List files)
	{
		// The entries are copied, so later changes to the caller's list are not seen here.
		this.files.clear();
		this.files.addAll(files);
	}

	/**
	 * Uploads (sends) file(s) to server.
	 *
	 * @param urlString
	 * @param zip
	 * @param oneByOne
	 * @param merchantId
	 * @param terminalId
	 * @return
	 */
	public boolean uploadFilesToServer(String urlString, boolean zip, boolean oneByOne, int merchantId, int terminalId)
	{
		// zip and oneByOne are not read by this method.
		try
		{
			// Returns false when nothing was set, without calling prepare.
			if (files.isEmpty())
				return false;

			serverAccess.prepare();

			for (int i = 0; i < files.size(); ++i)
			{
				PosPayFile file = (PosPayFile) files.get(i);
				// The first failing file ends the loop; earlier files stay uploaded and the method
				// returns false.
				serverAccess.uploadFile(new File(file.getFilePath()), file.getFileType(), urlString, merchantId, terminalId);
			}

			return true;
		}
		catch (Exception exp)
		{
			LOG.warn("Failed to upload file", exp);
			return false;
		}
	}
}
