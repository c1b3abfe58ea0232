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

/**
 * Holds one PropertiesManager per resource name, created on first use and written back by save().
 */
public class SettingsEditor implements PropertyConstants
{
	private static final Logger LOG = LoggerFactory.getLogger(SettingsEditor.class);

	private final Map<String, PropertiesManager> managers = new HashMap<String, PropertiesManager>();
	
	private File configurationDirectory;
	
	/** 
	 * Default properties file to use if no file prefix was supplied in a property name
	 */
	private String defaultResourceName;

    private int merchantId;
    
    private int terminalId;   
    
	/**
	 * Set root directory for properties files.
	 * 
	 * @param configurationDirectory directory for properties files
	 */
	public void setConfigurationDirectory(File configurationDirectory)
	{
		this.configurationDirectory = configurationDirectory;
	}

	/**
	 * Set name of properties file to use if no file prefix was supplied in a property name
	 * 
	 * @param defaultResourceName name of properties file - without extension (.properties)
	 */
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
	 * Returns property from configuration
	 * @param property key ([properties-name:]property-key)
	 * @return property value
	 * @throws PropertiesLoadException
     */
	public String getProperty(final String property) throws PropertiesLoadException
	{
		final PropertiesManager manager = this.getPropertiesManager(property);
		final String key = this.getKey(property);
		
		return manager.getProperty(key);
	}

	public void save() throws PropertiesSaveException
	{
		PropertiesManager manager;
		
		Iterator<PropertiesManager> iterator = managers.values().iterator();
		
		while (iterator.hasNext())
		{
			manager = iterator.next();
			manager.save();
			LOG.debug ("Saved properties for \"" + manager.getName() + "\"");
		}
	}

	/**
	 * Set all properties from a string in form of "key=value".
	 * Each property pair is separated with a "," 
	 *  
	 * Example:
	 * 		key1=value1, key2=value2
	 * 
	 * @param properties the properties string
	 * @throws PropertyNotFoundException
	 * @throws PropertyTypeException
	 * @throws PropertiesLoadException
	 */
	public void setProperties(String properties) throws PropertyNotFoundException, PropertyTypeException, PropertiesLoadException
	{
		String[] propStrings = split(properties);
		
		Properties props = new Properties();
		
		String[] keyval;
		
		for (int i=0;i<propStrings.length;i++)
		{
			// Entries without exactly one '=' are dropped silently, e.g. "a=b=c" or "flag"; keys
			// are trimmed, so " key2" loses its leading space.
			keyval = propStrings[i].split("=");
			
			if (keyval.length == 2)
			{
				keyval[1] = keyval[1] != null ? keyval[1].trim() : keyval[1];
				props.setProperty(keyval[0].trim(), keyval[1]);
			}
		}
		
		setProperties(props);
	}
	
	/**
	 * Set all properties from a java properties file
	 * 
	 * @param configFile a file containing properties
	 * @throws PropertyNotFoundException
	 * @throws PropertyTypeException
	 * @throws PropertiesLoadException
	 */
	public void setProperties(File configFile) throws PropertyNotFoundException, PropertyTypeException, PropertiesLoadException
	{
		Properties props = new Properties();
		
		try
		{
			props.load(new FileInputStream(configFile));
		}
		catch (IOException ioe)
		{
			throw new PropertiesLoadException("Failed to read file " + configFile, ioe);
		}
		
		setProperties(props);
	}
	
	/**
	 * Set all properties from a java properties object
	 * 
	 * @param properties contains all properties to change 
	 * @throws PropertyNotFoundException
	 * @throws PropertyTypeException
	 * @throws PropertiesLoadException
	 */
	public void setProperties(Properties properties) throws PropertyNotFoundException, PropertyTypeException, PropertiesLoadException
	{
		//DO NOT REMOVE THESE 4 ROWS
        // all properties must be either removed or OK
		String merchantId = (String) properties.remove("pospay.client.merchant.id");
        // These ids are removed before the generic loop so they are never written as properties;
        // they only set the fields.
        String terminalId = (String) properties.remove("pospay.client.terminal.id");
		String terminalConnection = (String) properties.remove("terminalConnection");
        String connectionType = (String) properties.remove("pospay.client.connectionType");
		
        // The ids are updated only when both are present; if either is missing both keep their old
        // values.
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

		// Each known connection type stores its value under pospay.client.connectionType.
		if ("ssl".equals(connectionType))
		{
            setProperty("pospay.client.connectionType", connectionType);
            setProperty("pospay.client.preconnect", Boolean.FALSE.toString()); //Disable preconnect
            setProperty("pospay.client.ssl.enabled", Boolean.TRUE.toString());
			
            if ("usb".equals(terminalConnection))
            {
                //if USB-connected, relay host must use SSL
                setProperty("pospay.client.relay.host.ssl.enabled", Boolean.TRUE.toString());
            }
		}
		else if ("normal".equals(connectionType)) //Normal non-SSL connection
		{
            setProperty("pospay.client.connectionType", connectionType);
            setProperty("pospay.client.preconnect", Boolean.FALSE.toString()); //Disable preconnect
		}
		else if ("dialup".equals (connectionType))
        {
            setProperty("pospay.client.connectionType", connectionType);
            setProperty("pospay.client.preconnect", Boolean.FALSE.toString()); //Disable preconnect

            // need more data for a dial up

            if (isValueMissing("pospay.client.dialup.connection.name", properties))
            {
                throw new PropertyNotFoundException("pospay.client.dialup.connection.name");
            }
            setProperty("pospay.client.dialup.connection.name", properties);
            setProperty("pospay.client.dialup.disconnect.enable", properties);
        }
		else if ("proxy".equals (connectionType)) 
		{
            setProperty("pospay.client.connectionType", connectionType);
		    setProperty("pospay.client.preconnect", Boolean.TRUE.toString()); //Enable preconnect
		    
		    // need more data for a proxy
		    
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
		else if ("sslProxy".equals (connectionType)) 
		{
		    setProperty("pospay.client.connectionType", connectionType);
            setProperty("pospay.client.preconnect", Boolean.TRUE.toString()); //Enable preconnect
			
		    // need more data for a proxy
		    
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
		    
		    setProperty("pospay.client.ssl.enabled", Boolean.TRUE.toString()); //SSL comm
		    setProperty("pospay.client.pcs.http.proxy.enabled", Boolean.TRUE.toString()); //HTTP proxy-comm
		}
        
		//If we are connected via LAN we don't need to use relay
        if ("lan".equals(terminalConnection))
        {
            setProperty("pospay.client.relay.enabled", Boolean.FALSE.toString()); 
        }
        if ("pcl".equals(terminalConnection))
        {
            setProperty("pospay.client.relay.enabled", Boolean.FALSE.toString());
            setProperty("pospay.client.pcl.enabled", Boolean.TRUE.toString());
        }
		
		// Every key not consumed by the branches above is written as-is, after the derived flags,
		// so an explicit input value overrides them.
		Enumeration<?> e = properties.propertyNames();
		
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			
			LOG.debug("Located key property in SettingsEditor: " +key);
			
			setProperty(key, properties);
		}
		
		/*
		 * Moves the temporary SSL values into the keys actually used by the client.
		 */

		if (getProperty("pospay.client.ssl.enabled") != null
				&& getProperty("pospay.client.ssl.enabled").equalsIgnoreCase(Boolean.TRUE.toString()) )
		{
			//SSL enabled: the SSL address is used for communication and config download

			setProperty("pospay.client.address", getProperty("pospay.client.ssl.address"));
			setProperty("pospay.client.configDownloadAddress", getProperty("pospay.client.ssl.address"));
			setProperty("pospay.client.CTDServer.address", getProperty("pospay.client.ssl.CTDServer.address"));
			setProperty("pospay.client.CTDServer.address.config", getProperty("pospay.client.ssl.CTDServer.address.config"));
			setProperty("pospay.client.gpa.communicationType", getProperty("pospay.client.gpa.communicationType.http"));
		}

		// A missing relay.enabled or ssl.enabled value counts as false.
		if (Boolean.TRUE.toString().equalsIgnoreCase(getProperty("pospay.client.relay.enabled")) &&
				Boolean.TRUE.toString().equalsIgnoreCase(getProperty("pospay.client.ssl.enabled")))
		{
			//relay with SSL: use the SSL addresses and ports as relay destinations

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

		//Removes the temporary SSL keys, their values are now in the correct places.
		deleteProperty("pospay.client.ssl.address");
		deleteProperty("pospay.client.relay.host.ssl.address");
		deleteProperty("pospay.client.relay.host.ssl.port");
		deleteProperty("pospay.client.relay.tms.dst.ssl.addr");
		deleteProperty("pospay.client.relay.tms.dst.ssl.port");
		deleteProperty("pospay.client.relay.nfc.dst.ssl.addr");
		deleteProperty("pospay.client.relay.nfc.dst.ssl.port");
	}

	/**
	 * Removes a property from the given properties and sets it in the configuration
	 * 
	 * @param property - name of property to move
	 * @param properties - properties to take the value from
	 * @throws PropertiesLoadException
	 */
	private void setProperty(String property, Properties properties) throws PropertiesLoadException
	{
		// Removing the key keeps the generic loop from writing it a second time; an absent key
		// sets the value to null.
		setProperty(property, (String)properties.remove(property));
	}
	
	/**
	 * Updates a property in the configuration
	 * 
	 * @param property key ([properties-name:]property-key)
	 * @param value the property-value
	 * @throws PropertiesLoadException
	 */
	public void setProperty(String property, String value) throws PropertiesLoadException
	{
		PropertiesManager manager = this.getPropertiesManager(property);
		String key = this.getKey(property);
		
		// Values are trimmed on every path, so surrounding blanks never reach the files.
		value = value != null ? value.trim() : value;
		
		manager.setProperty(key, value);
		LOG.debug ("Set property " + manager.getName() + ":" + key + " to " + value);
	}
	
	/**
	 * Deletes a property from the configuration
	 * 
	 * @param property key ([properties-name:]property-key)
	 * @throws PropertiesLoadException
	 */
	public void deleteProperty(String property) throws PropertiesLoadException
	{
		PropertiesManager manager = this.getPropertiesManager(property);
		String key = this.getKey(property);
		
		try
		{
			manager.deleteProperty(key);
			LOG.debug ("Deleted property " + manager.getName() + ":" + key);
		}
		catch (PropertiesSaveException e)
		{
			LOG.error ("Failed to delete property " + manager.getName() + ":" + key);
		}
	}
		
	/**
	 * Returns a properties object for a specific property.
	 * 
	 * 	If there are several different properties-objects in the system, a property can be distinguished
	 * 	by a unique prefix in the path name, else default properties-object will be used
	 * 
	 * @param property name of the property
	 * 
	 * @return PropertiesManager managing the property
	 */
	private PropertiesManager getPropertiesManager(String property) throws PropertiesLoadException
	{
		// Check if we have a properties-prefix for the property, e.g. gpa:pospay.gpa.reset
        String resourceName = this.getResourceName(property);
		PropertiesManager manager = managers.get(resourceName);

		if (manager == null)
		{
			manager = new PropertiesManager(resourceName, configurationDirectory);
			managers.put(resourceName, manager);
		}
		
		return manager;
	}

	/**
	 * Checks if a property include a special properties namespace and returns it.
	 * If the property don't include a certain namespace the default resource name will be used
	 * 
	 * @param property the property name
	 * @return properties-name
	 */
	private String getResourceName(String property)
	{
		// A prefix needs a non-empty name and a non-empty key, e.g. "gpa:x" goes to "gpa", while
		// ":x" and "gpa:" use the default resource with the whole string as key.
		if (property.indexOf(':') > 0 && property.length() > property.indexOf(':') + 1)
		{
			return property.substring(0, property.indexOf(':'));
		}
		else
		{
			return defaultResourceName;
		}
	}
	
	/**
	 * Strip of properties-namespace in a property
	 * @param property full property name
	 * @return property name with out namespace
	 */
	private String getKey(String property)
	{
		// Must use the same rule as getResourceName so key and resource always agree.
		if (property.indexOf(':') > 0 && property.length() > property.indexOf(':') + 1)
		{
			return property.substring(property.indexOf(':') + 1);
		}
		else
		{
			return property;
		}
	}

	
	/**
	 * Checks if a specific property is missing (null) or contains only blank spaces
	 * 
	 * @param property the property to check
	 * @param properties the properties object to get the property from
	 * @return true if the property is missing or contains only blank spaces
	 */
	private boolean isValueMissing(String property, Properties properties)
	{
		String value = properties.getProperty(property);
		if (value == null || value.trim().length() == 0)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Splits a string by ",". If "," is escaped with \ before, then the 
	 * token don't separate
	 * 
	 * @param s string to split
	 * @return array with the separated property strings
	 */
	private String[] split(String s)
	{
        // An escaped comma "\\," stays inside the entry and is unescaped; e.g. "a=1\\,2,b=3" gives
        // "a=1,2" and "b=3".
        List<String> list = new ArrayList<>();
		int i = -1;
		
		while (true)
		{
			i = s.indexOf(",", i + 1);
			
			if (i != -1)
			{
				if (i - 1 >= 0 && s.charAt(i - 1) == '\\')
				{
					continue;
				}
				
				String property = s.substring(0, i);
				property = property.replaceAll("\\\\,", ",");
				list.add(property);
				
				// A trailing comma ends splitting without an empty last entry; a string with no
				// comma gives one entry, and an empty string gives one empty entry.
				if (s.length() > i + 1)
				{
					s = s.substring(i + 1);
					i = -1;
					continue;
				}
			}
			else
			{
				s = s.replaceAll("\\\\,", ",");
				list.add(s);
			}
			
			return list.toArray(new String[list.size()]);
		}
	}
}
