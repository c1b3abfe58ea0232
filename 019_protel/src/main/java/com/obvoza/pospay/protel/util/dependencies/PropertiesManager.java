package com.obvoza.pospay.protel.util.dependencies;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The PropertiesManager class supports multiple sets of properties, which are
 * stored in files and which are searched for along a provided path. All
 * properties are obtained by checking the modified properties, then the user
 * properties, and finally the default properties.
 * 
 * <br>
 * There are three categories of properties dealt with by this class. These
 * categories represent stores of properties which are checked in the following
 * order:
 * <ol>
 * <li>Modified Properties - These are used as overrides in the manager and
 * represent changes to the system.</li>
 * <li>User Properties - These properties are found in the first element of
 * the given path.</li>
 * <li>Default Properties - These properties are read-only and are defaulted to
 * if a property is not found in either of the previous categories. They are
 * found in the remaining path elements, which are searched in reverse order
 * (from the end towards the beginning), so the properties file(s) closer to
 * the front of the path take precedence.</li>
 * </ol>
 * 
 */
public class PropertiesManager
{

	/**
	 * Name of properties file
	 */
	private String name;

	/**
	 * Classpath full of user installable directories to search.
	 */
	private URL[] path;

	/**
	 * Locale to be used (only one used for whole path)
	 */
	private Locale locale;

	/**
	 * Default non-modifiable properties
	 */
	private Properties defaultProperties;

	/**
	 * User installable properties
	 */
	private Properties userProperties;

	/**
	 * Overriding modifiable properties
	 */
	private Properties modifiedProperties;

	/**
	 * Constructor. Same as another constructor, but default locale is used.
	 * 
	 * @param name
	 *            Name of properties file
	 * @param path
	 *            Path to search
	 */
	public PropertiesManager(String name, URL[] path) throws PropertiesLoadException
	{
		this(name, path, Locale.getDefault());
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            Name of properties file
	 * @param path
	 *            Path to search
	 * @param locale
	 *            Locale to be used.
	 */
	public PropertiesManager(String name, URL[] path, Locale locale) throws PropertiesLoadException
	{
		initialize(name, path, locale);
	}

	/**
	 * Constructor. Path is created by putting the given path element in front
	 * of the current default classpath.
	 * 
	 * @param name
	 *            name of properties file
	 * @param pathElement
	 *            first path element
	 * @param locale
	 *            Locale to be used.
	 */
	public PropertiesManager(String name, URL pathElement, Locale locale) throws PropertiesLoadException
	{
		// The given element takes priority over the current context classpath.
		initialize(name, getPath(pathElement), locale);
	}

	/**
	 * Constructor. Path is set to current default classpath.
	 * 
	 * @param name
	 *            Name of properties file
	 * @param locale
	 *            Locale to be used.
	 */
	public PropertiesManager(String name, Locale locale) throws PropertiesLoadException
	{
		URL[] path = getClassPath();

		initialize(name, path, locale);
	}

	/**
	 * Return name of properties file.
	 * 
	 * @return String name of file
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Creates the path.
	 * 
	 * @param pathElement
	 *            url of user installable directory or jar file which has
	 *            highest priority
	 * @return URL[] of url to be first plus default classpath
	 */
	private URL[] getPath(URL pathElement)
	{
		// Empty when the context loader is not a URLClassLoader, giving a one-element path.
		URL[] loaderPath = getClassPath();
		URL[] path = new URL[1 + loaderPath.length];

		System.arraycopy(loaderPath, 0, path, 1, loaderPath.length);
		path[0] = pathElement;
		return path;
	}

	/**
	 * @return a path representing the current classpath.
	 */
	private URL[] getClassPath()
	{
		URL[] path;

		ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		if (contextLoader instanceof URLClassLoader)
		{
			path = ((URLClassLoader) contextLoader).getURLs();
		} else
		{
			// Non-URL loaders expose no path, so only explicit elements get searched.
			path = new URL[0];
		}
		return path;
	}

	/**
	 * Initializes and loads properties.
	 * 
	 * @param name
	 *            name of properties file
	 * @param path
	 *            path to search
	 * @param locale
	 *            Locale to be used
	 * @throws PropertiesLoadException
	 *             if properties cannot be loaded
	 */
	private void initialize(String name, URL[] path, Locale locale) throws PropertiesLoadException
	{
		this.name = name;
		this.path = path;
		this.locale = locale;

		defaultProperties = new Properties();
		userProperties = new Properties();
		modifiedProperties = new Properties();

		// Loads straight away, so a constructed manager is always populated.
		load();
	}

	/**
	 * Sets the given property to the given value.
	 * 
	 * @param key
	 *            key of property to set
	 * @param value
	 *            value of property to set
	 */
	private synchronized void setProperty(String key, String value)
	{
		// Null values are ignored and never remove a property.
		if (value == null)
		{
			return;
		}

		String currentValue = getProperty(key);

		// Only values differing from the effective one are recorded, so getChanges lists real
		// changes alone.
		if (currentValue == null || !currentValue.equals(value))
		{
			modifiedProperties.setProperty(key, value);
		}
	}

	/**
	 * Copies the given properties into the manager.
	 * 
	 * @param properties
	 *            Properties to set.
	 */
	public synchronized void setProperties(Properties properties)
	{
		Enumeration e = properties.propertyNames();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();

			setProperty(key, properties.getProperty(key));
		}
	}

	/**
	 * Return the given property's String value. Returning null means the key
	 * does not exist.
	 * 
	 * @param key
	 *            Key of property to get.
	 * @return String Value of property.
	 */
	private synchronized String getProperty(String key)
	{
		String value = modifiedProperties.getProperty(key);

		if (value == null)
		{
			value = userProperties.getProperty(key);
		}

		if (value == null)
		{
			value = defaultProperties.getProperty(key);
		}

		return value;
	}

	/**
	 * Return the given property's character (String of length=1) value.
	 * Returning null means the key does not exist.
	 * 
	 * @param key
	 *            Key of property to get.
	 * @return Character Value of property.
	 * @throws PropertyTypeException
	 *             if value is not of the correct type.
	 */
	@SuppressWarnings("unused")
	private synchronized Character getCharProperty(String key) throws PropertyTypeException
	{
		// Surrounding whitespace is trimmed; anything but exactly one character is a type error.
		String s = getProperty(key);

		if (s == null)
		{
			return null;
		} else if (s.trim().length() != 1)
		{
			throw new PropertyTypeException(key);
		} else
		{
			return new Character(s.trim().charAt(0));
		}
	}

	/**
	 * Return the given property's Boolean value. Returning null means the key
	 * does not exist.
	 * 
	 * @param key
	 *            Key of property to get.
	 * @return Boolean Value of property.
	 * @throws PropertyTypeException
	 *             if value is not of the correct type.
	 */
	@SuppressWarnings("unused")
	private synchronized Boolean getBoolProperty(String key) throws PropertyTypeException
	{
		// Only lowercase "true" and "false" are accepted after trimming.
		String s = getProperty(key);

		if (s == null)
		{
			return null;
		} else if (s.trim().equals("true"))
		{
			return Boolean.TRUE;
		} else if (s.trim().equals("false"))
		{
			return Boolean.FALSE;
		} else
		{
			throw new PropertyTypeException(key);
		}
	}

	/**
	 * Return the given property's Integer value. Returning null means the key
	 * does not exist.
	 * 
	 * @param key
	 *            Key of property to get.
	 * @return Integer Value of property.
	 * @throws PropertyTypeException
	 *             if value is not of the correct type.
	 */
	@SuppressWarnings("unused")
	private synchronized Integer getIntProperty(String key) throws PropertyTypeException
	{
		// Whitespace is trimmed before parsing; non-numeric or out-of-range values become
		// PropertyTypeException.
		String s = getProperty(key);

		if (s == null)
		{
			return null;
		} else
		{
			try
			{
				return Integer.valueOf(s.trim());
			} catch (NumberFormatException e)
			{
				throw new PropertyTypeException(key, e);
			}
		}
	}

	/**
	 * Returns consolidated properties.
	 * 
	 * @return Properties read properties.
	 */
	public synchronized Properties getProperties()
	{
		// Returns a new copy each time, so changing it leaves the manager untouched.
		return mergeProperties(modifiedProperties, mergeProperties(userProperties, defaultProperties));
	}

	/**
	 * Loads properties from the different sources.
	 */
	private synchronized void load() throws PropertiesLoadException
	{
		// Load default properties. Skip the first path element.
		for (int i = path.length - 1; i > 0; i--)
		{
			// Iterating from the back lets earlier path elements overwrite later ones; for path
			// [a,b,c], c loads, then b overrides.
			loadProperties(path[i], defaultProperties);
		}

		// Load user properties.
		loadProperties(path[0], userProperties);
	}

	/**
	 * @return true if there are modified properties.
	 */
	@SuppressWarnings("unused")
	private synchronized boolean hasChanges()
	{
		return modifiedProperties.size() > 0;
	}

	/**
	 * Returns changes.
	 * 
	 * @return String[] of changes.
	 */
	public synchronized String[] getChanges()
	{
		// Array size and enumeration stay consistent because this method holds the lock.
		String[] keys = new String[modifiedProperties.size()];
		Enumeration e = modifiedProperties.keys();

		for (int i = 0; i < keys.length; i++)
		{
			keys[i] = (String) e.nextElement();
		}
		return keys;
	}

	/**
	 * Return property names.
	 * 
	 * @return Enumeration of properties names.
	 */
	public synchronized Enumeration getKeys()
	{
		return getProperties().propertyNames();
	}

	/**
	 * @return the path currently being used (with highest priority first).
	 */
	public URL[] getPath()
	{
		// A copy keeps callers from reordering the search path.
		return (URL[]) path.clone();
	}

	/**
	 * Merges two Properties objects with the first one overriding the entries
	 * in the second.
	 * 
	 * @param props1
	 *            Overriding properties.
	 * @param props2
	 *            Default properties.
	 * @return Properties merged.
	 */
	private Properties mergeProperties(Properties props1, Properties props2)
	{
		Properties properties = new Properties();

		Enumeration e = props2.propertyNames();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			properties.setProperty(key, props2.getProperty(key));
		}

		// Overriding entries go in second so they replace same-named defaults.
		e = props1.propertyNames();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			properties.setProperty(key, props1.getProperty(key));
		}

		return properties;
	}

	/**
	 * Loads all the properties from the properties file at the given url into
	 * the given Properties object, overriding any existing properties of the
	 * same name.
	 * 
	 * @param url
	 *            of user installable directory to find properties in.
	 * @param properties
	 *            Properties.
	 * @return true if a properties file was found, else false.
	 * @throws PropertiesLoadException
	 *             if error occurs trying to load properties.
	 */
	private boolean loadProperties(URL url, Properties properties) throws PropertiesLoadException
	{
		// A null parent stops lookups falling through to other classpath entries, so each element
		// is read on its own.
		@SuppressWarnings("resource")
		URLClassLoader loader = new URLClassLoader(new URL[]
		{ url }, null); // Do not delegate
		ResourceBundle bundle = null;
		try
		{
			bundle = ResourceBundle.getBundle(name, locale, loader);
		} catch (MissingResourceException e)
		{
			// A missing bundle at this element is normal and leaves the properties unchanged.
			return false;
		}
		// Copy over properties
		Enumeration e = bundle.getKeys();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			properties.setProperty(key, prepareValue(bundle.getString(key)));
		}
		return true;
	}
	
	/**
	 * Prepares the value by substituting ${PPP_HOME} with the PPP_HOME
	 * system property.
	 * @param value Value to prepare
	 * @return Prepared value
	 */
	private String prepareValue(String value) {
		if (value == null) {
			return null;
		}
		// The PPP_HOME system property must be set or this throws NullPointerException;
		// backslashes become forward slashes, so C:\x gives C:/x.
		return value.replaceAll("\\$\\{PPP_HOME\\}", System.getProperty("PPP_HOME").replace('\\', '/'));
	}
}
