package com.obvoza.pospay.client.data;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.AdditionalDataTransaction;
import com.obvoza.pospay.client.data.model.AidDefinition;
import com.obvoza.pospay.client.data.model.Attribute;
import com.obvoza.pospay.client.data.model.BufferedCardData;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.OfflineLimitationsData;
import com.obvoza.pospay.client.data.model.OfflineTransaction;
import com.obvoza.pospay.client.data.model.PendingRequest;
import com.obvoza.pospay.client.data.model.RefNumberData;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;

import java.util.Date;
import java.util.List;

/**
 * The <code>DataStore</code> interface describes an adapter to the datastorage of
 * the terminal. It encapsulates the underlying database and provides methods
 * for accessing entities. All entities stored in the datastore are referenced
 * by a unique identifier. The semantics of the unique identifier are determined
 * by the actual implementation of the <code>DataStore</code>.
 * 
 */
public interface DataStore {

	Attribute getAttribute(String name) throws DataAccessException;

	Attribute[] getAttributes() throws DataAccessException;

	void delete(Attribute a) throws DataAccessException;

	Attribute save(Attribute attribute) throws DataAccessException;

	ServerRequest getRequest(Object id) throws DataAccessException;

	/**
	 * Takes no id, so the store holds at most one current Transaction; save replaces it and
	 * deleteTransaction clears it.
	 */
	Transaction getTransaction() throws DataAccessException;

	/**
	 * The transaction of the given scope (Transaction.scope); getTransaction reads the "default"
	 * scope only.
	 */
	Transaction getTransactionInScope(String scope) throws DataAccessException;

	void delete(Transaction t) throws DataAccessException;

	OfflineTransaction getOfflineTransaction(Object id) throws DataAccessException;

	/**
	 * Offline transactions for one card number, limited by limitDate; used to check offline limits
	 * per card.
	 */
	OfflineTransaction[] getOfflineTransactions(String pan, Date limitDate) throws DataAccessException;

	void save(Transaction t) throws DataAccessException;

	void deleteTransaction() throws DataAccessException;

	void save(ServerRequest request) throws DataAccessException;

	ResponseVo[] getPosResponses() throws DataAccessException;

	void save(ResponseVo pr) throws DataAccessException;

	void delete(ResponseVo pr) throws DataAccessException;

	void save(CardIssuer cardIssuer) throws DataAccessException;

	/**
	 * Bulk variants take a list so the whole set can be written in one call instead of one save
	 * per entry.
	 */
	void saveAllCardIssuers(List<CardIssuer> cardIssuers) throws DataAccessException;

	void save(AidDefinition aidDefinition) throws DataAccessException;

	void saveAllAidDefinitions(List<AidDefinition> aidDefinitions) throws DataAccessException;

	void delete(AidDefinition aidDefinition) throws DataAccessException;

	void deleteAllAidDefinitions(List<AidDefinition> aidDefinitions) throws DataAccessException;

	PendingRequest[] getPendingRequests() throws DataAccessException;

	void save(PendingRequest pr) throws DataAccessException;

	void delete(PendingRequest pr) throws DataAccessException;

	CardIssuer[] getCardIssuers() throws DataAccessException;

	/**
	 * Looks up by the stored issuer id; the two-argument overload below looks up by acquirer id
	 * and issuer id together.
	 */
	CardIssuer getCardIssuer(int id) throws DataAccessException;

	/**
	 * Unlike getCardIssuers, this list also holds issuers flagged inactive.
	 */
	List<CardIssuer> getCardIssuersIncludingInactive() throws DataAccessException;
	
	List<CardIssuer> getCardIssuersByAcquirerIssuerId(int acquirerIssuerId) throws DataAccessException;

	CardIssuer getCardIssuer(int acquirerId, int issuerId) throws DataAccessException;

	List<AidDefinition> getAidDefinitions() throws DataAccessException;

	Acquirer getAcquirer(int id) throws DataAccessException;

	/**
	 * Looks up by the acquirer's own acquirerId, not by the database id.
	 */
	Acquirer getAcquirerByAcquirerId(int acquirerId) throws DataAccessException;

	void save(Acquirer acquirer) throws DataAccessException;

	Acquirer[] getAcquirers() throws DataAccessException;

	Merchant getMerchant() throws DataAccessException;

	Merchant[] getMerchants() throws DataAccessException;

	void save(Merchant merchant) throws DataAccessException;

	/**
	 * returns true, if for given start-Id a OfflineReversalTransaction exists.
	 * 
	 * @throws DataAccessException
	 */
	boolean hasOfflineReversalTransactions(int startId) throws DataAccessException;
	
	/**
	 * Without a start id this asks whether any offline reversal exists at all.
	 */
	boolean hasOfflineReversalTransactions() throws DataAccessException;

	/**
	 * returns true, if offline transaction(s) exist.
	 * 
	 * @throws DataAccessException
	 */
	boolean hasOfflineTransactions() throws DataAccessException;

	/**
	 * returns offline start date of oldest offline transaction. null, if no offline transactions exist.
	 */
	Date getOfflineStartDate() throws DataAccessException;

	/**
	 * returns offline transaction by unique key.
	 * 
	 * @param key
	 * @throws DataAccessException
	 */
	OfflineTransaction getOfflineTransaction(String key) throws DataAccessException;

	/**
	 * returns true, if an offline transaction with given key exists in
	 * database, false otherwise.
	 * 
	 * @param key
	 * @throws DataAccessException
	 */
	boolean hasOfflineTransaction(String key) throws DataAccessException;

	/**
	 * returns all OfflineTransactions of database.
	 * 
	 * @throws DataAccessException
	 */
	OfflineTransaction[] getAllOfflineTransactions() throws DataAccessException;

	/**
	 * returns all OfflineReversalTransactions.
	 * 
	 * @throws DataAccessException
	 */
	OfflineTransaction[] getAllOfflineReversalTransactions() throws DataAccessException;

	/**
	 * returns all OfflineTransactions. OfflineReversalTransactions are returned first!!
	 * 
	 * @throws DataAccessException
	 */
	OfflineTransaction[] getAllOfflineTransactionsWithReversalsFirst() throws DataAccessException;

	/**
	 * returns latest offline transaction.
	 * 
	 * @throws DataAccessException
	 * @return Offline Transaction or null, if none exists.
	 */
	OfflineTransaction getLastOfflineTransaction() throws DataAccessException;

	void save(OfflineTransaction t) throws DataAccessException;

	void delete(OfflineTransaction t) throws DataAccessException;

	/**
	 * The AID name id together with the offline transaction counter identifies one offline
	 * transaction, independent of the database id.
	 */
	OfflineTransaction getOfflineTransaction(int adfNameId, long offlineTrxCounter) throws DataAccessException;

	void delete(ServerRequest request) throws DataAccessException;

	AdditionalDataTransaction getAdditionalDataTransaction(int adfNameId, long offlineTrxCounter)
			throws DataAccessException;

	AdditionalDataTransaction getAdditionalDataTransaction(Object id) throws DataAccessException;

	AdditionalDataTransaction[] getAllAdditionalDataTransactions() throws DataAccessException;

	void save(AdditionalDataTransaction dt) throws DataAccessException;

	void delete(AdditionalDataTransaction dt) throws DataAccessException;

	OfflineLimitationsData getOfflineLimitationsData() throws DataAccessException;

	void save(OfflineLimitationsData data) throws DataAccessException;

	/**
	 * Single record holding the reference number state; save writes it back after it changes.
	 */
	RefNumberData getRefNumber() throws DataAccessException;

	void save(RefNumberData data) throws DataAccessException;

	/**
	 * Flushes any pending changes to the database.
	 * 
	 * @throws DataAccessException
	 */
	void flush() throws DataAccessException;

	/**
	 * Evicts the object from the current session load cache
	 * 
	 * @param obj
	 */
	void evict(Object obj) throws DataAccessException;
	
	/**
	 * Refresh the object from the database
	 * Refresh discards any in memory changes for any object attributes or associations
	 * {@link org.hibernate.Session#refresh(Object)}.
	 *
	 * @param obj
	 */
	void refresh(Object obj) throws DataAccessException;

	/**
	 * Delete an Amount object
	 *
	 * @param a
	 * @throws DataAccessException
	 */

	void delete(Amount a) throws DataAccessException;
	
	/**
	 * Holds at most one buffered card data record, so the three methods take no id.
	 */
	void saveBufferedCardData(BufferedCardData bufferedCardData) throws DataAccessException;
	void deleteBufferedCardData() throws DataAccessException;
	BufferedCardData getBufferedCardData() throws DataAccessException;
	
	/**
	 * Picks one issuer among several whose ranges may match the PAN for the given acquirer issuer
	 * id.
	 */
	CardIssuer getMostPreciseCardIssuerForPanAndAcquirerIssuerId(String pan, int acquirerIssuerId) throws DataAccessException;
}
