/*
 * Reads the admin server address from the configuration at construction and derives its host and
 * port for a connectivity check. It then builds the model file download URL by appending a fixed
 * path and query to that address. The results are stored in fields, and the getters only return
 * them.
 */
package com.obvoza.pospay.client.manager.communicationCheck;

import com.obvoza.pospay.communication.utils.ConfigHelper;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelFileConfig {
    private static final Logger LOG = LoggerFactory.getLogger(ModelFileConfig.class);

    private static final String CONFIG_PREFIX = "pospay.client.";

    ConfigHelper configHelper = null;

    private static final String ADMIN_SERVER_CONFIG = "configDownloadAddress";
    private static final String MODEL_FILE_TARGET = "/ppps/client/config/ver12?merchantId=1000&terminalId=1";

    private String config;

    private String param;

    private String ip;

    private int port;

    private String url;

    public ModelFileConfig(ConfigHelper configHelper) {
        this.configHelper = configHelper;
        getModelFileAdr();
    }

    private void getModelFileAdr() {
        param = configHelper.getKey(ADMIN_SERVER_CONFIG);
        config = CONFIG_PREFIX + ADMIN_SERVER_CONFIG + "=" + param;
        LOG.debug(config);

        try {
            URL url = new URL(param);
            this.ip = url.getHost();
            // Without an explicit port, getPort returns -1, so the scheme default applies: for
            // example, 443 for an https address and 80 for an http one.
            this.port = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
            LOG.debug("Admin server: " + this.ip + ":" + this.port);
        } catch (MalformedURLException e) {
            LOG.error(e.getMessage());
        }
        // This runs even when parsing failed, so url is always built from the raw text; in that
        // case ip stays null and port stays 0.
        this.url = param + MODEL_FILE_TARGET;
        LOG.debug("Modelfile url: " + this.url);
    }

    public String getConfig() {
        return config;
    }

    public String getParam() {
        return param;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUrl() {
        return url;
    }

}
