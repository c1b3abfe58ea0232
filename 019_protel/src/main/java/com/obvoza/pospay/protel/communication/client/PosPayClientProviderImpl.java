/*
 * Thin adapter over the singleton PosPayClientProxy. init registers the event listener, and
 * getPosPayClient looks the client up on every call instead of caching it. Failures from the
 * library are translated into this application's exceptions.
 */
package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.protel.exception.PosPayException;
import com.pos.pospayinterface.IPosPayClient;
import com.pos.pospayinterface.PosPayClientProxy;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Provider for interaction with the PosPay client.
 */
@Component("posPayClientProvider")
public class PosPayClientProviderImpl implements PosPayClientProvider {

    private static final Logger LOG = LoggerFactory.getLogger(PosPayClientProviderImpl.class);

    @Override
    public void init(PosPayEventListener eventListener) {
        try {
            // Only the listener is supplied; the first two arguments are null. Any exception,
            // checked or not, is logged and rethrown unchecked, so a failed init aborts the
            // caller.
            PosPayClientProxy.getInstance().initialize(null, null, eventListener);
        } catch (Exception e) {
            LOG.error("Error initializing pospay client", e);
            throw new RuntimeException("Error initializing pospay client", e);
        }
    }

    @Override
    public IPosPayClient getPosPayClient() throws PosPayException {
        try {
            return PosPayClientProxy.getInstance().getPosPayClient();
        } catch (PosPayClientNotFoundException e) {
            throw new PosPayException("PosPay client not found", e);
        } catch (MultiplePosPayClientException e) {
            throw new PosPayException("Another instance of PosPay client is already running", e);
        }
    }
}
