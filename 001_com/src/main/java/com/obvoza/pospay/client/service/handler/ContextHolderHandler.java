/*
 * Reads the stored merchant from the data store and returns its merchant id and terminal id joined
 * by a colon, as a JSON string.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;

public class ContextHolderHandler extends BaseHandler {

    protected static String handle(DataStore dataStore, String request, String target) throws DataAccessException {   
        
        Merchant merchant = dataStore.getMerchant();

        // For example, merchant id 12 and terminal id 7 give "12:7".
        String response = String.valueOf(merchant.getMerchantId()) + ":" + String.valueOf(merchant.getTerminalId());
        return serializeResponse(response, String.class);
    }

}
