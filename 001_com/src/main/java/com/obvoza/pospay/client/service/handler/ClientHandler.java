/*
 * Routes each request to a per-operation handler by its target name, compared case-insensitively,
 * after Handler.handle has stripped slashes and made sure proxy and client exist. Most targets go
 * to the POS client; availableMerchants and shutdown go to the proxy, contextHolder and version to
 * the data store, and setPropery to ConfigHandler with the request alone. Any other name raises
 * ServiceNotFoundException, which Handler.handle answers with 404.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;

import javax.management.ServiceNotFoundException;

public class ClientHandler extends Handler {

    /**
     * Passed as it is to the contextHolder and version handlers, so it must be set before those
     * targets are requested; ContextHolderHandler calls getMerchant on it directly.
     */
    private DataStore dataStore;
    
    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }
    
    protected String doHandle(String request, String target) throws MultiplePosPayClientException,
            PosPayClientNotFoundException, ServiceNotFoundException, DataAccessException {
        // Branches are tried in order and the first equalsIgnoreCase match wins, so "CANCEL"
        // reaches CancelHandler, while "cancelInput" only matches its own branch because the whole
        // name must match.
        if (target.equalsIgnoreCase("availableMerchants")) {
            return AvailableMerchantsHandler.handle(proxy, request, target);
        } else if (target.equalsIgnoreCase("contextHolder")) {
            return ContextHolderHandler.handle(dataStore, request, target);
        } else if (target.equalsIgnoreCase("response")) {
            return ResponseHandler.handle(client, request, target);
        } else if (target.equalsIgnoreCase("receipt")) {
            return ReceiptHandler.handle(client, request, target);
        } else if (target.equalsIgnoreCase("sendInput")) {
            return SendInputHandler.handle(client, request, target);
        } else if (target.equalsIgnoreCase("acceptPersonalId")) {
            return AcceptPersonalIdHandler.handle(client, request, target);
        } else if (target.equalsIgnoreCase("cancel")) {
            return CancelHandler.handle(client, request, target);
        } else if (target.equalsIgnoreCase("cancelInput")) {
            return CancelInputHandler.handle(client, request, target);
        } else if (target.equalsIgnoreCase("addVoiceAuthCode")) {
            return AddVoiceAuthCodeHandler.handle(client, request, target);
        } else if (target.equalsIgnoreCase("isReady")) {
            return IsReadyHandler.handle(client, request, target);
        } else if (target.equalsIgnoreCase("shutdown")) {
            return ShutdownHandler.handle(proxy, request, target);
        } else if (target.equalsIgnoreCase("version")) {
            return VersionHandler.handle(dataStore, request, target);
        } else if (target.equalsIgnoreCase("setPropery")) {
            return ConfigHandler.handle(request, target);
        } else {
            // The message carries the cleaned target, e.g. "Could not find service: foo" for a
            // request to /foo/.
            throw new ServiceNotFoundException("Could not find service: " + target);
        }
    }
}
