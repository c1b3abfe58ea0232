/*
 * Replaces the client's local keys and writes the stored transaction back so that it is saved
 * after the key change. The transaction is read before the key store is updated and saved only
 * after the keys and the encrypter have been refreshed. That order is what the closing log line
 * describes as storing under the new key.
 */
package com.obvoza.pospay.client.util;

import com.obvoza.pospay.client.core.exceptions.CryptoException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.servercommunication.ServerAccessException;
import com.obvoza.pospay.client.servercommunication.encryption.DesEncrypter;
import com.obvoza.pospay.client.servercommunication.pcs.ClientKeyStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("keyUpdater")
public class DatabaseKeyUpdater implements KeyUpdater {
	private static final Logger LOG = LoggerFactory.getLogger(DatabaseKeyUpdater.class);

	@Autowired
	private DataStore dataStore;

	@Autowired
	private ClientKeyStore clientKeyStore;

	@Autowired
	private DesEncrypter encrypter;

	@Override
	public void updateKey() throws ServerAccessException, DataAccessException {
		Transaction tx = dataStore.getTransaction();
		LOG.debug("Transaction extracted from DB");
		
	    // Any Throwable from the key replacement becomes ServerAccessException code 2. In that
	    // case the transaction already read is not saved again.
	    try {
	      clientKeyStore.updateKeys();
	    } catch (Throwable t) {
	      LOG.warn("Failed to replace keys", t);
	      
	      throw new ServerAccessException(2, "Failed to replace local key");
	    }
	    
	    // The encrypter is re-initialised after the key change. A CryptoException here is only
	    // logged, and the save below still runs.
	    try {
	    	encrypter.init();
	    } catch(CryptoException ce) {
	    	LOG.warn("Failed to reinitialize encrypter bean");
	    }
		dataStore.save(tx);
		LOG.debug("Transaction stored using new local key");
	}
	
	/**
	 * These setters let the three collaborators be supplied directly instead of through
	 * autowiring.
	 */
	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}
	
	public void setClientKeyStore(ClientKeyStore clientKeyStore) {
		this.clientKeyStore = clientKeyStore;
	}
	
	public void setEncrypter(DesEncrypter encrypter) {
		this.encrypter = encrypter;
	}

}
