/*
 * Reads two receiver addresses, a primary and a secondary, from the configuration at construction
 * and parses each one as a URL into host and port. The two are handled independently, so a
 * malformed secondary leaves the primary's fields intact and vice versa. Getters ending in 1
 * return the primary values, and those ending in 2 return the secondary ones.
 */
package com.obvoza.pospay.client.manager.communicationCheck;

import com.obvoza.pospay.communication.utils.ConfigHelper;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PPPConfig {
    private static final Logger LOG = LoggerFactory.getLogger(PPPConfig.class);

    private static final String CONFIG_PREFIX = "pospay.client.";

    ConfigHelper configHelper = null;

    private static final String PRIMARY_CONFIG = "address";
    private static final String SECONDARY_CONFIG = "address2";

    private String primaryConfig;

    private String primaryParam;

    private String primaryIp;

    private int primaryPort;

    private String secondaryConfig;

    private String secondaryParam;

    private String secondaryIp;

    private int secondaryPort;

    /**
     * The helper is stored first because the parse step reads both keys through it.
     */
    public PPPConfig(ConfigHelper configHelper) {
        this.configHelper = configHelper;
        getPPPReceiverAdr();
    }

    private void getPPPReceiverAdr() {
        // Primary PPP
        primaryParam = configHelper.getKey(PRIMARY_CONFIG);
        primaryConfig = CONFIG_PREFIX + PRIMARY_CONFIG + "=" + primaryParam;
        LOG.debug(primaryConfig);

        try {
            URL url = new URL(primaryParam);
            this.primaryIp = url.getHost();
            // A URL without an explicit port reports -1, so the scheme default is taken: an http
            // address gives 80, and one ending in ":9000" gives 9000.
            this.primaryPort = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
            LOG.debug("PPP receiver 1: " + this.primaryIp + ":" + this.primaryPort);
        } catch (MalformedURLException e) {
            // On failure, primaryIp stays null and primaryPort stays 0, but primaryParam and
            // primaryConfig still hold the raw text for display.
            LOG.error(e.getMessage());
        }

        // Secondary PPP
        secondaryParam = configHelper.getKey(SECONDARY_CONFIG);
        secondaryConfig = CONFIG_PREFIX + SECONDARY_CONFIG + "=" + secondaryParam;
        LOG.debug(secondaryConfig);

        try {
            URL url = new URL(secondaryParam);
            this.secondaryIp = url.getHost();
            this.secondaryPort = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
            LOG.debug("PPP receiver 2: " + this.secondaryIp + ":" + this.secondaryPort);
        } catch (MalformedURLException e) {
            // The same fallback applies here: after a malformed value, secondaryIp is null and
            // secondaryPort is 0.
            LOG.error(e.getMessage());
        }
    }

    public String getConfig1() {
        return primaryConfig;
    }

    public String getParam1() {
        return primaryParam;
    }

    public String getIp1() {
        return primaryIp;
    }

    public int getPort1() {
        return primaryPort;
    }

    public String getConfig2() {
        return secondaryConfig;
    }

    public String getParam2() {
        return secondaryParam;
    }

    public String getIp2() {
        return secondaryIp;
    }

    public int getPort2() {
        return secondaryPort;
    }
}
