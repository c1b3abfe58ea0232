/*
 * Packs a list of files into a new zip archive at destinationPath/fileName and returns that
 * archive as a File.
 */
package com.obvoza.pospay.client.servercommunication.tms;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FileZipper {

	private static Logger LOG = LoggerFactory.getLogger(FileZipper.class);

	
	public File zipFiles(List<File> files,String fileName,Path destinationPath) throws IOException {
		LOG.debug("Starting to zip files");
		String zipFileName = destinationPath.resolve(fileName).toString();
		ZipOutputStream zipOutput = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)));
		byte[] bytes = new byte[1024];
		try {
			for (File f:files) {
				// Each input is opened by resolving its bare name against destinationPath, so
				// /tmp/a.log with destination /out is read from /out/a.log; two files with the
				// same name make putNextEntry throw a ZipException.
				try (FileInputStream in =new FileInputStream(destinationPath.resolve(f.getName()).toString())) {
					zipOutput.putNextEntry(new ZipEntry(f.getName()));
					int length;
					// read returns -1 at end of stream and never 0 for this non-empty buffer, so
					// the loop ends exactly at end of file.
					while ((length = in.read(bytes)) >= 0) {
						zipOutput.write(bytes, 0, length);
					}
				}
				zipOutput.closeEntry();
			}
		}
		catch(FileNotFoundException e) {
			// This clause must precede the IOException one because FileNotFoundException is a
			// subclass of it.
			throw new IOException("No such file ",e);
		}
		catch(IOException e ) {
			throw new IOException("Unable to write to zip file ",e);
		}
		finally {
			// The archive stream is closed on failure too, which can leave a partly written zip on
			// disk.
			zipOutput.close();
		}
		LOG.info("Created new zipFile " + zipFileName);
		return new File(zipFileName);
	  }
	
}
