package com.obvoza.pospay.protel.util.dependencies;

import com.obvoza.pospay.client.util.TypedProperties;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * Placeholder configurer whose properties come from the installation configuration directory,
 * keeping only keys with stripPrefix and removing that prefix.
 */
public class PosPayConfigurer extends PropertyPlaceholderConfigurer
{
	/**
	 * Installation directory
	 */
	private File installHome;

	/**
	 * Home directory
	 */
	private File home;
	
	/**
	 * Name of configuration file directory
	 */
	private String directoryName;

	/**
	 * Name of properties
	 */
	private String propertiesName;
	
	/**
	 * Common prefix stripped off properties used when substituting gobal
	 * properties for bean definition properties.
	 */
	private String stripPrefix;

	/**
	 * Properties
	 */
	private TypedProperties properties;

	/**
	 * Constructor.
	 * @param installHome Installation directory
	 * @param directoryName Name of configuration file directory
	 * @param propertiesName Name of properties
	 * @param stripPrefix Prefix stripped off properties used when substituting gobal
	 * properties for bean definition properties
	 * @throws MalformedURLException
	 * @throws PropertiesLoadException
	 */
	public PosPayConfigurer(File installHome, String directoryName, String propertiesName, String stripPrefix) throws MalformedURLException, PropertiesLoadException
	{
		this.installHome = installHome;
		this.directoryName = directoryName;
		this.propertiesName = propertiesName;
		this.stripPrefix = stripPrefix;

		// The bean name is set before loading, and installHome is added after the prefix filter so
		// it never needs the prefix.
		setBeanName("posPayConfigurer");
		// Loads only the shared configuration; the home field is not used on this path.
		properties = getProperties(createPath(true));
		properties.setProperty("installHome", installHome);
		setProperties(properties);
	}

	/**
	 * @return properties
	 */
	public Properties getProperties()
	{
		return properties;
	}
	
	/**
	 * Creates the classpath.
	 * @param shared true if only the shared properties are to be loaded
	 * @return classpath
	 * @throws MalformedURLException if a directory cannot be converted to a
	 * URL.
	 */
	private URL[] createPath(boolean shared) throws MalformedURLException
	{
		URL[] path;
		URL url;

		/*
		 * Add configuration directory to classpath
		 */
		int numConfigDirs = shared ? 1 : 2;

		ClassLoader loader = Thread.currentThread().getContextClassLoader();

		// Splitting on ';' follows the Windows path separator only; the new loader is also
		// installed as the thread context loader.
		if (loader == null) // No context class loader; build one from java.class.path
		{
			String[] classpath = System.getProperty("java.class.path").split(";");
			URL[] urls = new URL[classpath.length];
			for (int i = 0; i < urls.length; i++)
			{
				urls[i] = (new File(classpath[i])).toURI().toURL();
			}
			URLClassLoader myClassLoader = new URLClassLoader(urls, this.getClass().getClassLoader());
			Thread.currentThread().setContextClassLoader(myClassLoader);

			loader = myClassLoader;
		}

		if (loader instanceof URLClassLoader)
		{
			URL[] loaderPath = ((URLClassLoader) loader).getURLs();
			path = new URL[loaderPath.length + numConfigDirs];
			// Classpath entries shift behind the reserved slots so configuration directories come
			// first and win as user properties.
			System.arraycopy(loaderPath, 0, path, numConfigDirs, loaderPath.length);
		}
		else
		{
			// With a non-URL loader the path holds only the configuration directories.
			path = new URL[numConfigDirs];
		}

		url = (new File(installHome, directoryName)).toURI().toURL();
		if (shared)
		{
			path[0] = url;
		} else
		{
			// In non-shared mode the home directory comes before the installation directory, so
			// its files take priority.
			path[0] = (new File(home, directoryName)).toURI().toURL();
			path[1] = url;
		}

		return path;
	}
	
	/**
	 * Loads the properties.
	 * @param path classpath to use
	 * @return TypedProperties properties
	 * @throws PropertiesLoadException if properties cannot be loaded
	 */
	private TypedProperties getProperties(URL[] path) throws PropertiesLoadException
	{
		PropertiesManager propertiesManager = new PropertiesManager(propertiesName, path);
		Properties props = propertiesManager.getProperties();
		TypedProperties modProps;

		modProps = new TypedProperties();
		for (Iterator iterator = props.keySet().iterator(); iterator.hasNext();)
		{
			String key = (String) iterator.next();
			String value = props.getProperty(key);

			// Keys without the prefix are dropped entirely; a null stripPrefix would throw here.
			if (!key.startsWith(stripPrefix))
			{
				continue;
			}

			// For example with prefix "pp.", "pp.port" becomes "port".
			key = key.substring(stripPrefix.length());
			modProps.setProperty(key, value);
		}
		return modProps;
	}
}
