/*
 * Turns a pending request announced in a P44 field into a stored PendingRequest. The numeric
 * server type selects a PendingRequestType. That type's path template is filled with the merchant
 * and terminal IDs of the data store's merchant, the type code and the request ID. The path is
 * saved through DataStore with the matching client type and the parsed parameter map.
 */
package com.obvoza.pospay.client.data;

import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.PendingRequest;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PendingRequestHelper {

    private static final Logger LOG = LoggerFactory.getLogger(PendingRequestHelper.class);

    @Autowired
    private DataStore dataStore;

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void createPendingRequest(int type, long id, String params) throws DataAccessException {
        try {

            Merchant merchant = dataStore.getMerchant();

            String path = null;
            int clientType = 0;
            // Takes the first constant whose server type equals type; for example, type 2 with id
            // 42 gives path "/ppps/upload?pendingRequestId=42" and client type 1. Replacements for
            // placeholders a template lacks change nothing.
            for (PendingRequestType t : PendingRequestType.values()) {
                LOG.debug("servertype: " + t.getServerType() + "type:" + type);
                if (t.getServerType() == type) {
                    path = t.getPath();
                    path = prepareString(path, "merchantId", merchant.getMerchantId());
                    path = prepareString(path, "terminalId", merchant.getTerminalId());
                    path = prepareString(path, "type", t.getServerType());
                    path = prepareString(path, "pendingRequestId", id);
                    clientType = t.getClientType();
                    break;
                }
            }

            if (path == null) {
                // This exception is not caught here, so it propagates to the caller instead of
                // being wrapped in DataAccessException.
                throw new IllegalArgumentException("Unknown pending request type: " + type);
            }

            dataStore.save(new PendingRequest(path, clientType, getParameters(params)));

        } catch (DataAccessException e) {
            throw new DataAccessException("Error while communicating with database", e);
        }
    }

    private String prepareString(String string, String valueToReplace, long valueToSet) {
        return prepareString(string, valueToReplace, String.valueOf(valueToSet));
    }

    private String prepareString(String string, String valueToReplace, String valueToSet) {
        // Matches the literal text $(name), so "$(terminalId)" is replaced by the terminal ID
        // everywhere it occurs.
        return string.replaceAll("\\$\\(" + valueToReplace + "\\)", escape(valueToSet));
    }

    private String escape(String s) {
        // Backslashes have a special meaning in replaceAll replacement text, so each one is turned
        // into a forward slash before use.
        if (s.indexOf('\\') == -1) {
            return s;
        }
        return s.replaceAll("\\\\", "/"); // replace all backslashes with /
    }

    private HashMap<String, String> getParameters(String parameters) {

        if (parameters == null) {
            return null;
        }

        HashMap<String, String> map = new HashMap<String, String>();

        // Expects "key:value" pairs separated by semicolons, so "a:1;b:2" gives {a=1, b=2}; a
        // repeated key keeps its last value.
        String[] paramsWithValue = parameters.split("\\;");
        for (String str : paramsWithValue) {
            String[] keyAndValue = str.split("\\:");
            map.put(keyAndValue[0], keyAndValue[1]);
        }

        return map;
    }

}
