package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.protel.exception.PosPayException;
import com.pos.pospayinterface.IPosPayClient;
import com.obvoza.pospay.client.commons.PosPayEventListener;

/**
 * Interface for interaction with the PosPay client.
 */
public interface PosPayClientProvider {

    /**
     * Initialise the PosPay client with a event listener.
     *
     * @param eventListener PosPay event listener
     */
    void init(PosPayEventListener eventListener);

    /**
     * Returns the instance of the {@link com.pos.pospayinterface.IPosPayClient}
     *
     * @return the PosPayClient
     * @throws com.obvoza.pospay.protel.exception.PosPayException for any exceptions
     */
    IPosPayClient getPosPayClient() throws PosPayException;
}
