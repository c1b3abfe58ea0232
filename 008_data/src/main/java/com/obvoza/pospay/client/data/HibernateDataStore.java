/*
 * Loads and stores the POS client's records (current and offline transactions, additional data
 * transactions, server requests, POS responses, card issuers, AID definitions, acquirers,
 * merchants and single settings rows) through one Spring HibernateOperations template. Most
 * methods wrap any failure in DataAccessException. Lookups differ on empty or duplicate results:
 * some return null, some throw, and some take the first row. Most saves persist an entity without
 * an id and update one that has an id. Bulk imports and deletes of card issuers and AID
 * definitions run in their own Hibernate transaction inside a callback and flush in batches.
 * Deleting a transaction, offline transaction or additional data transaction also tries to remove
 * the shared server request when nothing else refers to it, and failures in that cleanup are only
 * logged.
 */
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
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.stereotype.Component;

/**
 * DataStore implementation for persisting and getting objects using hibernate
 */
@Component("dataStore")
public class HibernateDataStore implements DataStore {

	/**
	 * Used only for warnings when orphaned server requests cannot be removed, and for debug output
	 * while choosing a card issuer.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(HibernateDataStore.class);

	/**
	 * Every data access here goes through this template. Spring injects the bean qualified
	 * "hibernateOperations", and the setter below can replace it. Calls made before either has run
	 * hit a null template, and most methods wrap the resulting NullPointerException in
	 * DataAccessException.
	 */
	@Autowired
	@Qualifier("hibernateOperations")
	private HibernateOperations template;

	/**
	 * Setter for hibernate resource
	 *
	 * @param resource
	 */
	public void setHibernateOperations(HibernateOperations resource) {
		// Replaces the injected template, and every later call uses the new one.
		this.template = resource;
	}

	/**
	 * Get an attribute from the Attribute table.
	 *
	 * @param name name of the attribute
	 * @return the attribute
	 * @throws DataAccessException if error occured while accessing the data store
	 */
	public Attribute getAttribute(final String name) throws DataAccessException {
		try {
			// Looks the row up by its primary key, the name. An unknown name yields null from get
			// rather than an exception.
			return (Attribute) template.get(Attribute.class, name);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get attribute", t);
		}
	}

	/**
	 * Get all attributes from the Attribute table.
	 *
	 * @return the Attributes
	 * @throws DataAccessException if error occured while accessing the data store
	 */
	public Attribute[] getAttributes() throws DataAccessException {
		List list;
		try {
			// The named query's rows are copied into a typed array, so an empty result gives an
			// empty array, never null.
			list = template.findByNamedQuery("attributes");
			return (Attribute[]) list.toArray(new Attribute[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get attributes", t);
		}
	}

	/**
	 * Deletes an attribute
	 *
	 * @param attribute the attribute to delete
	 * @throws DataAccessException if error occured while accessing the data store
	 */
	public void delete(final Attribute attribute) throws DataAccessException {
		try {
			template.delete(attribute);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete attribute", t);
		}
	}

	/**
	 * Save an attribute
	 *
	 * @param attribute to save
	 * @return the updated attribute
	 * @throws DataAccessException if error occurred while accessing the data store
	 */
	public Attribute save(final Attribute attribute) throws DataAccessException {
		try {
			// merge copies the state onto a managed instance and returns that instance. Callers
			// must keep the returned object, because the argument itself is not made persistent.
			return (Attribute) template.merge(attribute);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save attribute", t);
		}
	}

	/**
	 * Get a request
	 *
	 * @param id
	 *            the id of the request
	 * @throws DataAccessException
	 *             if error occured while accessing the data store
	 */
	public ServerRequest getRequest(final Object id) throws DataAccessException {
		try {
			// The id is cast to Serializable. An id of another type fails with ClassCastException,
			// which is wrapped like any other failure.
			return (ServerRequest) template.get(ServerRequest.class, (Serializable) id);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get request " + id, t);
		}
	}

	/**
	 * Get the transaction
	 *
	 * @return the transaction
	 * @throws DataAccessException
	 *             if error occured while accessing the data store
	 */
	public Transaction getTransaction() throws DataAccessException {
		List<Transaction> list = null;
		try {
			// At most one row is expected. Zero rows give null, and two or more are an error that
			// reports the count.
			list = (List<Transaction>) template.findByNamedQuery("currentTransaction");

			if (list.size() == 0) {
				return null;
			}

			if (list.size() != 1) {
				throw new DataAccessException("Failed to get transaction - multiple instances found: " + list.size());
			}

			return (Transaction) list.get(0);
		} catch (Throwable t) {
			// The multiple-instances exception above is thrown inside this try, so this handler
			// catches it too. Rethrowing it unchanged keeps its message instead of wrapping it a
			// second time.
			if (t instanceof DataAccessException) {
				throw (DataAccessException) t;
			}

			throw new DataAccessException("Failed to get transaction", t);
		}
	}

	/**
	 * Get the transaction of the given scope
	 *
	 * @param scope
	 *            the scope of the transaction, e.g. "async"
	 * @return the transaction, or null if there is none in that scope
	 * @throws DataAccessException
	 *             if error occured while accessing the data store or several transactions share the scope
	 */
	public Transaction getTransactionInScope(String scope) throws DataAccessException {
		List<Transaction> list = null;
		try {
			// Only the query sits inside the try, so the size checks below throw their own
			// DataAccessException directly, without wrapping.
			list = (List<Transaction>) template.findByNamedQuery("transactionInScope", scope);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get transaction in scope " + scope, t);
		}
		// Example: one matching row for the given scope returns that row, none returns null, and
		// two throw with the count 2 in the message.
		if (list.size() == 0) {
			return null;
		}
		if (list.size() != 1) {
			throw new DataAccessException("Failed to get transaction in scope " + scope + " - multiple instances found: "
					+ list.size());
		}
		return list.get(0);
	}

	public void delete(final Transaction transaction) throws DataAccessException {
		try {
			template.delete(transaction);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete transaction", t);
		}
	}

	/**
	 * Get an offline transaction
	 *
	 * @param id
	 *            the id of the transaction
	 * @return the transaction
	 * @throws DataAccessException
	 *             if error occured while accessing the data store
	 */
	public OfflineTransaction getOfflineTransaction(Object id) throws DataAccessException {
		try {
			OfflineTransaction transaction = (OfflineTransaction) template.get(OfflineTransaction.class,
					(Serializable) id);
			return transaction;
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get offline transaction " + id, t);
		}
	}

	public OfflineTransaction[] getOfflineTransactions(String pan, Date time) throws DataAccessException {
		List<OfflineTransaction> list;
		try {
			// The cutoff is passed as epoch milliseconds, so the query parameter is a long rather
			// than a Date. A null time fails with NullPointerException, which is wrapped below.
			list = (List<OfflineTransaction>) template.findByNamedQuery("offlineTransactionsByPan", pan, time.getTime());

			return (OfflineTransaction[]) list.toArray(new OfflineTransaction[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get offline transactions", t);
		}
	}

	/**
	 * synchronized only serializes concurrent transaction saves made through this instance. No
	 * other method here is synchronized.
	 */
	public synchronized void save(final Transaction transaction) throws DataAccessException {
		try {
			// A null id marks a new entity, which persist inserts and gives an id. An entity with
			// an id is reattached with update, which requires that no other object with the same
			// id is already in the session.
			if (transaction.getId() == null) {
				template.persist(transaction);
			} else {
				template.update(transaction);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save transaction", t);
		}
	}

	/**
	 * Removes the single current transaction, if there is one, then tries to remove its server
	 * request. If getTransaction finds several rows, that error is wrapped here and nothing is
	 * deleted.
	 */
	public void deleteTransaction() throws DataAccessException {
		Transaction transaction = null;
		try {
			transaction = getTransaction();
			if (transaction != null) {
				template.delete(transaction);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete transaction", t);
		}

		// Keep the request while offline or additional data transactions still refer to it
		if (transaction != null && transaction.getRequest() != null) {
			// Cleanup runs outside the first try, after the transaction row is already deleted. A
			// failure here is only logged, the request row stays, and the method returns normally.
			try {
				if (!hasAdditionalDataOrOfflineRequest(transaction.getRequest().getId())) {
					template.delete(transaction.getRequest());
				}
			} catch (Throwable t) {
				LOG.warn("Failed to clean up request table", t);
			}
		}
	}

	public void save(final ServerRequest request) throws DataAccessException {
		try {
			if (request.getId() == null) {
				template.persist(request);
			} else {
				template.update(request);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save request", t);
		}
	}

	public ResponseVo[] getPosResponses() throws DataAccessException {
		List<ResponseVo> list;
		try {
			list = (List<ResponseVo>) template.findByNamedQuery("posResponses");
			return (ResponseVo[]) list.toArray(new ResponseVo[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get pos responses", t);
		}
	}

	public void save(final ResponseVo response) throws DataAccessException {
		try {
			if (response.getId() == null) {
				template.persist(response);
			} else {
				template.update(response);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save pos response", t);
		}
	}

	public void delete(final ResponseVo response) throws DataAccessException {
		try {
			template.delete(response);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete pos response", t);
		}
	}

	public PendingRequest[] getPendingRequests() throws DataAccessException {
		List<PendingRequest> list;
		try {
			list = (List<PendingRequest>) template.findByNamedQuery("pendingRequests");
			return (PendingRequest[]) list.toArray(new PendingRequest[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get pending requests", t);
		}
	}

	public void save(final PendingRequest pendingRequest) throws DataAccessException {
		try {
			if (pendingRequest.getId() == null) {
				template.persist(pendingRequest);
			} else {
				template.update(pendingRequest);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save response", t);
		}
	}

	public void delete(final PendingRequest request) throws DataAccessException {
		try {
			template.delete(request);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete pending request", t);
		}
	}

	public void delete(final Amount amount) throws DataAccessException {
		try {

			template.delete(amount);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete amount", t);
		}
	}

	public void saveAllCardIssuers(final List<CardIssuer> cardIssuers) throws DataAccessException {
		try {
			// The callback receives the template's session and opens its own Hibernate
			// transaction, so the whole list is committed or rolled back together.
			template.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException {
					org.hibernate.Transaction tx = null;

					try {
						tx = session.beginTransaction();

						for (int i = 0; i < cardIssuers.size(); i++) {
							CardIssuer issuer = (CardIssuer) cardIssuers.get(i);
							// persist inserts new issuers. merge copies existing ones onto managed
							// instances, so the passed objects stay detached even after the
							// periodic clear.
							if (issuer.getId() == null) {
								session.persist(issuer);
							} else {
								session.merge(issuer);
							}

							// Flushes and clears every 20 entities, so the session cache stays
							// bounded during large imports. Because the test is i % 20 == 0, the
							// first flush happens at index 0, and later flushes come after indices
							// 20, 40 and so on. Entities after the last multiple of 20 are flushed
							// before the commit.
							if (i % 20 == 0) {
								// flush a batch and release memory:
								session.flush();
								session.clear();
							}
						}

						// Example: with 45 issuers, batch flushes happen at indices 0, 20 and 40,
						// and this flush writes indices 41 to 44 before the commit.
						session.flush();
						tx.commit();
						return null;
					} catch (HibernateException e) {
						// tx stays null if beginTransaction itself fails, and then there is
						// nothing to roll back.
						if (tx != null) {
							tx.rollback();
						}

						// Hibernate exceptions are rethrown as they are, and others are wrapped in
						// RuntimeException. Either way the outer catch turns them into
						// DataAccessException.
						throw e;
					} catch (Exception e) {
						if (tx != null)
							tx.rollback();

						throw new RuntimeException("Failure handling bulk operations", e);
					}
				}
			});
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save card issuers", t);
		}

	}

	/**
	 * A single issuer with an id is reattached with update, whereas the bulk import merges
	 * existing issuers.
	 */
	public void save(final CardIssuer cardIssuer) throws DataAccessException {
		try {
			if (cardIssuer.getId() == null) {
				template.persist(cardIssuer);
			} else {
				template.update(cardIssuer);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save card issuer", t);
		}
	}

	/**
	 * Uses the same batched, single-transaction pattern as the card issuer import, but reattaches
	 * existing definitions with update instead of merging them.
	 */
	public void saveAllAidDefinitions(final List<AidDefinition> defs) throws DataAccessException {
		try {
			template.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException {
					org.hibernate.Transaction tx = null;

					try {
						tx = session.beginTransaction();

						for (int i = 0; i < defs.size(); i++) {
							AidDefinition def = (AidDefinition) defs.get(i);
							if (def.getId() == null) {
								session.persist(def);
							} else {
								// update reattaches the passed instance itself, not a copy, so
								// that object becomes managed by the session until the next clear.
								session.update(def);
							}

							// Example: for 3 definitions the batch flush happens after index 0
							// only, and the final flush covers indices 1 and 2.
							if (i % 20 == 0) {
								// flush a batch and release memory:
								session.flush();
								session.clear();
							}
						}

						session.flush();
						tx.commit();
						return null;
					} catch (HibernateException e) {
						if (tx != null) {
							tx.rollback();
						}

						throw e;
					} catch (Exception e) {
						if (tx != null)
							tx.rollback();

						throw new RuntimeException("Failure handling bulk operations", e);
					}
				}
			});
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save aid definitions", t);
		}
	}

	public void save(final AidDefinition aidDefinition) throws DataAccessException {
		try {
			if (aidDefinition.getId() == null) {
				template.persist(aidDefinition);
			} else {
				template.update(aidDefinition);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save aid definition", t);
		}
	}

	/**
	 * All deletions share one Hibernate transaction. A failure on any entry rolls back every
	 * deletion, including those already flushed in earlier batches, because flushing does not
	 * commit.
	 */
	public void deleteAllAidDefinitions(final List<AidDefinition> defs) throws DataAccessException {
		try {
			template.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException {
					org.hibernate.Transaction tx = null;

					try {
						tx = session.beginTransaction();

						for (int i = 0; i < defs.size(); i++) {
							AidDefinition def = (AidDefinition) defs.get(i);
							session.delete(def);

							if (i % 20 == 0) {
								// flush a batch and release memory:
								session.flush();
								session.clear();
							}
						}

						session.flush();
						tx.commit();
						return null;
					} catch (HibernateException e) {
						if (tx != null) {
							tx.rollback();
						}

						throw e;
					} catch (Exception e) {
						if (tx != null)
							tx.rollback();

						throw new RuntimeException("Failure handling bulk operations", e);
					}
				}
			});
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete AID definitions", t);
		}
	}

	public void delete(final AidDefinition def) throws DataAccessException {
		try {
			template.delete(def);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete AID definition", t);
		}
	}

	public void save(final Acquirer acquirer) throws DataAccessException {
		try {
			if (acquirer.getId() == null) {
				template.persist(acquirer);
			} else {
				template.update(acquirer);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save acquirer", t);
		}

	}

	public void save(final Merchant merchant) throws DataAccessException {
		try {
			if (merchant.getId() == null) {
				template.persist(merchant);
			} else {
				template.update(merchant);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save merchant", t);
		}
	}

	public CardIssuer[] getCardIssuers() throws DataAccessException {

		List list = null;
		try {
			list = template.findByNamedQuery("issuers");
			return (CardIssuer[]) list.toArray(new CardIssuer[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get card issuers", t);
		}
	}

	@Override
	public List<CardIssuer> getCardIssuersIncludingInactive() throws DataAccessException {
		List<CardIssuer> list = null;
		try {
			list = (List<CardIssuer>) template.findByNamedQuery("issuersIncludingInactive");
			return list;
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get card issuers", t);
		}
	}

	@Override
	public List<CardIssuer> getCardIssuersByAcquirerIssuerId(int acquirerIssuerId) throws DataAccessException {
		// This call is not inside a try, so template failures reach the caller as the template's
		// own exceptions. Only an empty result is turned into DataAccessException.
		List<CardIssuer> list = (List<CardIssuer>) template.findByNamedQuery("issuersByAcquirerIssuerId", acquirerIssuerId);
		if (list.isEmpty()) {
			throw new DataAccessException("No issuer found for acquirerIssuer " + acquirerIssuerId);
		}

		return list;
	}

	public CardIssuer getCardIssuer(int issuerId) throws DataAccessException {
		List list = null;
		try {
			// Element 0 of an empty result throws IndexOutOfBoundsException, so an unknown id ends
			// in DataAccessException rather than null. If several rows match, the first is
			// returned.
			list = template.findByNamedQuery("issuerById", new Object[] { new Integer(issuerId) });
			return (CardIssuer) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get card issuer " + issuerId, t);
		}
	}

	public CardIssuer getCardIssuer(int acquirerIssuerId, int acquirerId) throws DataAccessException {
		List list = null;
		try {
			// Positional parameters bind in array order, first the acquirer issuer id and then the
			// acquirer id.
			list = template.findByNamedQuery("issuerByAcquirerIssuerId",
					new Object[] { new Integer(acquirerIssuerId), new Integer(acquirerId) });
			return (CardIssuer) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get card issuer for acquirer issuer id " + acquirerIssuerId
					+ " and acquirer id " + acquirerId, t);
		}
	}

	/**
	 * Like getCardIssuersIncludingInactive, this hands back the query's own list.
	 */
	public List<AidDefinition> getAidDefinitions() throws DataAccessException {
		List<AidDefinition> list = null;
		try {
			list = (List<AidDefinition>) template.findByNamedQuery("aidDefinitions");
			return list;
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get card issuers", t);
		}
	}

	public Merchant getMerchant() throws DataAccessException {

		List list = null;
		try {
			// Zero rows give null. When several merchants exist, the first row in query order is
			// returned without any check.
			list = template.findByNamedQuery("merchant");
			if (list.size() == 0) {
				return null;
			}

			return (Merchant) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get merchant", t);
		}
	}

	public Merchant[] getMerchants() throws DataAccessException {

		List list = null;
		try {
			list = template.findByNamedQuery("merchants");
			return (Merchant[]) list.toArray(new Merchant[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get attributes", t);
		}
	}

	public Acquirer[] getAcquirers() throws DataAccessException {
		List list = null;
		try {
			list = template.findByNamedQuery("acquirers");
			return (Acquirer[]) list.toArray(new Acquirer[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get card acquirers", t);
		}
	}

	public Acquirer getAcquirer(int acquirerId) throws DataAccessException {
		List list = null;
		try {
			// Uses the same first-row rule as getCardIssuer: no match throws, and several matches
			// give the first.
			list = template.findByNamedQuery("acquirerById", new Object[] { new Integer(acquirerId) });
			return (Acquirer) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get acquirer " + acquirerId, t);
		}
	}

	public Acquirer getAcquirerByAcquirerId(int acquirerId) throws DataAccessException {
		List list = null;
		try {
			list = template.findByNamedQuery("acquirerByAcquirerId", new Object[] { new Integer(acquirerId) });
			return (Acquirer) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get acquirer with acquirer id " + acquirerId, t);
		}
	}

	public boolean hasOfflineReversalTransactions(int acquirerId) throws DataAccessException {
		// get all offline reversal transactions with acquirerId
		List list = null;
		try {
			list = template.findByNamedQuery("offlineReversalTransactionsByAcquirer", new Object[] { new Integer(acquirerId) });
			return !list.isEmpty();
		} catch (Throwable t) {
			throw new DataAccessException("Failed to check for reversals", t);
		}
	}

	public boolean hasOfflineReversalTransactions() throws DataAccessException {
		List list = null;
		try {
			list = template.findByNamedQuery("offlineReversalTransactions");
			return !list.isEmpty();
		} catch (Throwable t) {
			throw new DataAccessException("Failed to check for reversals", t);
		}
	}

	public boolean hasOfflineTransactions() throws DataAccessException {
		List list = null;
		try {
			list = template.findByNamedQuery("offlineTransactions");
			return !list.isEmpty();
		} catch (Throwable t) {
			throw new DataAccessException("Failed to check for offline transactions", t);
		}
	}

	public Date getOfflineStartDate() throws DataAccessException {
		List list = null;
		try {
			list = template.findByNamedQuery("offlineStartTime");
			if (list.size() == 0) {
				return null;
			}

			// The query yields an epoch-millisecond value as a Long, which becomes the returned
			// Date. A value of any other type fails the cast and is wrapped below.
			return new Date(((Long) list.get(0)).longValue());
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get start date", t);
		}
	}

	@Override
	public OfflineTransaction getOfflineTransaction(String posReference) throws DataAccessException {
		List list = null;
		try {
			// Runs the same query as hasOfflineTransaction, but here a missing reference throws
			// instead of returning false.
			list = template.findByNamedQuery("offlineTransactionByPosReference", posReference);
			return (OfflineTransaction) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get offline transaction for posReference=" + posReference, t);
		}
	}

	@Override
	public OfflineTransaction getOfflineTransaction(int stan, long processStart) throws DataAccessException {
		List list = null;
		try {
			// stan and processStart are autoboxed to Integer and Long, in that order, and together
			// must identify at most one row.
			list = template.findByNamedQuery("offlineTransactionByStanAndTime", new Object[] { stan, processStart });
			if (list.size() == 0) {
				return null;
			}

			if (list.size() != 1) {
				// This exception is thrown inside the try, so the handler below catches it and
				// makes it the cause of a new DataAccessException.
				throw new DataAccessException("Multiple transactions found with stan=" + stan + " and processStart="
						+ processStart);
			}

			return (OfflineTransaction) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get offline transaction with stan=" + stan + " and processStart="
					+ processStart, t);
		}
	}

	public boolean hasOfflineTransaction(String posReference) throws DataAccessException {
		List list = null;
		try {
			list = template.findByNamedQuery("offlineTransactionByPosReference", posReference);
			return !list.isEmpty();
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get offline transaction for posReference=" + posReference, t);
		}
	}

	public OfflineTransaction[] getAllOfflineTransactions() throws DataAccessException {
		List list = null;
		try {
			list = template.findByNamedQuery("offlineTransactions");
			return (OfflineTransaction[]) list.toArray(new OfflineTransaction[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get offline transactions", t);
		}
	}

	public OfflineTransaction[] getAllOfflineReversalTransactions() throws DataAccessException {
		List list = null;
		try {
			list = template.findByNamedQuery("offlineReversalTransactions");
			return (OfflineTransaction[]) list.toArray(new OfflineTransaction[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get offline transactions", t);
		}
	}

	@Override
	public OfflineTransaction[] getAllOfflineTransactionsWithReversalsFirst() throws DataAccessException {
		List list = null;
		try {
			list = template.findByNamedQuery("offlineTransactions");

			// Move all reversals without an original id first
			int lowerBound = 0;
			// Scans from the end. Each qualifying reversal moves to index 0, so the moved
			// reversals keep their relative order, and lowerBound stops the scan at the block
			// already moved. Example [A, R1, B, R2]: R2 moves to give [R2, A, R1, B], and B is
			// rechecked at index 3. R1 then moves to give [R1, R2, A, B], and the scan ends at
			// index 1.
			for (int i = list.size() - 1; i >= lowerBound; i--) {
				OfflineTransaction ot = (OfflineTransaction) list.get(i);
				// Only reversals whose request has no original id are moved. Reversals with an
				// original id and all other transactions keep their query order behind the moved
				// block.
				if (ot.getRequest() instanceof ReversalInvocation
						&& ((ReversalInvocation) ot.getRequest()).getOriginalId() == null) {
					list.remove(i);
					list.add(0, ot); // add to top of list
					lowerBound++; // adjust the lower bound to maintain the order, we dont need to check for those
					i++; // start at the same index (we have shifted...)
				}
			}

			return (OfflineTransaction[]) list.toArray(new OfflineTransaction[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get offline transactions", t);
		}
	}

	public OfflineTransaction getLastOfflineTransaction() throws DataAccessException {

		List list = null;
		try {
			list = template.findByNamedQuery("lastOfflineTransaction");
			// Exactly one row is required, so zero or several rows throw. That exception is caught
			// below and wrapped again.
			if (list.size() != 1) {
				throw new DataAccessException("Failed to get last offline transaction. Found " + list.size() + ".");
			}

			return (OfflineTransaction) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get last offline transaction", t);
		}
	}

	/**
	 * Saves the offline transaction
	 *
	 * @param offlineTransaction
	 * @throws DataAccessException
	 */
	@Override
	public void save(final OfflineTransaction offlineTransaction) throws DataAccessException {
		try {
			if (offlineTransaction.getId() == null) {
				template.persist(offlineTransaction);
			} else {
				template.update(offlineTransaction);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save offline transaction", t);
		}
	}

	@Override
	public void delete(OfflineTransaction offlineTransaction) throws DataAccessException {
		try {
			template.delete(offlineTransaction);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete offline transaction", t);
		}

		// Delete the request
		try {
			// Any exception in this check is caught below and only logged, leaving the request row
			// in place. This includes a current transaction or offline transaction without a
			// request.
			Transaction transaction = getTransaction();
			// References are judged from the request's own additional data items here. The
			// additional data delete path instead queries the offline and additional data
			// transaction tables.
			if ((transaction == null || !transaction.getRequest().getId().equals(offlineTransaction.getRequest().getId()))
					&& (offlineTransaction.getRequest().getAdditionalDataItems() == null || offlineTransaction
							.getRequest().getAdditionalDataItems().size() == 0)) {
				// Only delete request if transaction is not in current transaction and is not referenced from any
				// additionaldata items
				template.delete(offlineTransaction.getRequest());
			}
		} catch (Throwable t) {
			LOG.warn("Failed to clean up request table", t);
		}
	}

	@Override
	public void delete(ServerRequest request) throws DataAccessException {
		try {
			template.delete(request);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete ServerRequest", t);
		}
	}

	@Override
	public void delete(AdditionalDataTransaction tx) throws DataAccessException {
		try {
			// This row is deleted first. The getTransaction call that follows is outside any try,
			// so if it throws, the caller gets that exception even though this delete was already
			// issued.
			template.delete(tx);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete AdditionalDataTransaction", t);
		}

		// Delete the request
		Transaction transaction = getTransaction();
		// The current transaction is checked here; offline and additional data transactions that
		// share the request are checked before it is deleted.
		if (transaction != null && transaction.getRequest().getId().equals(tx.getRequest().getId())) {
			// Don't delete, is still the current transaction
			LOG.debug("Request is referenced by the last transaction, unable to delete it");
		} else {
			// Delete request, is no longer needed
			LOG.debug("Request is not referenced by the last transaction, will delete");
			try {
				// A request still used by an offline or additional data transaction is kept.
				// Failures in this check or in the delete are logged, not thrown.
				if (!hasAdditionalDataOrOfflineRequest(tx.getRequest().getId())) {
					template.delete(tx.getRequest());
				}
			} catch (Throwable t) {
				LOG.warn("Failed to clean up request table", t);
			}
		}
	}

	/**
	 * Gets the additional data transaction from the the data store using stan and processStart
	 *
	 * @param stan
	 * @param processStart
	 *            time
	 * @return AdditionalDataTransaction
	 * @throws DataAccessException
	 */
	@Override
	public AdditionalDataTransaction getAdditionalDataTransaction(int stan, long processStart) throws DataAccessException {
		List list = null;
		try {
			// No match gives null and two or more throw. The multiple-match exception is caught by
			// the handler below and wrapped.
			list = template.findByNamedQuery("additionalDataTransactionByStanAndTime", new Object[] { stan, processStart });
			if (list.size() == 0) {
				return null;
			}

			if (list.size() != 1) {
				throw new DataAccessException("Multiple transactions found with stan=" + stan + " and processStart="
						+ processStart);
			}

			return (AdditionalDataTransaction) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get additional data transaction with stan=" + stan
					+ " and processStart=" + processStart, t);
		}
	}

	/**
	 * Gets the Additional Data Transaction from the database using the ID
	 *
	 * @return AdditionalDataTransaction
	 * @throws DataAccessException
	 */
	@Override
	public AdditionalDataTransaction getAdditionalDataTransaction(Object transactionId) throws DataAccessException {
		List list = null;
		try {
			// The id goes to a named query as a positional parameter rather than to a primary key
			// get. Zero, one and several matches are handled as in the lookup above.
			list = template.findByNamedQuery("additionalDataTransactionById", new Object[] { transactionId });
			if (list.size() == 0) {
				return null;
			}

			if (list.size() != 1) {
				throw new DataAccessException("Multiple transactions found with id=" + transactionId);
			}

			return (AdditionalDataTransaction) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get additional data transaction with id=" + transactionId, t);
		}

	}

	/**
	 * Gets all AdditionalDataTransactions from the database
	 *
	 * @return AdditionalDataTransactions
	 * @throws DataAccessException
	 */
	@Override
	public AdditionalDataTransaction[] getAllAdditionalDataTransactions() throws DataAccessException {
		List list = null;
		try {
			list = template.findByNamedQuery("additionalDataTransactions");
			return (AdditionalDataTransaction[]) list.toArray(new AdditionalDataTransaction[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get additional data transactions", t);
		}
	}

	/**
	 * Saves the AdditionalDataTransaction
	 *
	 * @param tx
	 * @throws DataAccessException
	 */
	@Override
	public void save(final AdditionalDataTransaction tx) throws DataAccessException {
		try {
			if (tx.getId() == null) {
				template.persist(tx);
			} else {
				template.update(tx);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save offline transaction", t);
		}
	}

	/**
	 * Runs up to two queries and stops at the first that finds a row, so a request used by an
	 * offline transaction never triggers the additional data query. Returns false only when both
	 * queries are empty.
	 */
	private boolean hasAdditionalDataOrOfflineRequest(Object requestId) throws DataAccessException {
		try {
			// Check the OfflineTransaction requests
			List list = template.findByNamedQuery("offlineTransactionByRequest", new Object[] { requestId });
			if (list.size() > 0) {
				// Yes, its still referenced in offline transactions
				return true;
			}

			// Check the AdditionalData requests
			list = template.findByNamedQuery("additionalDataTransactionByRequest", new Object[] { requestId });
			if (list.size() > 0) {
				// Yes, its still referenced in additional data transactions
				return true;
			}

			return false;
		} catch (Throwable t) {
			throw new DataAccessException("Failed to check for additional data and offline requests with id:"
					+ requestId, t);
		}
	}

	@Override
	public void save(final OfflineLimitationsData offlineLimitationsData) throws DataAccessException {
		try {
			if (offlineLimitationsData.getId() == null) {
				template.persist(offlineLimitationsData);
			} else {
				template.update(offlineLimitationsData);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save offlineLimitationsData", t);
		}
	}

	@Override
	public OfflineLimitationsData getOfflineLimitationsData() throws DataAccessException {
		List list = null;
		try {
			// should be only one
			list = template.findByNamedQuery("offlineLimitationsData");
			if (list.size() == 0) {
				return null;
			}

			return (OfflineLimitationsData) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get offlineLimitationsData", t);
		}
	}

	@Override
	public RefNumberData getRefNumber() throws DataAccessException {
		List list = null;
		try {
			// should be only one
			list = template.findByNamedQuery("refNumber");
			if (list.size() == 0) {
				return null;
			}

			return (RefNumberData) list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get refNumberData", t);
		}
	}

	@Override
	public void save(final RefNumberData refNumberData) throws DataAccessException {
		try {
			if (refNumberData.getId() == null) {
				template.persist(refNumberData);
			} else {
				template.update(refNumberData);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save refNumberData", t);
		}
	}

	/**
	 * Remove this instance from the session cache. Changes to the instance will not be synchronized with the database.
	 * 
	 * @param entity
	 */
	public void evict(Object entity) throws DataAccessException {
		// Unlike most methods here, evict, flush and refresh pass template exceptions through
		// without wrapping them.
		template.evict(entity);
	}

	public void flush() throws DataAccessException {
		template.flush();
	}

	/**
	 * Reloads the instance's state from the database, overwriting any unsaved changes made to it.
	 */
	public void refresh(Object jpaObject) throws DataAccessException {
		template.refresh(jpaObject);
	}

	@Override
	public void saveBufferedCardData(BufferedCardData bufferedCardData) throws DataAccessException {
		// saveOrUpdate lets Hibernate choose insert or update from the entity's identifier,
		// instead of the explicit id check the other single saves use.
		template.saveOrUpdate(bufferedCardData);
	}

	@Override
	public void deleteBufferedCardData() throws DataAccessException {
		BufferedCardData bufferedCardData = null;
		// Uses the single-row lookup below, so two or more stored rows make this throw and nothing
		// is deleted.
		bufferedCardData = getBufferedCardData();

		if (bufferedCardData != null) {
			template.delete(bufferedCardData);
		}
	}

	@Override
	public BufferedCardData getBufferedCardData() throws DataAccessException {
		List<BufferedCardData> list = null;
		// There is no try here, so template failures propagate unwrapped. Only the multiple-row
		// case becomes DataAccessException.
		list = (List<BufferedCardData>) template.findByNamedQuery("bufferedCardData");

		if (list.size() == 0) {
			return null;
		}

		if (list.size() != 1) {
			throw new DataAccessException("Failed to get transaction - multiple instances found: " + list.size());
		}

		return (BufferedCardData) list.get(0);
	}

	@Override
	public CardIssuer getMostPreciseCardIssuerForPanAndAcquirerIssuerId(String pan, int acquirerissuerId)
			throws DataAccessException {
		// Names and values are matched by position across the two arrays, so the first name
		// receives the acquirer issuer id and the second receives the pan.
		List<CardIssuer> list = (List<CardIssuer>) template.findByNamedQueryAndNamedParam("mostPreciseCardIssuerForPanAndAcquirerIssuerId",
				new String[] { "aqcuirerIssuerId", "pan" }, new Object[] { acquirerissuerId, pan });

		// The guard skips looping over and formatting every issuer when debug logging is off.
		if (LOG.isDebugEnabled()) {
			// An empty result is only logged here, not treated as an error, and the selection
			// below then returns null.
			if (list.size() == 0) {
				LOG.debug("No CardIssuer found");
			} else {
				for (CardIssuer cardIssuer : list) {
					LOG.debug(cardIssuer.toString());
				}
			}
		}

		// Return the first issuer whose bin start is not longer than the pan, or else the last one
		int lastIndex = list.size() - 1;
		CardIssuer bestMatch = null;
		// Example: for a 16-digit pan and bin start lengths 19, 8 and 6, index 0 is skipped
		// because 19 > 16, and index 1 is returned. A list holding only a 19-digit bin start still
		// returns it, because it is the last entry.
		for (int i = 0; i <= lastIndex; i++) {
			bestMatch = list.get(i);
			if (bestMatch.getBinStart().length() > pan.length() && i != lastIndex) {
				continue;
			} else {
				return bestMatch;
			}
		}

		// Reached only when the query returns no rows, since lastIndex is then -1 and the loop
		// body never runs.
		return null;

	}

}
