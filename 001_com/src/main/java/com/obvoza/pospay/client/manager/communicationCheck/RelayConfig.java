/*
 * Loads the relay settings at construction: two on/off flags, three destination endpoints (host,
 * NFC, TMS), and one source address with three source ports. Each value is read through the config
 * helper and parsed where it is numeric. Each is also paired with a "pospay.client.key=value"
 * string that records the raw text, so the displayed setting survives a parse failure. Nothing is
 * re-read later, and the getters only return what the constructor stored.
 */
package com.obvoza.pospay.client.manager.communicationCheck;

import com.obvoza.pospay.communication.utils.ConfigHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelayConfig {
    private static final Logger LOG = LoggerFactory.getLogger(RelayConfig.class);

    private static final String CONFIG_PREFIX = "pospay.client.";

    /**
     * Package-visible and assigned before the parse step, which depends on it.
     */
    ConfigHelper configHelper = null;

    private static final String ENABLED_CONFIG = "relay.enabled";
    private static final String SSL_ENABLED_CONFIG = "relay.host.ssl.enabled";

    /**
     * Display strings that hold the raw flag text, not the parsed booleans.
     */
    private String enabledConfig;
    private String sslEnabledConfig;

    /**
     * Parsed with Boolean.parseBoolean, so only a case-insensitive "true" yields true; any other
     * text, including null, yields false.
     */
    private boolean enabled;
    private boolean sslEnabled;

    // Relay destination address
    private static final String HOST_DST_IP_CONFIG = "relay.host.dst.addr";
    private static final String HOST_DST_PORT_CONFIG = "relay.host.dst.port";

    private static final String NFC_DST_IP_CONFIG = "relay.nfc.dst.addr";
    private static final String NFC_DST_PORT_CONFIG = "relay.nfc.dst.port";

    private static final String TMS_DST_IP_CONFIG = "relay.tms.dst.addr";
    private static final String TMS_DST_PORT_CONFIG = "relay.tms.dst.port";

    /**
     * Each of these strings is the prefix plus the key plus the raw value, and it is built whether
     * or not the port parsed.
     */
    private String dstHostIpConfig;
    private String dstHostPortConfig;

    private String dstTmsIpConfig;
    private String dstTmsPortConfig;

    private String dstNfcIpConfig;
    private String dstNfcPortConfig;

    /**
     * Ports stay at their default of 0 when their value is not a valid integer; the IPs are kept
     * as the raw strings and are not validated.
     */
    private String dstHostIp;
    private int dstHostPort;

    private String dstNfcIp;
    private int dstNfcPort;

    private String dstTmsIp;
    private int dstTmsPort;

    // Relay source address
    private static final String SRC_IP_CONFIG = "relay.src.addr";
    private static final String HOST_SRC_PORT_CONFIG = "relay.host.src.port";

    private static final String NFC_SRC_PORT_CONFIG = "relay.nfc.src.port";
    private static final String TMS_SRC_PORT_CONFIG = "relay.tms.src.port";

    private String srcIpConfig;
    private String srcHostPortConfig;

    private String srcTmsPortConfig;
    private String srcNfcPortConfig;

    /**
     * A single source address is shared by all three source ports, so there is no separate NFC or
     * TMS source IP.
     */
    private String srcIp;
    private int srcHostPort;

    private int srcNfcPort;
    private int srcTmsPort;

    public RelayConfig(ConfigHelper configHelper) {
        this.configHelper = configHelper;
        getRelayAdr();
    }

    private void getRelayAdr() {
        // The raw text goes into the display strings below, so a value such as "yes" shows exactly
        // as written while enabled is false.
        enabled = Boolean.parseBoolean(configHelper.getKey(ENABLED_CONFIG));
        sslEnabled = Boolean.parseBoolean(configHelper.getKey(SSL_ENABLED_CONFIG));
        enabledConfig = CONFIG_PREFIX + ENABLED_CONFIG + "=" + configHelper.getKey(ENABLED_CONFIG);
        sslEnabledConfig = CONFIG_PREFIX + SSL_ENABLED_CONFIG + "=" + configHelper.getKey(SSL_ENABLED_CONFIG);

        LOG.debug(enabledConfig);
        LOG.debug(sslEnabledConfig);

        // Host destination address
        this.dstHostIp = configHelper.getKey(HOST_DST_IP_CONFIG);
        try {
            // A non-numeric value such as "80a" throws NumberFormatException; it is logged,
            // dstHostPort keeps its default of 0, and the rest of the method still runs.
            this.dstHostPort = Integer.parseInt(configHelper.getKey(HOST_DST_PORT_CONFIG));
        } catch (NumberFormatException e) {
            LOG.error("Unable to parse Relay host port from pospay.client." + HOST_DST_PORT_CONFIG + "=" + configHelper.getKey(HOST_DST_PORT_CONFIG));
        }
        // Built from the stored IP, whereas the port line below rereads the raw key text so that
        // it shows the unparsed value.
        dstHostIpConfig = CONFIG_PREFIX + HOST_DST_IP_CONFIG + "=" + this.dstHostIp;
        LOG.debug(this.dstHostIpConfig);
        dstHostPortConfig = CONFIG_PREFIX + HOST_DST_PORT_CONFIG + "=" + configHelper.getKey(HOST_DST_PORT_CONFIG);
        LOG.debug(this.dstHostPortConfig);

        // NFC destination address
        this.dstNfcIp = configHelper.getKey(NFC_DST_IP_CONFIG);
        try {
            // Same pattern as the host block: a failure leaves dstNfcPort at 0.
            this.dstNfcPort = Integer.parseInt(configHelper.getKey(NFC_DST_PORT_CONFIG));
        } catch (NumberFormatException e) {
            LOG.error("Unable to parse Relay NFC port from pospay.client." + NFC_DST_PORT_CONFIG + "=" + configHelper.getKey(NFC_DST_PORT_CONFIG));
        }
        dstNfcIpConfig = CONFIG_PREFIX + NFC_DST_IP_CONFIG + "=" + this.dstNfcIp;
        LOG.debug(this.dstNfcIpConfig);
        dstNfcPortConfig = CONFIG_PREFIX + NFC_DST_PORT_CONFIG + "=" + configHelper.getKey(NFC_DST_PORT_CONFIG);
        LOG.debug(this.dstNfcPortConfig);

        // TMS destination address
        this.dstTmsIp = configHelper.getKey(TMS_DST_IP_CONFIG);
        try {
            // The TMS port follows the same rule: on bad input, dstTmsPort stays 0.
            this.dstTmsPort = Integer.parseInt(configHelper.getKey(TMS_DST_PORT_CONFIG));
        } catch (NumberFormatException e) {
            LOG.error("Unable to parse Relay TMS port from pospay.client." + TMS_DST_PORT_CONFIG + "=" + configHelper.getKey(TMS_DST_PORT_CONFIG));
        }
        dstTmsIpConfig = CONFIG_PREFIX + TMS_DST_IP_CONFIG + "=" + this.dstTmsIp;
        LOG.debug(this.dstTmsIpConfig);
        dstTmsPortConfig = CONFIG_PREFIX + TMS_DST_PORT_CONFIG + "=" + configHelper.getKey(TMS_DST_PORT_CONFIG);
        LOG.debug(this.dstTmsPortConfig);

        // Source address
        this.srcIp = configHelper.getKey(SRC_IP_CONFIG);
        // The source ports are parsed one by one in separate try blocks, so a bad host port does
        // not stop the NFC or TMS ports from loading.
        try {
            this.srcHostPort = Integer.parseInt(configHelper.getKey(HOST_SRC_PORT_CONFIG));
        } catch (NumberFormatException e) {
            // This message uses the same wording as the destination host port error; only the key
            // inside the message tells the two apart.
            LOG.error("Unable to parse Relay host port from pospay.client." + HOST_SRC_PORT_CONFIG + "=" + configHelper.getKey(HOST_SRC_PORT_CONFIG));
        }
        srcIpConfig = CONFIG_PREFIX + SRC_IP_CONFIG + "=" + this.srcIp;
        LOG.debug(this.srcIpConfig);
        this.srcHostPortConfig = CONFIG_PREFIX + HOST_SRC_PORT_CONFIG + "=" + configHelper.getKey(HOST_SRC_PORT_CONFIG);
        LOG.debug(this.srcHostPortConfig);

        try {
            // A bad NFC source port leaves srcNfcPort at 0 but still gets its display string built
            // below.
            this.srcNfcPort = Integer.parseInt(configHelper.getKey(NFC_SRC_PORT_CONFIG));
        } catch (NumberFormatException e) {
            LOG.error("Unable to parse Relay NFC port from pospay.client." + NFC_SRC_PORT_CONFIG + "=" + configHelper.getKey(NFC_SRC_PORT_CONFIG));
        }
        this.srcNfcPortConfig = CONFIG_PREFIX + NFC_SRC_PORT_CONFIG + "=" + configHelper.getKey(NFC_SRC_PORT_CONFIG);
        LOG.debug(this.srcNfcPortConfig);

        // This is the last parse; after it, every display string is set, even for ports that
        // failed to parse.
        try {
            this.srcTmsPort = Integer.parseInt(configHelper.getKey(TMS_SRC_PORT_CONFIG));
        } catch (NumberFormatException e) {
            LOG.error("Unable to parse Relay TMS port from pospay.client." + TMS_SRC_PORT_CONFIG + "=" + configHelper.getKey(TMS_SRC_PORT_CONFIG));
        }

        this.srcTmsPortConfig = CONFIG_PREFIX + TMS_SRC_PORT_CONFIG + "=" + configHelper.getKey(TMS_SRC_PORT_CONFIG);

        LOG.debug(this.srcTmsPortConfig);

    }

    public String getEnabledConfig() {
        return enabledConfig;
    }

    public String getSslEnabledConfig() {
        return sslEnabledConfig;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public String getDstHostIpConfig() {
        return dstHostIpConfig;
    }

    public String getDstHostPortConfig() {
        return dstHostPortConfig;
    }

    public String getDstTmsIpConfig() {
        return dstTmsIpConfig;
    }

    public String getDstTmsPortConfig() {
        return dstTmsPortConfig;
    }

    public String getDstNfcIpConfig() {
        return dstNfcIpConfig;
    }

    public String getDstNfcPortConfig() {
        return dstNfcPortConfig;
    }

    public String getDstHostIp() {
        return dstHostIp;
    }

    /**
     * Returns 0 if the configured port was not a valid integer; getDstHostPortConfig shows the raw
     * text.
     */
    public int getDstHostPort() {
        return dstHostPort;
    }

    public String getDstNfcIp() {
        return dstNfcIp;
    }

    public int getDstNfcPort() {
        return dstNfcPort;
    }

    public String getDstTmsIp() {
        return dstTmsIp;
    }

    public int getDstTmsPort() {
        return dstTmsPort;
    }

    public String getSrcIpConfig() {
        return srcIpConfig;
    }

    public String getSrcHostPortConfig() {
        return srcHostPortConfig;
    }

    public String getSrcTmsPortConfig() {
        return srcTmsPortConfig;
    }

    public String getSrcNfcPortConfig() {
        return srcNfcPortConfig;
    }

    public String getSrcIp() {
        return srcIp;
    }

    /**
     * As with the destination ports, 0 here means the value did not parse.
     */
    public int getSrcHostPort() {
        return srcHostPort;
    }

    public int getSrcNfcPort() {
        return srcNfcPort;
    }

    public int getSrcTmsPort() {
        return srcTmsPort;
    }

}
