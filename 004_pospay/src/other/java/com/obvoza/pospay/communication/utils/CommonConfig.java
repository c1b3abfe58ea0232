/*
 * Reads connection settings through ConfigHelper and assigns them to inherited fields, filling in
 * defaults where keys are absent and building the two handler URLs from protocol, host and ports.
 * It keeps one static instance built by the first getInstance call that takes a folder; because
 * ConfigHelper is itself a single instance, an already built helper is reused and the folder
 * passed here is then ignored.
 */
package com.obvoza.pospay.communication.utils;

import java.io.FileNotFoundException;

public class CommonConfig extends CommonConfigurableConnectionConstants {

	private static CommonConfig instance;
	
	public static CommonConfig getInstance(String configFolder, String prefix) throws FileNotFoundException {
		if(instance == null) {
			instance = new CommonConfig(configFolder, prefix);
		}
		return instance;
	}
	
	public static CommonConfig getInstance(String configFolder) throws FileNotFoundException {
		if(instance == null) {
			instance = new CommonConfig(configFolder, null);
		}
		return instance;
	}

	/**
	 * Returns null until one of the folder-taking factories has run.
	 */
	public static CommonConfig getInstance() {
		return instance;
	}
	
	public static void disposeInstance() {
		instance = null;
	}
	
	private CommonConfig(String configFolder, String prefix) throws FileNotFoundException {
		ConfigHelper config = ConfigHelper.getInstance(configFolder, prefix);

		// Read the config file.
		HOST = config.getKey("api.host");
		SERVICE_PORT = config.getKey("api.service.port");
		EVENT_PORT = config.getKey("api.event.port");
		PROTOCOL = config.getKey("api.protocol");
		// Boolean.parseBoolean gives false for a missing key, while the exec setting below
		// defaults to true.
		USE_POSPAY_SERVICE = Boolean
				.parseBoolean(config.getKey("api.init.use.pospayservice"));
		EXEC_NATIVE_SERVICE = config.getKey("api.init.exec.nativeservice") == null ? true
				: Boolean.parseBoolean(config
						.getKey("api.init.exec.nativeservice"));
		// Missing keys default to a 2000 retry interval and a 0 timeout; a present non-numeric
		// value makes Long.parseLong throw NumberFormatException.
		CONNECT_RETRYINTERVAL = config.getKey("api.connect.retryinterval") == null ? 2000L
				: Long.parseLong(config.getKey("api.connect.retryinterval"));
		CONNECT_TIMEOUT = config.getKey("api.connect.timeout") == null ? 0L
				: Long.parseLong(config.getKey("api.connect.timeout"));
		BASE_URI = PROTOCOL + "://" + HOST + ":";
		EVENT_HANDLER_URL = BASE_URI + EVENT_PORT;
		HANDLER_URL = BASE_URI + SERVICE_PORT;
	}
}
