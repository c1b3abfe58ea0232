/*
 * Downloads product restriction and card issuer extension settings from a CTD server over three
 * PcsServerChannel objects built in init from configured URLs. One channel is general; the others
 * serve restrictions and extensions. Each download resets its channel, opens output, commits with
 * merchant and terminal ids, and unmarshals the reply with CastorUtils into
 * CTDProductRestrictionSettings or CTDCardIssuerExtensionSettings. When preconnect is enabled,
 * prepare wakes a daemon Preconnector thread that drives the general channel with ids 0. The
 * download methods and prepare synchronize on this instance, so two downloads never run at once.
 */
package com.obvoza.pospay.client.cardextensions.server.ctd;

import com.obvoza.pospay.client.cardextensions.domain.CardExtensions;
import com.obvoza.pospay.client.cardextensions.server.CardIssuerExtensionSettings;
import com.obvoza.pospay.client.cardextensions.server.ProductRestrictionSettings;
import com.obvoza.pospay.client.cardextensions.server.ServerAccess;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables;
import com.obvoza.pospay.client.servercommunication.ServerAccessException;
import com.obvoza.pospay.client.servercommunication.pcs.PcsServerChannel;
import com.obvoza.pospay.client.servercommunication.util.SocketAccess;
import com.obvoza.pospay.client.util.CastorUtils;

import java.io.IOException;
import java.net.URL;

import javax.annotation.PostConstruct;

import org.exolab.castor.core.exceptions.CastorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("CTDServerAccess")
public class CTDServerAccess implements ServerAccess {
    private Logger logger = LoggerFactory.getLogger(getClass());
    private Preconnector preconnector;
    @Autowired @Qualifier("CTDsocketAccess")
    private SocketAccess socketAccess;
    private PcsServerChannel serverChannel;
    @Value("${CTDServer.address}")
    private URL serverChannelUrl;
    private PcsServerChannel restrictionsChannel;
    /**
     * The $(merchantId) and $(terminalId) parts use parentheses, so Spring's ${...} resolution
     * leaves them as literal text inside the injected URL.
     */
    @Value("${CTDServer.address}${CTDServer.address.config}?merchantId=$(merchantId)&terminalId=$(terminalId)&type=restrictions")
    private URL restrictionsChannelUrl;
    private PcsServerChannel extensionsChannel;
    @Value("${CTDServer.address}${CTDServer.address.config}?merchantId=$(merchantId)&terminalId=$(terminalId)&type=extensions")
    private URL extensionsChannelUrl;
    @Value("${CTDServer.preconnect}")
    private boolean enablePreconnect;
    /**
     * A SpEL comparison of the configured connection type with 'dialup'; any other value yields
     * false.
     */
    @Value("#{'${CTDServer.connectionType}' == 'dialup'}")
    private boolean dialupEnabled;
    @Value("${CTDServer.dialup.disconnect.enable}")
    private boolean dialupDisconnectEnabled;
    @Value("${CTDServer.encrypt.disable}")
    private boolean disableEncryption;
    @Value("${CTDServer.readtimeout}")
    private int readTimeout;
    /**
     * True only when the connection type is 'proxy'. The value is passed to all three channels.
     */
    @Value("#{'${CTDServer.connectionType}' == 'proxy'}")
    private boolean enableProxy;
    @Autowired
    private DataStore dataStore;

    /**
     * Runs after injection, so the URLs, timeout, encryption flag and socket access are in place.
     * Each channel captures socketAccess now, so a later setSocketAccess affects isOnline but not
     * the channels. Channels set through setters before init are replaced here.
     */
    @PostConstruct
    public void init() {
        this.serverChannel = new PcsServerChannel(this.serverChannelUrl, this.readTimeout, this.disableEncryption, this.socketAccess, this.enableProxy);
        this.restrictionsChannel = new PcsServerChannel(this.restrictionsChannelUrl, this.readTimeout, this.disableEncryption, this.socketAccess, this.enableProxy);
        this.extensionsChannel = new PcsServerChannel(this.extensionsChannelUrl, this.readTimeout, this.disableEncryption, this.socketAccess, this.enableProxy);
    }

    public void setSocketAccess(SocketAccess socketAccess) {
        this.logger.debug(new StringBuilder().append("Setting ").append(socketAccess).append(" on ").append(this).toString());
        this.socketAccess = socketAccess;
    }

    public void setServerChannel(PcsServerChannel serverChannel) {
        this.serverChannel = serverChannel;
    }

    public void setRestrictionsChannel(PcsServerChannel restrictionsChannel) {
        this.restrictionsChannel = restrictionsChannel;
    }

    public void setExtensionsChannel(PcsServerChannel extensionsChannel) {
        this.extensionsChannel = extensionsChannel;
    }

    public void setEnablePreconnect(boolean enablePreconnect) {
        this.enablePreconnect = enablePreconnect;
    }

    public void setDialupEnabled(boolean dialupEnabled) {
        this.dialupEnabled = dialupEnabled;
    }

    public void setDialupDisconnectEnabled(boolean dialupDisconnectEnabled) {
        this.dialupDisconnectEnabled = dialupDisconnectEnabled;
    }

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * Does nothing unless preconnect is enabled. The first call creates the Preconnector, whose
     * constructor starts the thread. Every call then wakes it, but notify reaches the thread only
     * while it is waiting. A call made during a preconnect is therefore lost, not queued.
     */
    public synchronized void prepare() {
        if (this.enablePreconnect) {
            if (this.preconnector == null) {
                this.preconnector = new CTDServerAccess.Preconnector();
            }

            this.preconnector.connect();
        }
    }

    @Override
    public synchronized ProductRestrictionSettings getProductRestrictionSettings(int merchantId, int terminalId) throws ServerAccessException {
        this.logger.info(new StringBuilder().append("Downloading product restrictions for ").append(merchantId).append("-").append(terminalId).append("...").toString());
        // Resetting first keeps each download independent of what the previous use left on the
        // channel.
        this.restrictionsChannel.reset();
        RestrictionTables restrictionTables = null;

        try {
            // The returned stream is not used; the call is made only for its effect on the channel
            // before commit sends the ids.
            this.restrictionsChannel.getOutputStream();
            this.restrictionsChannel.commit(merchantId, terminalId);
            restrictionTables = (RestrictionTables) CastorUtils.unmarshal(RestrictionTables.class, this.restrictionsChannel.getInputStream());
        } catch (CastorException ex) {
            throw new ServerAccessException(1, "Failed to download product restrictions for " + merchantId + "-" + terminalId, ex);
        } catch (IOException ex) {
            throw new ServerAccessException(1, "Failed to download product restrictions for " + merchantId + "-" + terminalId, ex);
        }

        return new CTDProductRestrictionSettings(restrictionTables);
    }

    @Override
    public synchronized CardIssuerExtensionSettings getCardIssuerExtensionSettings(ProductRestrictionSettings productRestrictionSettings, int merchantId, int terminalId) throws ServerAccessException {
        this.logger.info(new StringBuilder().append("Downloading card issuer extensions for ").append(merchantId).append("-").append(terminalId).append("...").toString());
        this.extensionsChannel.reset();
        CardExtensions cardExtensions = null;

        try {
            this.extensionsChannel.getOutputStream();
            this.extensionsChannel.commit(merchantId, terminalId);
            // Unlike the restrictions call, this passes a third argument true to
            // CastorUtils.unmarshal; what it changes is defined there.
            cardExtensions = (CardExtensions) CastorUtils.unmarshal(CardExtensions.class, this.extensionsChannel.getInputStream(), true);
        } catch (CastorException ex) {
            throw new ServerAccessException(1, "Failed to download card issuer extensions for " + merchantId + "-" + terminalId, ex);
        } catch (IOException ex) {
            throw new ServerAccessException(1, "Failed to download card issuer extensions for " + merchantId + "-" + terminalId, ex);
        }

        // The restriction settings passed in are handed through unchanged with the parsed
        // extensions, data store and ids.
        return new CTDCardIssuerExtensionSettings(productRestrictionSettings, this.dataStore, cardExtensions, merchantId, terminalId);
    }

    public boolean isOnline() {
        return this.socketAccess.isOnline();
    }

    // Daemon thread that opens a connection to the server each time it is notified
    private class Preconnector extends Thread {
        /**
         * Starts itself from the constructor. As a daemon it does not keep the JVM alive.
         */
        public Preconnector() {
            super("PreConnector");
            this.setDaemon(true);
            this.start();
        }

        /**
         * notify must be called while holding this thread object's monitor, hence the synchronized
         * block.
         */
        public void connect() {
            synchronized (this) {
                this.notify();
            }
        }

        @Override
        public void run() {
            // Each pass blocks in wait until notified. An InterruptedException sends it back to
            // waiting, so only a notify, or a spurious wakeup that wait allows, gets it past.
            while (true) {
                synchronized (this) {
                    while (true) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                        break;
                    }
                }

                // Uses ids 0 and 0 and fetches the input stream without reading it. Any failure is
                // logged at warn and the loop goes back to waiting, so the thread never ends.
                try {
                    CTDServerAccess.this.serverChannel.getOutputStream();
                    CTDServerAccess.this.serverChannel.commit(0, 0);
                    CTDServerAccess.this.serverChannel.getInputStream();
                } catch (Exception e) {
                    CTDServerAccess.this.logger.warn("Preconnect failed", e);
                }
            }
        }
    }
}
