package com.obvoza.pospay.client.util.spring;

import com.obvoza.pospay.client.util.PropertiesLoadException;
import com.obvoza.pospay.client.util.PropertiesManager;
import com.obvoza.pospay.client.util.TypedProperties;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * Placeholder configurer that loads prefixed properties through a {@link PropertiesManager}
 * from the configuration directory of the installation.
 */
public class PosPayConfigurer extends PropertyPlaceholderConfigurer {
    private File installHome;
    private File home;
    private String directoryName;
    private String propertiesName;
    private String stripPrefix;
    private TypedProperties properties;

    /**
     * Constructor.
     * 
     * @param installHome
     *            the installation directory
     * @param directoryName
     *            the name of the directory containing the configuration
     * @param propertiesName
     *            the name of the properties file
     * @param stripPrefix
     *            the property prefix (exclusive) to strip
     */
    public PosPayConfigurer(File installHome, String directoryName, String propertiesName, String stripPrefix) throws MalformedURLException,
            PropertiesLoadException {
        this.installHome = installHome;
        this.directoryName = directoryName;
        this.propertiesName = propertiesName;
        this.stripPrefix = stripPrefix;

        setBeanName("posPayConfigurer");
        // Built in shared mode, so only the installation's configuration directory is put ahead of
        // the classpath.
        properties = getProperties(createPath(true));
        // installHome is stored under a key without the prefix, so it is available as a
        // placeholder alongside the stripped keys.
        properties.setProperty("installHome", installHome);
        setProperties(properties);
    }

    /**
     * Get the properties.
     * 
     * @return the properties
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Create a path for a classpath, including configuration directories.
     * 
     * @param shared
     *            the component is running in a shared environment
     */
    private URL[] createPath(boolean shared) throws MalformedURLException {
        int numConfigDirs;

        if (shared) {
            // Shared mode uses one configuration directory; otherwise the home directory comes
            // first and the install directory second, giving it lower priority.
            numConfigDirs = 1;
        } else {
            numConfigDirs = 2;
        }

        // get the current classloader
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        if (loader == null) {
            // build a classloader from the system class path
            String[] classpath = System.getProperty("java.class.path").split(";");

            URL[] urls = new URL[classpath.length];

            for (int i = 0; i < urls.length; ++i) {
                urls[i] = new File(classpath[i]).toURI().toURL();
            }

            URLClassLoader myClassLoader = new URLClassLoader(urls, getClass().getClassLoader());
            // The new loader is installed on the current thread so later lookups in this thread
            // see the same path.
            Thread.currentThread().setContextClassLoader(myClassLoader);
            loader = myClassLoader;
        }

        URL[] path;

        if (loader instanceof URLClassLoader) {
            URL[] loaderPath = ((URLClassLoader) loader).getURLs();
            path = new URL[loaderPath.length + numConfigDirs];

            // The classpath entries are copied after the first numConfigDirs slots, which stay
            // reserved for the configuration directories.
            System.arraycopy(loaderPath, 0, path, numConfigDirs, loaderPath.length);
        } else {
            // Non-URL loader - only the config dirs
            path = new URL[numConfigDirs];
        }

        URL sharedURL = new File(installHome, directoryName).toURI().toURL();

        if (shared) {
            path[0] = sharedURL;
        } else {
            // home is never assigned in this class, so non-shared mode would fail on a null parent
            // only if File rejects it; this path is not used by the constructor.
            URL url = new File(home, directoryName).toURI().toURL();
            path[0] = url;
            path[1] = sharedURL;
        }

        return path;
    }

    /**
     * Returns a <code>TypedProperties</code> instance, reading properties from the specified path.
     * 
     * @param path
     *            the path to search for properties
     * @return a <code>TypedProperties</code> instance containing the loaded properties that carry the prefix, with the prefix stripped
     */
    private TypedProperties getProperties(URL[] path) throws PropertiesLoadException {
        PropertiesManager propertiesManager = new PropertiesManager(propertiesName, path);

        Properties props = propertiesManager.getProperties();

        TypedProperties modProps = new TypedProperties();

        Iterator i = props.keySet().iterator();

        while (i.hasNext()) {
            String key = (String) i.next();
            String value = props.getProperty(key);

            // Keys without the prefix are dropped; e.g. with prefix "pospay.client.",
            // "pospay.client.port" is kept as "port".
            if (!key.startsWith(stripPrefix)) {
                continue;
            }

            key = key.substring(stripPrefix.length());

            modProps.setProperty(key, value);
        }

        return modProps;
    }
}
