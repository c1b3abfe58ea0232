/*
 * Reads the security server URL from the configuration once, at construction, and splits it into
 * host and port for a connectivity check. The raw value and a
 * "pospay.client.securityServer.url=value" line are kept for display, and the getters only return
 * what the constructor stored.
 */
package com.obvoza.pospay.client.manager.communicationCheck;

import com.obvoza.pospay.communication.utils.ConfigHelper;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeystoreServletConfig {
    private static final Logger LOG = LoggerFactory.getLogger(KeystoreServletConfig.class);

    private static final String CONFIG_PREFIX = "pospay.client.";

    /**
     * Must be set before the parse step runs, because that step reads through it.
     */
    ConfigHelper configHelper = null;

    private static final String SECURITY_SERVER_CONFIG = "securityServer.url";

    private String config;

    private String param;

    private String ip;

    private int port;

    public KeystoreServletConfig(ConfigHelper configHelper) {
        this.configHelper = configHelper;
        getKeystoreServletAdr();
    }

    private void getKeystoreServletAdr() {
        param = configHelper.getKey(SECURITY_SERVER_CONFIG);
        config = CONFIG_PREFIX + SECURITY_SERVER_CONFIG + "=" + param;
        LOG.debug(config);

        try {
            URL url = new URL(param);
            this.ip = url.getHost();
            // URL reports -1 when no explicit port is given, so the scheme default is used: an
            // https address without a port gives 443, and one ending in ":8080" gives 8080.
            this.port = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
            LOG.debug("Keystore servlet 1: " + this.ip + ":" + this.port);
        } catch (MalformedURLException e) {
            // On a malformed value, ip stays null and port stays 0, while config and param still
            // hold the raw text.
            LOG.error(e.getMessage());
        }
    }

    public String getConfig1() {
        return config;
    }

    public String getParam1() {
        return param;
    }

    public String getIp1() {
        return ip;
    }

    public int getPort1() {
        return port;
    }

}
