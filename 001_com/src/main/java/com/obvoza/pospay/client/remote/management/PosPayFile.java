package com.obvoza.pospay.client.remote.management;

/**
 * A file to upload to the server: where it is, its name and its type (one of the FILE_TYPE_*
 * values of FileUploader).
 */
public class PosPayFile {

	private final String filePath;
	private final String fileName;
	/**
	 * Not checked against the FILE_TYPE_* values; any string is kept as given, null included.
	 */
	private final String fileType;

	/**
	 * All three fields are final, so the file description cannot change once built.
	 */
	public PosPayFile(String filePath, String fileName, String fileType) {
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileType() {
		return fileType;
	}
}
