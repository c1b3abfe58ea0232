/*
 * Lazily creates one shared instance that reads connection keys from ConfigHelper, falls back to a
 * default for each absent key, and builds the handler URLs from the results. Only the first
 * getInstance call with a folder creates it; later calls ignore their arguments until
 * disposeInstance clears it.
 */
package com.obvoza.pospay.communication.utils;

import java.io.FileNotFoundException;

public class CommonConfig extends CommonConfigurableConnectionConstants
{
	private static CommonConfig instance;
	
	public static CommonConfig getInstance(String configFolder, String prefix) throws FileNotFoundException
	{
		if (instance == null)
			instance = new CommonConfig(configFolder, prefix);
		return instance;
	}

	public static CommonConfig getInstance(String configFolder) throws FileNotFoundException
	{
		if (instance == null)
			instance = new CommonConfig(configFolder, null);
		return instance;
	}

	public static CommonConfig getInstance()
	{
		// Returns null before the first creation or after disposeInstance.
		return instance;
	}

	public static void disposeInstance()
	{
		instance = null;
	}

	private CommonConfig(String configFolder, String prefix) throws FileNotFoundException
	{

		ConfigHelper config = ConfigHelper.getInstance(configFolder, prefix);
		HOST = config.getKey("api.host") == null ? "localhost" : config.getKey("api.host");
		SERVICE_PORT = config.getKey("api.service.port") == null ? "8085" : config.getKey("api.service.port");
		EVENT_PORT = config.getKey("api.event.port") == null ? "8090" : config.getKey("api.event.port");
		PROTOCOL = config.getKey("api.protocol") == null ? "http" : config.getKey("api.protocol");
		// parseBoolean gives true only for "true" in any letter case, so a value such as "yes"
		// turns the setting off.
		USE_POSPAY_SERVICE = config.getKey("api.init.use.pospayservice") == null ? true : Boolean.parseBoolean(config
				.getKey("api.init.use.pospayservice"));
		EXEC_NATIVE_SERVICE = config.getKey("api.init.exec.nativeservice") == null ? true : Boolean
				.parseBoolean(config.getKey("api.init.exec.nativeservice"));
		USE_NEW_API = config.getKey("api.useNewApi") == null ? false : Boolean
				.parseBoolean(config.getKey("api.useNewApi"));
		
		// A non-numeric value makes parseLong throw NumberFormatException out of the constructor.
		CONNECT_RETRYINTERVAL = config.getKey("api.connect.retryinterval") == null ? 1000 : Long.parseLong(config
				.getKey("api.connect.retryinterval"));
		CONNECT_TIMEOUT = config.getKey("api.connect.timeout") == null ? 5000 : Long.parseLong(config
				.getKey("api.connect.timeout"));
		
		BASE_URI = PROTOCOL + "://" + HOST + ":";
		EVENT_HANDLER_URL = BASE_URI + EVENT_PORT;
		HANDLER_URL = BASE_URI + SERVICE_PORT;
	}
}
