package com.obvoza.pospay.client.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PropertiesManager is a class that makes it easier to read and write properties in a hierarchical way.
 * <p>
 * A typical usage scenario is to make it possible for an application to read properties either from a properties file in the classpath or from a properties file in a separate user directory.
 *
 * <pre>
 *
 *   PropertiesManager properties = new PropertiesManager(&quot;test&quot;, new URL[] { new URL(&quot;file:///c:/classpath&quot;), new URL(&quot;file:///c:/userconf&quot;) });
 *   properties.load();
 *   System.out.println(properties.getProperty(&quot;application.name&quot;));
 *   properties.setProperty(&quot;foo&quot;, &quot;test&quot;);
 *   properties.save();
 *
 * </pre>
 * <p>
 * If you need to create a PropertiesManager to be used in a configuration saving routine for an application, you would write it like this: <pre>
 * PropertiesManager userProperties = new PropertiesManager(&quot;myapp&quot;, getClass().getProtectionDomain()
 *               .getCodeSource().getLocation());
 * </pre>
 *
 * </p>
 *
 * @see PropertiesConfiguration
 */
public class PropertiesManager {

    private String name;
    private URL[] path;
    private Locale locale;
    private PropertiesConfiguration defaultProperties;
    private PropertiesConfiguration userProperties;

    private static final Logger LOG = LoggerFactory.getLogger(PropertiesManager.class);

    /**
     * Instantiates a new PropertiesManager.
     *
     * @param name the name of the configuration, f.ex. "foo"
     * @param path a path containing files named:
     * <ul>
     * <li>foo.properties</li> <li>foo_[locale].properties</li> </ul>
     * The first element in the path is where the PropertiesManager will save stored properties.
     */
    public PropertiesManager(String name, URL[] path) throws PropertiesLoadException {
        this(name, path, Locale.getDefault());
    }

    /**
     * Instantiates a new PropertiesManager.
     *
     * @param name the name of the configuration, f.ex. "foo"
     * @param path a path containing files named:
     * <ul>
     * <li>foo.properties</li> <li>foo_[locale].properties</li> </ul>
     * The first element in the path is where the PropertiesManager will save stored properties.
     * @param locale used for finding localized properties files
     */
    public PropertiesManager(String name, URL[] path, Locale locale) throws PropertiesLoadException {
        initialize(name, path, locale);
    }

    /**
     * Instantiates a new PropertiesManager.
     *
     * @param name the name of the configuration, f.ex. "foo"
     * @param pathElement the first element in the path where the PropertiesManager will look for and save a configuration.
     * <ul>
     * <li>foo.properties</li> <li>foo_[locale].properties</li> </ul>
     */
    public PropertiesManager(String name, URL pathElement) throws PropertiesLoadException {
        this(name, pathElement, Locale.getDefault());
    }


    /**
     * The directory becomes element 0, ahead of the context classpath.
     */
    public PropertiesManager(String name, File pathElement) throws PropertiesLoadException {
        try {
            initialize(name, getPath(pathElement.toURI().toURL()), Locale.getDefault());
        } catch (MalformedURLException e) {
            throw new PropertiesLoadException("Invalid path element", e);
        }
    }

    /**
     * Instantiates a new PropertiesManager.
     *
     * @param name the name of the configuration to look for.
     * @param pathElement the first element in the path where the PropertiesManager will look for and save a configuration.
     * <ul>
     * <li>foo.properties</li> <li>foo_[locale].properties</li> </ul>
     * @param locale used for finding localized properties files.
     */
    public PropertiesManager(String name, URL pathElement, Locale locale) throws PropertiesLoadException {
        initialize(name, getPath(pathElement), locale);
    }

    /**
     * Instantiates a new PropertiesManager.
     *
     * @param name the name of the configuration, f.ex. "foo". This corresponds to the basename of the .properties file, for example <i>foo</i>.properties is the default file.
     */
    public PropertiesManager(String name) throws PropertiesLoadException {
        this(name, Locale.getDefault());
    }

    /**
     * Instantiates a new PropertiesManager.
     *
     * @param name the name of the configuration, f.ex. "foo", this is the basename of the properties file.
     * @param locale used for finding localized properties files
     */
    public PropertiesManager(String name, Locale locale) throws PropertiesLoadException {
        // Read from classpath
        URL[] path = getClassPath();
        initialize(name, path, locale);
    }

    /**
     * Gets the name.
     *
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Puts the given element first, followed by the classpath URLs, so that it becomes the
     * writable user layer.
     */
    private URL[] getPath(URL pathElement) {
        URL[] loaderPath = getClassPath();
        URL[] path = new URL[1 + loaderPath.length];
        System.arraycopy(loaderPath, 0, path, 1, loaderPath.length);
        path[0] = pathElement;
        return path;
    }

    /**
     * Only a URLClassLoader can list its URLs. With any other loader (the application class loader
     * since Java 9) the entries of the JVM class path are used.
     */
    private URL[] getClassPath() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader instanceof URLClassLoader) {
            return ((URLClassLoader) loader).getURLs();
        }
        String[] classpath = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[classpath.length];
        try {
            for (int i = 0; i < urls.length; ++i) {
                urls[i] = new File(classpath[i]).toURI().toURL();
            }
        } catch (MalformedURLException e) {
            LOG.warn("Invalid class path entry: " + e.getMessage());
        }
        return urls;
    }

    /**
     * Loads as soon as the object is built, so a bad path fails in the constructor.
     */
    private void initialize(String name, URL[] path, Locale locale)
            throws PropertiesLoadException {
        this.name = name;
        this.path = path;
        this.locale = locale;
        this.defaultProperties = new PropertiesConfiguration();
        this.userProperties = new PropertiesConfiguration();
        load();
    }

    /**
     * Sets the property corresponding to the specified key. This method will mark the PropertiesManager as modified. The next time <code>save</code> is called, all modified properties will
     * be stored in the configuration file under the user directory which is located at the start of the path specified in the constructor.
     *
     * @param key the key
     * @param value the value
     */
    public synchronized void setProperty(String key, String value) {
        // A null value is ignored; removeProperty uses "" instead.
        if (value == null) {
            return;
        }
        // Only values that differ from the merged current value are written to the user layer,
        // which keeps save() from storing copies of defaults.
        String currentValue = getProperty(key);
        if (currentValue == null || !currentValue.equals(value)) {
            userProperties.setProperty(key, value);
            LOG.debug("*** Set modifiedProperty: " + userProperties
                    + " key: " + key + " value: " + value);
        }
    }

    /**
     * Sets the property corresponding to the specified key. This method will mark the PropertiesManager as modified. The next time <code>save</code> is called, all modified properties will
     * be stored in the configuration file under the user directory which is located at the start of the path specified in the constructor.
     *
     * @param key the key
     * @param value the value
     */
    public synchronized void setProperty(String key, int value) {
        setProperty(key, String.valueOf(value));
    }

    /**
     * Sets the property corresponding to the specified key. This method will mark the PropertiesManager as modified. The next time <code>save</code> is called, all modified properties will
     * be stored in the configuration file under the user directory which is located at the start of the path specified in the constructor.
     *
     * @param key the key
     * @param value the value
     */
    public synchronized void setProperty(String key, boolean value) {
        setProperty(key, String.valueOf(value));
    }

    /**
     * Sets the property corresponding to the specified key. This method will mark the PropertiesManager as modified. The next time <code>save</code> is called, all modified properties will
     * be stored in the configuration file under the user directory which is located at the start of the path specified in the constructor.
     *
     * @param key the key
     * @param value the value
     */
    public synchronized void setProperty(String key, File value) {
        // Throws NullPointerException when the file is null.
        setProperty(key, value.toString());
    }

    /**
     * Sets the properties in parameter. They will be added to the hierarchy and saved using the next <code>save</code> call.
     *
     * @param properties the properties
     */
    public synchronized void setProperties(Properties properties) {
        Enumeration e = properties.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            setProperty(key, properties.getProperty(key));
        }
    }

    /**
     * Gets the property.
     *
     * @param key the key
     * @return the property
     */
    public synchronized String getProperty(String key) {
        // The user layer wins over defaults. Within one layer the last value loaded wins.
        String s = getString(userProperties, key);
        return s == null ? getString(defaultProperties, key) : s;
    }

    /**
     * Gets the property.
     *
     * @param key the key
     * @param require whether a missing property is an error
     * @return the property
     * @throws PropertyNotFoundException if the property is not found and <code>require</code> is true
     */
    public synchronized String getProperty(String key, boolean require) throws PropertyNotFoundException {
        String s = getProperty(key);
        if (require && s == null) {
            throw new PropertyNotFoundException(key);
        }
        return s;
    }

    /**
     * Gets a hierarchically merged configuration with PropertiesConfiguration type.
     * If the same property exists in two levels of the hierarchy, the first instance property is loaded.
     * Warning: Using methods that manipulate the returned configuration will not change the
     * PropertiesManager configuration.
     *
     * @return a hierarchically merged configuration
     * @see PropertiesConfiguration
     * @see PropertiesManager.getProperties
     */
    public synchronized PropertiesConfiguration getPropertiesAsPropertiesConfiguration() {
        // The merge returns a copy, so changes to it do not reach this manager.
        return mergeProperties(userProperties, defaultProperties);
    }

    /**
     * Gets the properties in a hierarchically merged Properties instance.  If the same property
     * exists in two levels of the hierarchy, the first instance available in the PropertiesManager
     * hierarchy is loaded.
     * Warning: Modifying the returned properties will not change the PropertiesManager configuration.
     *
     * @return the merged properties
     * @see PropertiesManager.getPropertiesAsPropertiesConfiguration
     */
    public synchronized Properties getProperties() {
        Properties props = new Properties();
        Configuration config = this.getPropertiesAsPropertiesConfiguration();
        Iterator<String> keys = config.getKeys();
        while (keys.hasNext()) {
            String key = keys.next();
            List<Object> list = config.getList(key);
            // A key that holds several values keeps only the last one.
            props.setProperty(key, list.get(list.size() - 1).toString());
        }
        return props;
    }

    /**
     * Sets the given property to the empty string. If the property exists one or several layers below the current level, a property with the same key and an empty value will be added to the current layer.
     *
     * @param key the key
     */
    public synchronized void removeProperty(String key) {
        setProperty(key, "");
    }

    /**
     * Gets the keys in the merged PropertiesManager.  The same key will only appear once, replacements are in effect.
     *
     * @return the merged keys
     */
    public synchronized Enumeration getKeys() {
        return getProperties().propertyNames();
    }

    /**
     * Deletes the given property from the local layer.
     *
     * @param key the key
     */
    public synchronized void deleteProperty(String key)
            throws PropertiesSaveException {
        // Only the user layer is cleared, so a default with the same key shows through again.
        userProperties.clearProperty(key);
    }

    /**
     * Loads the properties from each level of the given path.
     *
     * @throws PropertiesLoadException if properties cannot be loaded.
     */
    public synchronized void load() throws PropertiesLoadException {
        LOG.debug("Loading properties, name: " + name + ", locale: " + locale + ", path: " + Arrays.toString(path));
        // Start importing properties from the least specific path element
        for (int i = path.length - 1; i > 0; i--) {
            loadProperties(path[i], defaultProperties);
        }
        loadProperties(path[0], userProperties);
    }

    /**
     * Saves the configuration to the most specific level of the hierarchy unless no properties have been modified.  If any properties have been modified, the values of the save properties will override the current properties in the configuration.
     *
     * @return true if and only if properties have been modified and it was possible to create the configuration file in the most specific level.
     * @throws PropertiesSaveException if the properties cannot be saved to the most specific level of the hierarchy.
     */
    public synchronized boolean save() throws PropertiesSaveException {
        // An empty user layer writes nothing, so the file on disk is left untouched.
        if (!userProperties.isEmpty()) {
            saveProperties(path[0], userProperties);
            return true;
        }
        return false;
    }

    /**
     * Gets the List of all keys in the changed properties.
     *
     * @return the keys in the changed properties
     */
    public synchronized String[] getChanges() {
        return (String[]) IteratorUtils
                .toArray(userProperties.getKeys(), String.class);
    }

    /**
     * Gets the path.
     *
     * @return Returns the path.
     */
    public URL[] getPath() {
        return path.clone();
    }

    /*
    * Merges two configurations into a new PropertiesConfiguration, removing duplicate properties.
    * The most specific properties are used.
    */
    private PropertiesConfiguration mergeProperties(PropertiesConfiguration props1, PropertiesConfiguration props2) {
        PropertiesConfiguration mergedConfig = new PropertiesConfiguration();
        mergedConfig.copy(props2);
        mergedConfig.copy(props1);
        return mergedConfig;
    }

    /*
    * Saves the current properties to the specified URL.
    * Any existing properties at this level will be overwritten.
    */
    private void saveProperties(URL url, PropertiesConfiguration props)
            throws PropertiesSaveException {
        try {
            // The URL must be a file: URL; any other kind fails here and is wrapped in
            // PropertiesSaveException.
            File file = new File(new File(url.toURI()), name
                    + ".properties");

            LOG.debug("Saving properties to " + file.toString());

            // This stream is not closed in this method.
            OutputStream out = new FileOutputStream(file);
            props.getLayout().setHeaderComment("Generated file, do not modify!");
            props.save(out);
        } catch (Exception e) {
            throw new PropertiesSaveException(url, e);
        }
    }

    /*
    * Reads the properties files found at the given URL into the given configuration.
    */
    private void loadProperties(URL jarUrl, PropertiesConfiguration properties)
            throws PropertiesLoadException {

        // The null parent limits lookups to this URL alone; with a parent, the same file on the
        // wider classpath could be found.
        URLClassLoader loader = new URLClassLoader(new URL[]{jarUrl}, null);

        // Stops commas from splitting a value into a list before the file is read.
        properties.setDelimiterParsingDisabled(true);

        try {
            // Base configuration, locale independent
            URL resource = loader.findResource(name + ".properties");
            if (resource != null) {
                properties.load(resource);
            }

            // Configuration with locale
            String propertyFilenameWithLocale = name + "_" + locale + ".properties";

            // The locale file is read after the base file, so its values come last and win in
            // getString.
            resource = loader.findResource(propertyFilenameWithLocale);
            if (resource != null) {
                properties.load(resource);
            }

            // Do search and replace on property values
            for (Iterator<String> i = IteratorUtils.toList(properties.getKeys()).iterator(); i.hasNext(); ) {
                String key = i.next();
                String oldValue = getString(properties, key);
                String newValue = prepareValue(oldValue);
                if (!newValue.equals(oldValue)) {
                    // The key is cleared before the new value is added, so the old values are not
                    // kept alongside it.
                    properties.clearProperty(key);
                    properties.addProperty(key, newValue);
                }
            }
        } catch (ConfigurationException e1) {
            throw new PropertiesLoadException(
                    "Failed loading properties", e1);
        }
    }

    /**
     * Returns null for an absent key and the last value when a key holds several.
     */
    private String getString(PropertiesConfiguration properties, String key) {
        List<Object> list = properties.getList(key);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(list.size() - 1).toString();
    }

    private String prepareValue(String value) {
        if (value == null) {
            return null;
        }
        String home = System.getProperty("PPP_HOME");
        if (home == null) {
            return value;
        }
        // Backslashes become forward slashes so that Windows paths work in values.
        return value.replaceAll("\\$\\{PPP_HOME\\}",
                home.replace('\\', '/'));
    }
}
