/*
 * Collects settings from a properties file or a comma-separated key=value string and rewrites the
 * connection-related keys into the flags and addresses they imply. Everything is written through
 * one PropertiesManager per resource. A property named "resource:key" goes to that resource, and
 * any other name goes to the default resource. Managers are created lazily, cached in the map and
 * reused, so every set, get, delete and the final save act on the same in-memory state. The
 * configuration directory and default resource name must be set before the first property access,
 * and save must be called after setProperties to persist the result.
 */
package com.obvoza.pospay.client.settings;

import com.obvoza.pospay.client.util.PropertiesLoadException;
import com.obvoza.pospay.client.util.PropertiesManager;
import com.obvoza.pospay.client.util.PropertiesSaveException;
import com.obvoza.pospay.client.util.PropertyConstants;
import com.obvoza.pospay.client.util.PropertyNotFoundException;
import com.obvoza.pospay.client.util.PropertyTypeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsEditor implements PropertyConstants
{

	private final static Logger LOG = LoggerFactory.getLogger(SettingsEditor.class);

	/**
	 * Keyed by resource name. It holds every manager touched so far, including ones created only
	 * by reads, and save writes all of them.
	 */
	private final Map<String, PropertiesManager> managers = new HashMap<String, PropertiesManager>();
	private File configurationDirectory;
	private String defaultResourceName;
    /**
     * Kept only in the editor and never written to a properties file by setProperties. It changes
     * only when an input contains both ids.
     */
    private int merchantId;
    private int terminalId;

	public void setConfigurationDirectory(File configurationDirectory)
	{
		this.configurationDirectory = configurationDirectory;
	}

	public void setDefaultResourceName(String defaultResourceName)
	{
		this.defaultResourceName = defaultResourceName;
	}

    public void setMerchantId(int merchantId)
    {
        this.merchantId = merchantId;
    }

    public int getMerchantId()
    {
        return merchantId;
    }

    public void setTerminalId(int terminalId)
    {
        this.terminalId = terminalId;
    }
    
    public int getTerminalId()
    {
        return terminalId;
    }
	
	/**
	 * Reading from a resource that has no manager yet creates and caches one, so a later save also
	 * writes that resource.
	 */
	public String getProperty(String property) throws PropertiesLoadException
	{
		PropertiesManager manager = getPropertiesManager(property);
		String key = getKey(property);
		return manager.getProperty(key);
	}

	/**
	 * Save all property files.
	 * 
	 * @throws PropertiesSaveException
	 *             if save failed for some reason.
	 */
	public void save() throws PropertiesSaveException
	{
		// Managers are saved in HashMap order. The first PropertiesSaveException ends the loop,
		// and the resources after it are not saved.
		Iterator<PropertiesManager> i = managers.values().iterator();
		PropertiesManager manager = null;
		while (i.hasNext())
		{
			manager = i.next();
			manager.save();
			LOG.debug("Saved properties for \"" + manager.getName() + "\"");
		}
	}

	public void setProperties(String properties) throws PropertyNotFoundException, PropertyTypeException, PropertiesLoadException
	{
		// Example: "a=1,b=x\,y,c=" splits into "a=1", "b=x,y" and "c=". The last part is then
		// dropped, because "c=".split("=") yields only ["c"], so an empty value cannot be set
		// through this string form.
		String[] propStrings = split(properties);
		Properties props = new Properties();

        for (int i=0;i<propStrings.length;i++)
        {
            // Only entries with exactly one '=' are kept. "a=b=c" and entries without '=' are
            // silently skipped. Key and value are trimmed.
            String[] keyval = propStrings[i].split("=");
			if (keyval.length == 2)
			{
				keyval[1] = keyval[1] != null ? keyval[1].trim() : keyval[1];
                props.setProperty(keyval[0].trim(), keyval[1]);    
			}
			
        }
			
		setProperties(props);
	}
    
    public void setProperties(File configFile) throws PropertyNotFoundException, PropertyTypeException, PropertiesLoadException
    {
        Properties p = new Properties();
        try
        {
            // Values are not trimmed here; setProperty(String, String) trims them when they are
            // stored.
            p.load(new FileInputStream(configFile));
        }
        catch (IOException ioe)
        {
            throw new PropertiesLoadException("Failed to read file " + configFile, ioe);
        }
        setProperties(p);   
    }

	/**
	 * Applies the given properties. Merchant and terminal id are taken out and
	 * kept in this editor, the connection settings are converted into the
	 * matching properties and all remaining properties are set as given.
	 * 
	 * @param properties
	 */
	public void setProperties(Properties properties) throws PropertyNotFoundException, PropertyTypeException,
			PropertiesLoadException
	{
		// Removing these four keys keeps them out of the generic copy loop at the end. The ids and
		// terminalConnection are never stored under their own names, and connectionType is stored
		// only when one of the five branches below matches it.
		String merchantId = (String) properties.remove("pospay.client.merchant.id");
		String terminalId = (String) properties.remove("pospay.client.terminal.id");
        String terminalConnection  = (String)properties.remove("terminalConnection");// String - usb,lan,pcl
        String connectionType = (String)properties.remove("pospay.client.connectionType");
		// The ids change only when both are present. A non-numeric value raises
		// PropertyTypeException naming that key; if only the terminal id is bad, the merchant id
		// has already been replaced.
		if (merchantId != null && terminalId != null)
		{
			try
			{
				this.merchantId = merchantId != null ? Integer.parseInt(merchantId) : 0;
			}
			catch (NumberFormatException e)
			{
				throw new PropertyTypeException("pospay.client.merchant.id", e);
			}
			try
			{
				this.terminalId = merchantId != null ? Integer.parseInt(terminalId) : 0;
			}
			catch (NumberFormatException e)
			{
				throw new PropertyTypeException("pospay.client.terminal.id", e);
			}
		}
        /**
         * Convert old connection setup to new
         */
        if ("ssl".equals(connectionType))
        {
            // Each known connectionType writes itself back along with a preconnect value. dialup,
            // proxy and sslProxy also require their connection name or proxy host and port to be
            // non-blank, and throw PropertyNotFoundException otherwise. An unknown or absent type
            // writes nothing here.
            setProperty("pospay.client.connectionType", connectionType);
            setProperty("pospay.client.preconnect", Boolean.FALSE.toString());
            setProperty("pospay.client.ssl.enabled", Boolean.TRUE.toString());
            if("usb".equals(terminalConnection))
            {
                setProperty("pospay.client.relay.host.ssl.enabled",Boolean.TRUE.toString() );
            }            
        }
        else if ("normal".equals(connectionType))
        {
        	setProperty("pospay.client.connectionType", connectionType);
            setProperty("pospay.client.preconnect", Boolean.FALSE.toString());
        }
        else if ("dialup".equals(connectionType))
        {
        	setProperty("pospay.client.connectionType", connectionType);
            setProperty("pospay.client.preconnect", Boolean.FALSE.toString());
            // The check looks at the input Properties, not at stored values, so a name saved by an
            // earlier run does not satisfy it.
            if (isValueMissing("pospay.client.dialup.connection.name", properties))
            {
                throw new PropertyNotFoundException("pospay.client.dialup.connection.name");
            }
            setProperty("pospay.client.dialup.connection.name", properties);
            // This key is optional. If it is absent, remove returns null and null is passed on to
            // the manager.
            setProperty("pospay.client.dialup.disconnect.enable", properties);
        }
        
        else if ("proxy".equals(connectionType))
        {
        	setProperty("pospay.client.connectionType", connectionType);
        	setProperty("pospay.client.preconnect", Boolean.TRUE.toString());
			if (isValueMissing("pospay.client.pcs.http.proxy.host", properties))
			{
				throw new PropertyNotFoundException("pospay.client.pcs.http.proxy.host");
			}
			setProperty("pospay.client.pcs.http.proxy.host", properties);
			
			if (isValueMissing("pospay.client.pcs.http.proxy.port", properties))
			{
				throw new PropertyNotFoundException("pospay.client.pcs.http.proxy.port");
			}
			setProperty("pospay.client.pcs.http.proxy.port", properties);
			setProperty("pospay.client.pcs.http.proxy.enabled", Boolean.TRUE.toString());
            
        }
        else if ("sslProxy".equals(connectionType))
        {
        	setProperty("pospay.client.connectionType", connectionType);
			setProperty("pospay.client.preconnect", Boolean.TRUE.toString());
			if (isValueMissing("pospay.client.pcs.http.proxy.host", properties))
			{
				throw new PropertyNotFoundException("pospay.client.pcs.http.proxy.host");
			}
			setProperty("pospay.client.pcs.http.proxy.host", properties);
			if (isValueMissing("pospay.client.pcs.http.proxy.port", properties))
			{
				throw new PropertyNotFoundException("pospay.client.pcs.http.proxy.port");
			}
			setProperty("pospay.client.pcs.http.proxy.port", properties);
			setProperty("pospay.client.ssl.enabled", Boolean.TRUE.toString());
			setProperty("pospay.client.pcs.http.proxy.enabled", Boolean.TRUE.toString());
		}
        
        /**
         * Convert new connectiontype to relay and pcl boolean values
         */
        if("lan".equals(terminalConnection))
        {
            // Only lan and pcl write flags here. usb or any other value leaves the stored
            // relay.enabled and pcl.enabled as they are.
            setProperty("pospay.client.relay.enabled",Boolean.FALSE.toString());
        }
        if("pcl".equals(terminalConnection))
        {
            setProperty("pospay.client.relay.enabled", Boolean.FALSE.toString());
            setProperty("pospay.client.pcl.enabled", Boolean.TRUE.toString());
        }

        
		// This loop runs after the conversions, so an explicit key in the input overrides a
		// derived value. For example, connectionType normal together with preconnect=true ends
		// with preconnect true. Keys consumed above were removed from the input and are not copied
		// again.
		Enumeration<?> e = properties.propertyNames();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
            LOG.debug("Located key property in SettingsEditor: "+key);
            setProperty(key, properties);
		}
        /**
         * Check if should use ssl configuration as normal configuration in bueno 
         */
		if (getProperty("pospay.client.ssl.enabled") != null && getProperty("pospay.client.ssl.enabled").equalsIgnoreCase(Boolean.TRUE.toString()))
		{
			// Each plain address is overwritten by its ssl counterpart. A counterpart that is not
			// stored yields null for that key.
			setProperty("pospay.client.address", getProperty("pospay.client.ssl.address"));
            setProperty("pospay.client.configDownloadAddress", getProperty("pospay.client.ssl.address"));
            setProperty("pospay.client.CTDServer.address",getProperty("pospay.client.ssl.CTDServer.address"));
            setProperty("pospay.client.CTDServer.address.config",getProperty("pospay.client.ssl.CTDServer.address.config"));
			setProperty("pospay.client.gpa.communicationType", getProperty("pospay.client.gpa.communicationType.http"));
		}
        /**
         * Check if should use ssl configuration in relay configuration
         */
        if ( (Boolean.TRUE.toString().equalsIgnoreCase(getProperty("pospay.client.relay.enabled"))) &&
                (Boolean.TRUE.toString().equalsIgnoreCase(getProperty("pospay.client.ssl.enabled"))) )
        {
            // Runs only when relay and ssl are both true in the stored state. It replaces the
            // relay destination hosts and ports with their ssl variants.
            setProperty("pospay.client.relay.host.ssl.enabled", Boolean.TRUE.toString());
            setProperty("pospay.client.relay.host.dst.addr", getProperty("pospay.client.relay.host.ssl.address"));
            setProperty("pospay.client.relay.host.dst.port", getProperty("pospay.client.relay.host.ssl.port"));
            setProperty("pospay.client.relay.tms.dst.addr", getProperty("pospay.client.relay.tms.dst.ssl.addr"));
            setProperty("pospay.client.relay.tms.dst.port", getProperty("pospay.client.relay.tms.dst.ssl.port"));
            setProperty("pospay.client.relay.payextms.dst.addr", getProperty("pospay.client.relay.payextms.dst.ssl.addr"));
            setProperty("pospay.client.relay.payextms.dst.port", getProperty("pospay.client.relay.payextms.dst.ssl.port"));
            setProperty("pospay.client.relay.nfc.dst.addr", getProperty("pospay.client.relay.nfc.dst.ssl.addr"));
            setProperty("pospay.client.relay.nfc.dst.port", getProperty("pospay.client.relay.nfc.dst.ssl.port"));
        }
        
        /**
         * Delete useless properties - slight cleanup :)
         */
        deleteProperty("pospay.client.ssl.address");
        // The ssl source keys are removed from the stored resource whether or not they were copied
        // above. A failed delete is only logged.
        deleteProperty("pospay.client.relay.host.ssl.address");
        deleteProperty("pospay.client.relay.host.ssl.port");
        deleteProperty("pospay.client.relay.tms.dst.ssl.addr");
        deleteProperty("pospay.client.relay.tms.dst.ssl.port");
        deleteProperty("pospay.client.relay.nfc.dst.ssl.addr");
        deleteProperty("pospay.client.relay.nfc.dst.ssl.port");
	}

	private void setProperty(String property, Properties properties) throws PropertiesLoadException
	{
		// Removing the key instead of just reading it marks it as consumed, so the copy loop in
		// setProperties(Properties) skips it. A key that is not present yields null.
		setProperty(property, (String) properties.remove(property));
	}

	/**
	 * The key is allways referenced from the property name. The file is based
	 * on the name before the colon that may be specified in the key; without
	 * a colon the default resource is used.<br>
	 * Example: for sportal:javax.net.ssl.trustStorePassword the resource is
	 * sportal and the key javax.net.ssl.trustStorePassword.
	 * 
	 * @param property
	 * @param value
	 */
	public void setProperty(String property, String value) throws PropertiesLoadException
	{
		PropertiesManager manager = getPropertiesManager(property);
		String key = getKey(property);
        // Trimming happens only here, so file, ini and derived values are all stored without
        // surrounding whitespace, and null stays null.
        value = value != null ? value.trim() : value;
		manager.setProperty(key, value);
		LOG.debug("Set property " + manager.getName() + ":" + key + " to " + value);
	}
    
    public void deleteProperty(String property) throws PropertiesLoadException
    {
        PropertiesManager manager = getPropertiesManager(property);
        String key = getKey(property);
        try
        {
            // A PropertiesSaveException is logged and swallowed, so setProperties goes on with the
            // remaining deletions.
            manager.deleteProperty(key);
            LOG.debug("Deleted property " + manager.getName() + ":" + key);
        }
        catch (PropertiesSaveException e)
        {
            LOG.error("Failed to delete property " + manager.getName() + ":" + key);
        }
    }

	private PropertiesManager getPropertiesManager(String property) throws PropertiesLoadException
	{
		String resourceName = getResourceName(property);
		PropertiesManager manager = managers.get(resourceName);
		if (manager == null)
		{
			// Each manager receives configurationDirectory as it is at creation time. A directory
			// set later does not reach managers already cached.
			manager = new PropertiesManager(resourceName, configurationDirectory);
			managers.put(resourceName, manager);
		}
		return manager;
	}

	private String getResourceName(String property)
	{
		// The colon must come after the first character and before the last. "sportal:key" goes to
		// sportal, while ":key" and "sportal:" both go to the default resource with the whole
		// string as the key.
		if (property.indexOf(':') > 0 && property.length() > property.indexOf(':') + 1)
		{
			return property.substring(0, property.indexOf(':'));
		}
		return defaultResourceName;
	}

	private String getKey(String property)
	{
		// Uses the same test as getResourceName, so the resource and the key always come from the
		// same split.
		if (property.indexOf(':') > 0 && property.length() > property.indexOf(':') + 1)
		{
			return property.substring(property.indexOf(':') + 1);
		}
		return property;
	}

	private boolean isValueMissing(String property, Properties properties)
    {
        String value = properties.getProperty(property);
        // Whitespace-only values count as missing too; for example, a proxy port of "  " throws
        // PropertyNotFoundException.
        if (value == null || value.trim().length() == 0)
        {
            return true;
        }
        return false;
    }

	/**
	 * Splits on commas that are not escaped with a backslash; escaped commas
	 * are unescaped in the parts.
	 */
	private String[] split(String s)
	{
		List<String> list = new ArrayList<String>();
		int i = -1;
		while ((i = s.indexOf(",", i + 1)) != -1)
		{
			// An escaped comma is skipped and the search continues after it in the same string.
			// After each real split, the rest becomes the new s and the search restarts from its
			// start.
			if ((i - 1 >= 0) && s.charAt(i - 1) == '\\')
			{
				continue;
			}
			String property = s.substring(0, i);
			property = property.replaceAll("\\\\,", ",");
			list.add(property);

			if (s.length() > i + 1)
			{
				s = s.substring(i + 1);
				i = -1;
			}
			else
			{
				// A trailing comma ends parsing without adding an empty part, so "a=1," gives one
				// element. An input with no comma, including an empty one, gives a single element.
				return list.toArray(new String[list.size()]);
			}
		}
		s = s.replaceAll("\\\\,", ",");
		list.add(s);

		return list.toArray(new String[list.size()]);
	}
}
