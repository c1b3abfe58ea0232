/*
 * Loads key/value settings into one shared map, keeping only keys that start with a prefix and
 * storing them with that prefix and its dot removed. Sources are "api" and "config" resource
 * bundles found on the class path, ".properties" files in a folder, or one or more named files
 * parsed line by line. Later sources overwrite earlier keys because every entry goes through
 * HashMap.put. Whichever getInstance call comes first builds the static instance; later calls
 * return it unchanged whatever their arguments, until disposeInstance clears it.
 */
package com.obvoza.pospay.communication.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton class to read the config.
 * 
 */
public class ConfigHelper {
	
	/**
	 * Used when a caller gives a null or empty prefix, so a key "pospay.client.api.host" is stored
	 * as "api.host".
	 */
	private static final String DEFAULT_PREFIX = "pospay.client";

	private static final Logger LOG = LoggerFactory.getLogger(ConfigHelper.class);

	private String prefix;
	/**
	 * Keys or raw lines starting with this are treated as comments and skipped.
	 */
	private String outCommentedConfig = "#";
	
	private HashMap<String, String> properties;
	private static ConfigHelper instance;
	/**
	 * Bundle base names tried in each class path entry in this order, so a "config" value
	 * overwrites an "api" value from the same entry.
	 */
	private String[] configNames = new String[] {"api", "config"};

	/**
	 * Unlike the other factories, this one passes prefix through unchanged; a null prefix is
	 * replaced by the default only inside readConfig(File).
	 */
	public static ConfigHelper getInstance(File configFile, String prefix) throws FileNotFoundException {
		if(instance == null) {
			instance = new ConfigHelper(configFile, prefix);
		}
		return instance;
	}
	public static ConfigHelper getInstance(String configFolder, String[] configFiles, String prefix) throws FileNotFoundException {
		if(instance == null) {
			if(prefix == null || (prefix != null && prefix.length() < 1)) {
				prefix = DEFAULT_PREFIX;
			}
			instance = new ConfigHelper(configFolder, configFiles, prefix);
		}
		return instance;
	}
	public static ConfigHelper getInstance(String configFolder, String prefix) throws FileNotFoundException {
		if(instance == null) {
			if(prefix == null || (prefix != null && prefix.length() < 1)) {
				prefix = DEFAULT_PREFIX;
			}
			instance = new ConfigHelper(configFolder, prefix);
		}
		return instance;
	}
	
	/**
	 * Class path sources are read before the folder, so a key set in a folder file overwrites the
	 * same key from the class path.
	 */
	private ConfigHelper(String configFolder, String prefix) throws FileNotFoundException {
		if(properties == null) {
			properties = new HashMap<String, String>();
		}
		this.prefix = prefix;
		// With a URLClassLoader both its URLs and configFolder are read; otherwise the JVM class
		// path is read only when no folder is given.
		if(ConfigHelper.class.getClassLoader() instanceof URLClassLoader) {
			try {
				URL urls[] = ((URLClassLoader)ConfigHelper.class.getClassLoader()).getURLs();
				// One should start with the last one, so that its config may be overridden by the first.
				for(int i = urls.length - 1; i >= 0; i--) {
					readConfigFromURL(urls[i]);
				}
			} catch(Exception e) {
				// Here one failing URL ends the whole loop, whereas the class path branch below
				// logs and continues with the next entry.
				LOG.error("Failed to read config", e);
			}
		} else if(configFolder == null) {
			// Since Java 9 the application class loader is no URLClassLoader: its entries are the JVM class path.
			String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
			for(int i = entries.length - 1; i >= 0; i--) {
				try {
					readConfigFromURL(new File(entries[i]).toURI().toURL());
				} catch(Exception e) {
					LOG.error("Failed to read config", e);
				}
			}
		}
		// listFiles returns null if the folder is missing or unreadable; no files are read then.
		if(configFolder != null) {
			File folder = new File(configFolder);
			// File.listFiles gives no fixed order, so if two files set the same key, which one
			// wins is not determined.
			File[] files = folder.listFiles(new OnlyExt("properties"));
			for(File file : files != null ? files : new File[0]) {
				LOG.debug("Getting file: " + file.getName());
				readConfig(file);
			}
		}
		printConfig();
	}
	
	private void printConfig() {
		if(properties == null) {
			LOG.warn("No config found..");
			return;
		} 
		if(!LOG.isDebugEnabled()) return;
		Iterator<String> keys = properties.keySet().iterator();
		String key = null;
		while(keys.hasNext()) {
			key = keys.next();
			LOG.debug("Current config: " + key + "=" + properties.get(key));
		}
	}
	
	/**
	 * Matches by case-sensitive suffix only, so "app.PROPERTIES" is not read.
	 */
	private class OnlyExt implements FilenameFilter { 
		
		  String ext;
		  public OnlyExt(String ext) { 
		    this.ext = "." + ext; 
		  }
		  
		  public boolean accept(File dir, String name) { 
		    return name.endsWith(ext); 
		  }
		  
		}
	
	/**
	 * A missing file raises FileNotFoundException and an unreadable one SecurityException, both
	 * before anything is read.
	 */
	private ConfigHelper(File configFile, String prefix) throws FileNotFoundException {
		if(properties == null) {
			properties = new HashMap<String, String>();
		}
		if(!configFile.exists()) {
			throw new FileNotFoundException("Cannot find config");
		}
		if(!configFile.canRead()) {
			throw new SecurityException("Cannot read from config");
		}
		this.prefix = prefix;
		readConfig(configFile);
	}
	
	/**
	 * Each name is joined to the folder with exactly one slash: folder "cfg/" and name
	 * "/app.properties/" give "cfg/app.properties". Files are read in array order, so later files
	 * overwrite earlier keys; a missing or unreadable file throws, and then no instance is stored.
	 */
	private ConfigHelper(String configFolder, String[] configs,
			String prefix) throws FileNotFoundException {
		if(properties == null) {
			properties = new HashMap<String, String>();
		}
		String delimiter = "/";
		String completeURI = null;
		for(int i = 0; i < configs.length; i++) {
			String config = configs[i];
			if(configFolder.endsWith(delimiter)) {
				configFolder = configFolder.substring(0, configFolder.length() - 1);
			}
			if(config.startsWith(delimiter)) {
				config = config.substring(1);
			}
			if(config.endsWith(delimiter)) {
				config = config.substring(0, config.length() - 1);
			}
			completeURI = configFolder + delimiter + config;
			File configFile = new File(completeURI);
			if(!configFile.exists()) {
				throw new FileNotFoundException("Cannot find config");
			}
			if(!configFile.canRead()) {
				throw new SecurityException("Cannot read from config");
			}
			this.prefix = prefix;
			readConfig(configFile);
		}
	}
		
	
	private void readConfigFromURL(URL url) {
		LOG.debug("Looking for config in url " + url.toString());
		// The null parent means only this one URL is searched, not the application's own class
		// path.
		URLClassLoader cl = new URLClassLoader(new URL[] {url}, null);
		ResourceBundle bundle = null;
		for(int i = 0; i < configNames.length; i++) {
			try {
				// Using the default locale lets a variant such as config_de override keys of the
				// base bundle.
				bundle = ResourceBundle.getBundle(configNames[i], Locale.getDefault(), cl);
				LOG.info("Reading config from url " + url.toString() + " and name " + configNames[i]);
				readConfig(bundle);
			} catch (MissingResourceException mre) {
				LOG.debug("Found no resources for config name " + configNames[i]);
			}
		}
	}
	
	private void readConfig(ResourceBundle bundle) {
		Enumeration<String> keyEnum = bundle.getKeys();
		String key = null;
		while(keyEnum.hasMoreElements()) {
			key = keyEnum.nextElement();
			addProperty(key, bundle.getString(key));
		}
	}
	
	/**
	 * Example with prefix "pospay.client": "pospay.client.api.host" is stored as "api.host", while
	 * "#pospay.client.api.host" and "other.host" are only logged.
	 */
	private void addProperty(String key, String value) {
		if(!key.startsWith(outCommentedConfig) && key.startsWith(prefix)) {
			LOG.trace("Adding property: " + key + "=" + value);
			String strippedKey = key.replace(prefix + ".", "");
			properties.put(strippedKey, value);
		} else {
			LOG.debug("Skipping property: " + key + "=" + value);
		}
	}
	
	private void readConfig(File configFile) throws FileNotFoundException {
		if(prefix == null) {
			prefix = DEFAULT_PREFIX;
		}
		
		FileReader reader = new FileReader(configFile);
		BufferedReader bufferedReader = new BufferedReader(reader);
		
		readConfig(bufferedReader);
	}
	
	/**
	 * Each line is split at its first "="; neither key nor value is trimmed, so
	 * "pospay.client.api.host = h" stores key "api.host " and value " h".
	 */
	private void readConfig(BufferedReader bufferedReader) {
		String line = null;
		
		try {
			// Run raw lines
			while((line = bufferedReader.readLine()) != null) {
				
				LOG.debug("Reading key/value from config: " + line);
				
				// Does this line start with #
				if(line.startsWith(outCommentedConfig)) {
					// Skip this line.
					continue;
				}
				
				if("".equals(line)) {
					continue;
				}
				
				// The prefix is matched against the raw line, so leading spaces make the line be
				// ignored.
				if(line.startsWith(prefix)) {
										
					LOG.info("Adding property: " + line);
					// get the key
					String strippedLine = line.replace(prefix + ".", "");
					// A prefixed line with no "=" gives index -1 and is skipped.
					int propertyDelimiterPoint = strippedLine.indexOf("=");
					if(propertyDelimiterPoint < 0) {
						continue;
					}
					String property = strippedLine.substring(0, propertyDelimiterPoint);
					String value = strippedLine.substring(1 + propertyDelimiterPoint);
					properties.put(property, value);
				}
			}
		} catch (IOException e) {
			// An I/O error stops the rest of the file, but entries already put stay in the map.
			LOG.warn("Unable to read config.", e);
		}
	}
	

	/**
	 * Keys are looked up without the prefix, for example "api.host"; an unknown key gives null.
	 */
	public String getKey(String key) {
		return properties.get(key);
	}
	

	/**
	 * The map field itself is returned, so changes made by the caller are seen by later getKey
	 * calls.
	 */
	public HashMap<String, String> getConfig() {
		return properties;
	}
	/**
	 * The next getInstance call then builds a fresh instance from its own arguments.
	 */
	public static void disposeInstance() {
		instance = null;
	}
}
