/*
 * Reads the terminal's LAN IP and port from the configuration at construction. It keeps both the
 * parsed values and "pospay.client.key=value" display strings for a connectivity check.
 */
package com.obvoza.pospay.client.manager.communicationCheck;

import com.obvoza.pospay.communication.utils.ConfigHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalConfig {
    private static final Logger LOG = LoggerFactory.getLogger(TerminalConfig.class);

    private static final String CONFIG_PREFIX = "pospay.client.";

    /**
     * Set before getTerminalAdr runs, because that method reads through it.
     */
    ConfigHelper configHelper = null;

    // Terminal address
    private static final String IP_CONFIG = "pinPad.lan.ip";
    private static final String PORT_CONFIG = "pinPad.lan.port";

    private String ipConfig;
    private String portConfig;

    private String ip;
    private int port;

    public TerminalConfig(ConfigHelper configHelper) {
        this.configHelper = configHelper;
        getTerminalAdr();
    }

    private void getTerminalAdr() {
        this.ip = configHelper.getKey(IP_CONFIG);
        try {
            // A non-numeric port is logged and leaves port at 0; the IP is kept as raw text and is
            // not validated.
            this.port = Integer.parseInt(configHelper.getKey(PORT_CONFIG));
        } catch (NumberFormatException e) {
            LOG.error("Unable to parse Terminal port from pospay.client." + PORT_CONFIG + "=" + configHelper.getKey(PORT_CONFIG));
        }
        ipConfig = CONFIG_PREFIX + IP_CONFIG + "=" + this.ip;
        LOG.debug(this.ipConfig);
        // Rereads the raw key so that the display string shows the configured text even when
        // parsing failed, for example "80x" rather than 0.
        portConfig = CONFIG_PREFIX + PORT_CONFIG + "=" + configHelper.getKey(PORT_CONFIG);
        LOG.debug(this.portConfig);

    }

    public String getIpConfig() {
        return ipConfig;
    }

    public String getPortConfig() {
        return portConfig;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
