package com.obvoza.pospay.client.remote.management;

import com.obvoza.pospay.client.util.PropertiesManager;

import java.io.File;
import java.net.URL;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Entry point for remote editing of the properties in the config directory.
 */
@Component
public class PropertiesEditor {
	private static final Logger LOG = LoggerFactory
			.getLogger(PropertiesEditor.class);
	/**
	 * Resolved by Spring from the installHome property; the setter allows overriding it.
	 */
	@Value("${installHome}/config")
	private File configDirectory;

	public void setConfigDirectory(File configDirectory) {
		this.configDirectory = configDirectory;
	}
	/**
	 * Remote properties management is not supported; every call only logs an error.
	 * @param modifiedProperties the map of properties that have changed. Key is the filename, value the properties in the file
	 */
	@SuppressWarnings("unchecked")
	public void saveProperties(Map modifiedProperties) {
		// The exception is thrown and caught at once, so callers never see a failure; nothing in
		// the map is written.
		try {
      throw new RuntimeException("remote properties-management not supported");
		} catch (Exception e) {
			LOG.error("Failed to update properties.", e);
		}
	}

	/**
	 * Builds the path as directory/config, so passing configDirectory gives a nested config/config
	 * location.
	 */
	private PropertiesManager createPropertiesManager(File directory, String name)
			throws Exception {

		URL pathElement = new File(directory.getPath(), "config").toURI()
				.toURL();

		return new PropertiesManager(name, pathElement);
	}
}
