/*
 * Loads, validates and refreshes the terminal's merchant settings. After injection, init()
 * downloads settings only when no merchant is stored. It then requires exactly one stored merchant
 * whose mm_<merchantId>_<terminalId> folder exists under installHome, and exits the JVM if not.
 * download() takes the merchant and terminal ids from the store, or from the one matching folder
 * name, and fetches TerminalSettings. It stores acquirers, card issuers, AID definitions and the
 * merchant in that order, then downloads card extensions if they are enabled.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.cardextensions.CardExtensionsHandler;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.AidDefinition;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.exceptions.HomeNotSetException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;
import com.obvoza.pospay.client.servercommunication.TerminalSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false) // To make sure this bean is instantiated even if it is not directly referenced
public class TerminalSettingsHandler {
	private static final Logger LOG = LoggerFactory
			.getLogger(TerminalSettingsHandler.class);

	@Autowired
	private ServerAccess serverAccess;

	@Autowired
	private DataStore dataStore;

	/**
	 * Used both for the folder check in mmFolder and for the directory scan when no merchant is
	 * stored.
	 */
	@Value("${installHome}")
	private File installHome;
	
	@Value("${cardExtensions.enabled}")
	private boolean cardExtensionsEnabled;
	
	@Autowired
	private CardExtensionsHandler cardExtensionsHandler;
	
	public void setServerAccess(ServerAccess serverAccess) {
		this.serverAccess = serverAccess;
	}
	
	public ServerAccess getServerAccess() {
		return serverAccess;
	}
	
	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}
	
	public DataStore getDataStore() {
		return dataStore;
	}
	
	/**
	 * Exits with code 1 when validateMerchant returns false. A failed folder check exits earlier,
	 * inside mmFolder, with code 1 or 2.
	 */
	@PostConstruct
	public void init() throws Exception {
		LOG.debug("Initializing...");
		Merchant merchant = dataStore.getMerchant();
		if (merchant == null) {
			// Only download on init if there are no merchant settings.
			download();
		}
		
		if (!validateMerchant()) {
			LOG.error("Merchant validation failed");
			System.exit(1);
		}

		LOG.debug("Done");
	}

	public void downloadSettings() throws Exception {
		download();
	}

	protected void download() throws Exception {
		Merchant merchant = dataStore.getMerchant();
		if (merchant == null) {
			// On first start no merchant is stored, so the ids are read from the single mm_ folder
			// name.
			merchant = getMerchantFromDirectory();
		}

		TerminalSettings settings = serverAccess.getTerminalSettings(merchant
				.getMerchantId(), merchant.getTerminalId());

		// Let's save the acquirers
		for (Acquirer newAcquirer : settings.getAcquirers()) {

			Acquirer oldAcquirer = null;
			// A failed lookup is treated as a new acquirer. A found one passes its stored id on,
			// so the saved row keeps that id.
			try {
				oldAcquirer = dataStore
						.getAcquirerByAcquirerId(newAcquirer.getAcquirerId());
			} catch (DataAccessException e) {
				LOG.debug("Couldn't get acquirer of "
						+ newAcquirer.getAcquirerId() + " in dataStore");
				LOG.debug("New acquirer with id: " +
						newAcquirer.getAcquirerId() + " added to dataStore");
			}
			if (oldAcquirer != null) {
				newAcquirer.setId(oldAcquirer.getId());
			}
			dataStore.save(newAcquirer);
		}

		// Let's save the cardIssuers
		// -First, deactivate all current cardIssuers
		List<CardIssuer> issuers = dataStore.getCardIssuersIncludingInactive();
		// Issuers that are missing from the download stay in the list and are saved as inactive,
		// not deleted.
		for (CardIssuer issuer : issuers) {
			issuer.setActive(false);
		}

		// -Then add/update all card issuers from the downloaded settings.
		for (CardIssuer newIssuer : settings.getCardIssuers()) {
			// Matches by CardIssuer equality through indexOf. The downloaded object replaces the
			// stored one but takes over its id.
			int index = issuers.indexOf(newIssuer);
			if (index > -1) {
				newIssuer.setId(issuers.get(index).getId());
				issuers.set(index, newIssuer);
			} else {
				issuers.add(newIssuer);
			}
		}

		// -Finally save the entire issuer-list.
		dataStore.saveAllCardIssuers(issuers);

		// Delete all AID-values and insert the ones from the download.
		List<AidDefinition> defs = dataStore.getAidDefinitions();
		// AID definitions are replaced as a whole, not merged: every stored definition is deleted
		// before the downloaded ones are saved.
		dataStore.deleteAllAidDefinitions(defs);
		dataStore.saveAllAidDefinitions(settings.getAidDefinitions());

		// Let's save the merchant last. This might differ compared to the old
		// one.
		merchant = null;

		try {
			// Reads the merchant again so the downloaded merchant takes the stored id. If that
			// read fails, the merchant is saved without an id.
			merchant = dataStore.getMerchant();
		} catch (DataAccessException e) {
			LOG.warn("Couldn't get merchant from dataStore");
		}

		if (merchant != null) {
			settings.getMerchant().setId(merchant.getId());
		}

		dataStore.save(settings.getMerchant());

		// Download card extensions if enabled
		if (cardExtensionsEnabled) {
			cardExtensionsHandler.downloadExtensions();
		}
	}
	

	/**
	 * Passes only when exactly one merchant is stored and its folder check succeeds. Zero or
	 * several merchants give false after an error log.
	 */
	public boolean validateMerchant() throws DataAccessException {
		Merchant[] merchants = dataStore.getMerchants();
		if (merchants.length == 1) {
			int merchantId = merchants[0].getMerchantId();
			int terminalId = merchants[0].getTerminalId();
			if (mmFolder(merchantId, terminalId)) {
				return true;
			} else {
				LOG.error("PosPay/mm_mId_tId folder doesn't match merchant and terminal id in database");
				return false;
			}
		} else {
			if (merchants.length < 1) {
				LOG.error("Error. No merchants found in database");
				return false;
			} else {
				LOG.error("Error. Database contains more than one merchant");
				return false;
			}
		}
	}

	/**
	 * Needs the PPP_HOME system property to be set, even though the path is built from
	 * installHome. If it is missing, the JVM exits with 2. A missing folder or any other exception
	 * exits with 1. For example, merchant 12 and terminal 3 give installHome + "/mm_12_3".
	 */
	private boolean mmFolder(int merchantId, int terminalId) {
		try {
			if (System.getProperty("PPP_HOME") == null) {
				throw new HomeNotSetException();
			}
			String mmFolderPath = installHome + "/mm_" + merchantId + "_"
					+ terminalId;
			File mmFolder = new File(mmFolderPath);
			if (!mmFolder.exists()) {
				throw new FileNotFoundException();
			} else {
				LOG.debug("Merchant validation OK. [" + merchantId + "-"
						+ terminalId + "]");
				return true;
			}
		} catch (HomeNotSetException e) {
			failureValidation(2, e);
			return false;
		} catch (Exception e) {
			failureValidation(1, e);
			return false;
		}
	}

	/**
	 * Logs the error, prints the message and code to stderr, and then ends the JVM with that code.
	 */
	private static void failureValidation(int errorCode, Exception e) {
		LOG.error("Merchant validation failed", e);
		System.err.println(e.getMessage() + " (" + errorCode + ")");
		System.exit(errorCode);
	}

	private Merchant getMerchantFromDirectory() throws Exception {
		Merchant m = new Merchant();

		File[] dirs = installHome.listFiles(new PosPayFilenameFilter());
		if (dirs.length != 1) {
			throw new Exception("Multiple merchants found, expected one");
		}

		// Splits the folder name on underscores, so "mm_12_3" gives merchant id 12 and terminal id
		// 3. The filter guarantees there are exactly three numeric-safe parts.
		String[] tokens = dirs[0].getName().split("_");
		m.setMerchantId(Integer.parseInt(tokens[1]));
		m.setTerminalId(Integer.parseInt(tokens[2]));

		return m;
	}

	private class PosPayFilenameFilter implements FilenameFilter {
		/**
		 * Both ids must be positive integers with no leading zero. "mm_12_3" is accepted, while
		 * "mm_012_3" and "mm_0_3" are rejected.
		 */
		private static final String HOME_REGEXP = "mm_[1-9]\\d*+_[1-9]\\d*+";

		@Override
		public boolean accept(File dir, String name) {
			return new File(dir, name).isDirectory()
					&& name.matches(HOME_REGEXP);
		}
	}
}
