/*
 * Builds a temporary install home with config and data folders and sets PPP_HOME to it. It runs
 * the new-install postinstaller, then starts a spring context and takes its dataStore bean, which
 * every test shares. Tests save rows through the store and check its queries: transaction scopes,
 * the most precise issuer lookup, offline transaction order and cleanup, and request lifetime.
 * Rows saved by one test stay for the next unless deleted, so the offline assertions rely on no
 * other test leaving offline transactions behind.
 */
package com.obvoza.pospay.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.data.encryption.HibernateEncrypter;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.AdditionalDataTransaction;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.OfflineTransaction;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.data.postinstaller.DatabasePostinstallerAgent;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.util.spring.SpringHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.jasypt.hibernate4.encryptor.HibernatePBEStringEncryptor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data store's rules against a real HSQLDB file database, created from the shipped database
 * files the way the core's start does and wired by spring-postinstall.xml.
 */
public class HibernateDataStoreTest {

	private static SpringHelper springHelper;
	private static DataStore dataStore;

	@BeforeClass
	public static void startDataStore() throws Exception {
		File home = Files.createTempDirectory("datastore").toFile();
		new File(home, "config").mkdirs();
		new File(home, "config/config.properties").createNewFile();
		new File(home, "data").mkdirs();
		System.setProperty("PPP_HOME", home.getPath());
		new DatabasePostinstallerAgent().runNewInstall(null);

		// Setting the registered name puts the encryptor into jasypt's registry, where encrypted
		// mapped columns look it up by name. This is its only effect, since the variable is not
		// used again, and it is done before the spring context starts.
		HibernatePBEStringEncryptor receiptEncryptor = new HibernatePBEStringEncryptor();
		receiptEncryptor.setEncryptor(new HibernateEncrypter());
		receiptEncryptor.setRegisteredName("hibernateStringEncryptor");

		springHelper = new SpringHelper();
		springHelper.setInstallHome(home);
		springHelper.setSpringConfig("spring-postinstall.xml");
		springHelper.init();
		dataStore = (DataStore) springHelper.getBean("dataStore");
	}

	@AfterClass
	public static void stopDataStore() {
		// Closes the spring context once all tests have run.
		springHelper.close();
	}

	@Test
	public void currentTransactionIsTheOneOfDefaultScope() throws Exception {
		// Saved with the default scope, unlike the "async" transaction below; getTransaction
		// returns only the default-scope one.
		Transaction current = new Transaction();
		dataStore.save(current);
		Transaction async = new Transaction("async");
		dataStore.save(async);

		assertEquals(current.getId(), dataStore.getTransaction().getId());
		assertEquals(async.getId(), dataStore.getTransactionInScope("async").getId());

		// Removes only the default-scope transaction; the "async" one stays until deleted
		// explicitly.
		dataStore.deleteTransaction();
		assertNull(dataStore.getTransaction());
		assertNotNull(dataStore.getTransactionInScope("async"));

		dataStore.delete(dataStore.getTransactionInScope("async"));
		assertNull(dataStore.getTransactionInScope("async"));
	}

	@Test
	public void mostPreciseActiveIssuerOfTheAcquirerIssuerIdHoldsThePan() throws Exception {
		Acquirer acquirer = new Acquirer();
		acquirer.setAcquirerId(7);
		dataStore.save(acquirer);
		// Acquirer issuer id 1 has nested bins 4 ⊃ 4571 ⊃ 457110–457119 ⊃ 45711500–45711599, the
		// innermost inactive; issuer 5 holds 457115 under acquirer issuer id 2.
		dataStore.saveAllCardIssuers(Arrays.asList(issuer(1, 1, "4", "4", true, acquirer),
				issuer(2, 1, "4571", "4571", true, acquirer), issuer(3, 1, "457110", "457119", true, acquirer),
				issuer(4, 1, "45711500", "45711599", false, acquirer), issuer(5, 2, "457115", "457115", true, acquirer)));

		// the bulk save writes its last rows too
		assertEquals(5, dataStore.getCardIssuersIncludingInactive().size());
		// PAN 457115… lies in issuers 1, 2, 3 and inactive 4, so the most precise active one is 3
		// with bin 457110–457119.
		assertEquals(3, dataStore.getMostPreciseCardIssuerForPanAndAcquirerIssuerId("4571151234567890", 1).getIssuerId());
		// Masking keeps the first six digits 457115, which is enough to select the same issuer 3.
		assertEquals(3, dataStore.getMostPreciseCardIssuerForPanAndAcquirerIssuerId("457115******7890", 1).getIssuerId());
		// 457199 lies outside 457110–457119, so the next wider bin, issuer 2, wins.
		assertEquals(2, dataStore.getMostPreciseCardIssuerForPanAndAcquirerIssuerId("4571991234567890", 1).getIssuerId());
		assertEquals(1, dataStore.getMostPreciseCardIssuerForPanAndAcquirerIssuerId("4999991234567890", 1).getIssuerId());
		// The same PAN under acquirer issuer id 2 picks issuer 5; id 1's issuers are not
		// considered.
		assertEquals(5, dataStore.getMostPreciseCardIssuerForPanAndAcquirerIssuerId("4571151234567890", 2).getIssuerId());
		assertNull(dataStore.getMostPreciseCardIssuerForPanAndAcquirerIssuerId("5123451234567890", 1));
		assertEquals(7, dataStore.getAcquirerByAcquirerId(7).getAcquirerId());
	}

	@Test
	public void offlineTransactionsAreForwardedReversalsFirstAndCleanedUpWithTheirRequests() throws Exception {
		// Saved in the order purchase (processStart 1000), reversal (3000), other (2000); purchase
		// and reversal share a PAN.
		ServerRequest purchase = request(new ServerRequest(), "4571000000000001", 1000L);
		purchase.setAmounts(new HashSet<Amount>(Collections.singleton(new Amount(1000, 0))));
		ReversalInvocation reversal = (ReversalInvocation) request(new ReversalInvocation(), "4571000000000001", 3000L);
		ServerRequest other = request(new ServerRequest(), "4571000000000002", 2000L);
		OfflineTransaction[] saved = { offline(purchase), offline(reversal), offline(other) };

		OfflineTransaction[] forwarded = dataStore.getAllOfflineTransactionsWithReversalsFirst();
		// The reversal comes first although it was saved second; purchase stays ahead of other.
		assertEquals(3, forwarded.length);
		assertTrue(forwarded[0].getRequest() instanceof ReversalInvocation);
		assertEquals(purchase.getId(), forwarded[1].getRequest().getId());
		// The amount of type 0 is loaded back with the request.
		assertEquals(1000, forwarded[1].getRequest().getAmountByType(forwarded[1].getRequest().getAmounts(), 0));

		// Of the two transactions with this PAN, at 1000 and 3000, only one is returned for date
		// 1500.
		assertEquals(1, dataStore.getOfflineTransactions("4571000000000001", new Date(1500)).length);
		// request() gives every request acquirer id 7, so only id 7 has the reversal.
		assertTrue(dataStore.hasOfflineReversalTransactions(7));
		assertFalse(dataStore.hasOfflineReversalTransactions(8));
		// The earliest processStart among the three is 1000.
		assertEquals(new Date(1000), dataStore.getOfflineStartDate());
		assertEquals(saved[2].getId(), dataStore.getLastOfflineTransaction().getId());

		for (OfflineTransaction offlineTransaction : forwarded) {
			dataStore.delete(offlineTransaction);
		}
		// Deleting each offline transaction also removes its request, which getRequest then no
		// longer finds.
		assertFalse(dataStore.hasOfflineTransactions());
		assertNull(dataStore.getOfflineStartDate());
		assertNull(dataStore.getRequest(purchase.getId()));
	}

	@Test
	public void requestOfAnOfflineTransactionOutlivesItsAdditionalDataTransaction() throws Exception {
		ServerRequest shared = request(new ServerRequest(), "4571000000000003", 4000L);
		OfflineTransaction offlineTransaction = offline(shared);
		AdditionalDataTransaction additional = new AdditionalDataTransaction();
		additional.setRequest(shared);
		dataStore.save(additional);

		// The request survives deleting the additional data transaction, since the offline
		// transaction still refers to it; that transaction is deleted afterwards to clean up.
		dataStore.delete(additional);
		assertEquals(0, dataStore.getAllAdditionalDataTransactions().length);
		assertNotNull(dataStore.getRequest(shared.getId()));
		dataStore.delete(offlineTransaction);
	}

	/**
	 * Sets only what the issuer lookup reads: ids, bin range, active flag and acquirer.
	 */
	private static CardIssuer issuer(int issuerId, int acquirerIssuerId, String binStart, String binStop, boolean active,
			Acquirer acquirer) {
		CardIssuer issuer = new CardIssuer();
		issuer.setIssuerId(issuerId);
		issuer.setAcquirerIssuerId(acquirerIssuerId);
		issuer.setBinStart(binStart);
		issuer.setBinStop(binStop);
		issuer.setActive(active);
		issuer.setAcquirer(acquirer);
		return issuer;
	}

	private static ServerRequest request(ServerRequest request, String pan, long processStart) {
		request.setServiceName("Purchase");
		request.setTrackData(new Track(2, pan, null));
		request.setProcessStart(processStart);
		request.setAcqId(7);
		return request;
	}

	/**
	 * Saves the request first, then a complete offline transaction pointing at it.
	 */
	private static OfflineTransaction offline(ServerRequest request) throws DataAccessException {
		dataStore.save(request);
		OfflineTransaction offlineTransaction = new OfflineTransaction();
		offlineTransaction.setRequest(request);
		offlineTransaction.setComplete(true);
		dataStore.save(offlineTransaction);
		return offlineTransaction;
	}
}
