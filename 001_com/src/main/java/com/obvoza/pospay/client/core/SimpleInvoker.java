/*
 * Spring component that sends a financial request to the server in a single synchronous call
 * through ServerAccess.executeFinancial. A communication failure is turned into a rejected
 * transaction.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SimpleInvoker implements Invoker {
    
    @Autowired
    private ServerAccess serverAccess;
    
    @Autowired
    private DataStore dataStore;
    
    public SimpleInvoker() {
        // Default constructor for instantiation by spring
    }
    
    /**
     * Replaces the field-injected ServerAccess with the given instance.
     */
    public void setServerAccess(ServerAccess serverAccess) {
        this.serverAccess = serverAccess;
    }
    
    /**
     * Returns the server response unchanged. A CommunicationException becomes a
     * TransactionRejectedException that keeps the original as its cause, so callers only have to
     * handle TransactionException.
     */
    @Override
    public Response execute(ServerRequest request, int merchantId) throws TransactionException {
        Response response;
        try {
            response = serverAccess.executeFinancial(request, merchantId);
        } catch (CommunicationException e) {
            throw new TransactionRejectedException("Failed to execute request", e);
        }
        return response;
    }

}
