/*
 * Reverses a pre-authorization in three stages: it replaces the stored transaction with a new one
 * that holds the reversal request, sends the request to the server's delete-authorization call,
 * and then saves the same transaction again with the server response attached. A store or
 * communication error before a response arrives gives a TransactionRejectedException. A store
 * error after the response has arrived gives a TransactionFailedException.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;

/**
 * Invoker that reverses a pre-authorization.
 *
 */
public class PreAuthReversalInvoker implements Invoker {
    
    private DataStore dataStore;
    private ServerAccess serverAccess;
    
    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }
    
    public void setServerAccess(ServerAccess serverAccess) {
        this.serverAccess = serverAccess;
    }

    @Override
    public Response execute(ServerRequest request, int merchantId) throws TransactionException {
    	Transaction transaction = new Transaction();
		transaction.setRequest(request);
		// The transaction is flagged approved and completed before the server is contacted, so the
		// first saved copy already carries these flags.
		transaction.setApproved(true);
        transaction.setCompleted(true);
        ServerResponse response = null;
    	try {
    		//Replace the stored transaction with this reversal
			dataStore.deleteTransaction();
			dataStore.save(transaction);
		} catch(DataAccessException e) {
			throw new TransactionRejectedException("Failed to save request", e);
		} 
		
		try{
			// The cast needs request to be a ReversalInvocation; any other ServerRequest type
			// gives a ClassCastException, which this method does not catch.
			response = serverAccess.deleteAuthorization((ReversalInvocation) request, merchantId);
		} catch(CommunicationException e) {
			throw new TransactionRejectedException(3025, e);
		}			
		// The same object saved before the call is updated and saved again, so the stored record
		// gains the response.
		transaction.setResponse(response);
		try {
			dataStore.save(transaction);
		} catch(DataAccessException e) {
			throw new TransactionFailedException("Failed to save response", e);
		}
    	
    	return response;
    	
    }

}
