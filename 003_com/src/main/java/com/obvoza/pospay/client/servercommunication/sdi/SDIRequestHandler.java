/*
 * Builds the jPOS ISO message sent to the server for a reconciliation request, as message type
 * 0500. Only the timestamp, terminal ID, merchant ID and currency fields vary; every other field
 * holds a fixed placeholder. The terminal ID comes from the merchant in the data store, and the
 * currency code is looked up from the request's currency description. Both collaborators must be
 * injected, either autowired or through the setters, before getISORequest is called.
 */
package com.obvoza.pospay.client.servercommunication.sdi;

import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.ReconciliationRequest;
import com.obvoza.pospay.client.util.APIConfigHelper;

import java.util.Date;

import org.jpos.iso.ISODate;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("requestHandler")
public class SDIRequestHandler {

    @Autowired
    private APIConfigHelper apiConfigHelper;
    @Autowired
    private DataStore dataStore;


    public void setApiConfigHelper(APIConfigHelper apiConfigHelper) {
        this.apiConfigHelper = apiConfigHelper;
    }

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;

    }


    // Any ISOException from setting a field is rethrown unchecked, so callers get no checked
    // exception to handle.
    public ISOMsg getISORequest(ReconciliationRequest request, int multiMerchantId) {
        try {
            ISOMsg msg = new ISOMsg();
            msg.set(new ISOField(0, "0500"));
            // Field 7 carries the current local date-time as formatted by ISODate.getDateTime.
            msg.set(new ISOField(7, ISODate.getDateTime(new Date())));
            msg.set(new ISOField(11,"0"));
            msg.set(new ISOField(32, "0"));
            // Both IDs get four trailing spaces, so terminal 1234 is sent as "1234    ".
            msg.set(new ISOField(41, getTerminalId() +"    "));
            msg.set(new ISOField(42, multiMerchantId + "    "));
            //set currency
            msg.set(new ISOField(50, "" + apiConfigHelper.getCurrencyTypeByDescr(request.getCurrency())));
            msg.set(new ISOField(60, "0"));
            msg.set(new ISOField(74, "0"));
            msg.set(new ISOField(75, "0"));
            msg.set(new ISOField(76, "0"));
            msg.set(new ISOField(77, "0"));
            msg.set(new ISOField(78, "0"));
            msg.set(new ISOField(79, "0"));
            msg.set(new ISOField(80, "0"));
            msg.set(new ISOField(81, "0"));
            msg.set(new ISOField(86, "0"));
            msg.set(new ISOField(87, "0"));
            msg.set(new ISOField(88, "0"));
            msg.set(new ISOField(89, "0"));
            msg.set(new ISOField(97, "C0"));
            msg.set(new ISOField(99, "0"));
            msg.set(new ISOField(100, "0"));
            return msg;
        }
        catch(ISOException e) {
            throw new RuntimeException("Failure building ISOMsg", e);
        }
    }

    // If the data store throws DataAccessException, 0 is used, so the message is still built with
    // "0    " in field 41.
    private int getTerminalId() {
        try {
            Merchant merchant =   dataStore.getMerchant();
            return merchant.getTerminalId();
        } catch (DataAccessException e) {
            return 0;
        }
    }
}
