/*
 * Builds the terminal's client-side settings from a downloaded Terminal model. The constructor
 * first checks that the model carries the expected merchant and terminal ids. It then converts the
 * model's acquirers, card issuers, AID definitions and merchant into the client data types.
 * Acquirers are converted first because each issuer and AID definition is linked to the converted
 * Acquirer whose id matches its own acquirer id, and an unmatched id aborts construction. Issuer
 * names come from the card issuer group with the same group number. Each create method both fills
 * the matching field and returns it, and the getters expose those results.
 */
package com.obvoza.pospay.client.servercommunication.ppp;

import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.AidDefinition;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.CardService;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.servercommunication.TerminalSettings;
import com.pos.client.domain.CardIssuerGrp;
import com.pos.client.domain.Service;
import com.pos.client.domain.Terminal;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PPPTerminalSettings implements TerminalSettings {
	
	private static final Logger LOG = LoggerFactory.getLogger(PPPTerminalSettings.class);
	
	/** Card issuer information. */
	private CardIssuer[] cardIssuers;
	
	/** Application definition information. */
	private AidDefinition[] aidDefinitions;
	
	/** Acquirer info. */
	private Acquirer[] acquirers;
	
	/** The merchant for the terminal. */
	private Merchant merchant;
	
	/**
	 * Default for the merchant's accumulated magstripe amount limit, used by createMerchant when
	 * the downloaded merchant gives none.
	 */
	private static final int VERY_HIGH_AMOUNT = 100000000;
	/**
	 * Default for both transaction count limits, used by createMerchant when the downloaded
	 * merchant omits them.
	 */
	private static final int VERY_HIGH_NUMBER = 100000;

	/**
	 * Throws RuntimeException before any conversion if the model's merchant or terminal id differs
	 * from the expected one, so no field is set for a mismatched download. The create calls must
	 * keep this order: the issuer and AID conversions search the acquirers array passed to them,
	 * which must already be filled.
	 */
	public PPPTerminalSettings(Terminal terminal, int merchantId, int terminalId) {
		if (terminal.getPPPMerchantId() != merchantId) {
			throw new RuntimeException("Downloaded model does not contain the expected merchant id");
		}

		if (terminal.getPPPTerminalId() != terminalId) {
			throw new RuntimeException("Downloaded model does not contain the expected terminal id");
		}

		acquirers = createAcquirers(terminal, merchantId, terminalId);
		cardIssuers = createCardIssuers(terminal, merchantId, terminalId, acquirers);
		aidDefinitions = createAidDefinitions(terminal, merchantId, terminalId, acquirers);
		merchant = createMerchant(terminal, merchantId, terminalId);
	}

	@Override
	public List<CardIssuer> getCardIssuers() {
		// Arrays.asList gives a fixed-size list backed by the field array: setting an element
		// writes into this object's array, while add or remove throws
		// UnsupportedOperationException. The other two list getters behave the same way.
		return Arrays.asList(cardIssuers);
	}

	@Override
	public List<AidDefinition> getAidDefinitions() {
		return Arrays.asList(aidDefinitions);
	}

	@Override
	public List<Acquirer> getAcquirers() {
		return Arrays.asList(acquirers);
	}

	@Override
	public Merchant getMerchant() {
		return merchant;
	}

	/**
	 * Converts the model's card issuers in order, so index i of the result matches index i of
	 * terminal.getCardIssuer(). Writes the cardIssuers field as well as returning it. Throws if an
	 * issuer's acquirer id has no converted acquirer; an empty issuer array gives an empty result.
	 */
	private CardIssuer[] createCardIssuers(Terminal terminal, int merchantId, int terminalId, Acquirer[] acquirers) {
		com.pos.client.domain.CardIssuer[] issuers = terminal.getCardIssuer();
		cardIssuers = new CardIssuer[issuers.length];
		for (int i = 0; i < cardIssuers.length; i++) {
			Acquirer acquirer = null;
			// Linear search in which the first match wins when acquirer ids repeat; for example,
			// an issuer with acquirer id 3 links to the first Acquirer whose getAcquirerId() is 3.
			for (int j = 0; j < acquirers.length; j++) {
				if (acquirers[j].getAcquirerId() == issuers[i].getAcqId()) {
					acquirer = acquirers[j];
					break;
				}
			}
			if (acquirer == null) {
				throw new RuntimeException("An issuer in the downloaded model references an invalid acquirer");
			}

			// Looks up the group by the issuer's group number; that group supplies both the issuer
			// name and the card name set below.
			CardIssuerGrp issuerGrp = getIssuerGrp(issuers[i].getIssGrp(), terminal);

			cardIssuers[i] = new CardIssuer();
			cardIssuers[i].setIssuerId(issuers[i].getIssPPP());
			// The destination issuer id is the group number, the same value used for the group
			// lookup above.
			cardIssuers[i].setDstIssuerId(issuers[i].getIssGrp());
			cardIssuers[i].setIssuerName(issuerGrp.getGrpName());
			cardIssuers[i].setAcquirer(acquirer);
			cardIssuers[i].setAcquirerIssuerId(issuers[i].getAcqIssId());
			cardIssuers[i].setTrackNumber(issuers[i].getTrack());
			cardIssuers[i].setPanRule(issuers[i].getPANrule());
			cardIssuers[i].setPanPosition1(issuers[i].getPANPos1());
			cardIssuers[i].setPanPosition2(issuers[i].getPANPos2());
			cardIssuers[i].setBinStart(issuers[i].getBINstart());
			cardIssuers[i].setBinStop(issuers[i].getBINstop());
			cardIssuers[i].setExpireRule(issuers[i].getExpireRule());
			cardIssuers[i].setExpirePosition(issuers[i].getExpirePOS1());
			cardIssuers[i].setExpireLength(issuers[i].getExpireLen());
			cardIssuers[i].setControlDigitRule(issuers[i].getCtrlDigitRule());
			cardIssuers[i].setControlDigitPosition(issuers[i].getCtrlDigitPOS1());
			cardIssuers[i].setScreenRule(issuers[i].getScrRule());
			cardIssuers[i].setScreenValue(issuers[i].getScrVal1());
			cardIssuers[i].setScreenChar(issuers[i].getScrCh());
			cardIssuers[i].setVerifyType(issuers[i].getVerif());
			cardIssuers[i].setServerTimeout(issuers[i].getServerTimeOut());
			cardIssuers[i].setManualEntryAllowed(issuers[i].getManEntryAllowed());
			cardIssuers[i].setMagEntryAllowed(issuers[i].getMagEntryAllowed());
			cardIssuers[i].setChipEntryAllowed(issuers[i].getChipEntryAllowed());
			cardIssuers[i].setScannerEntryAllowed(issuers[i].getScannerEntryAllowed());
			cardIssuers[i].setExpireDateRequired(issuers[i].getExpDateReq());
			cardIssuers[i].setCvvRequired(issuers[i].getCvcReq());
			cardIssuers[i].setMacAlgorithmId(issuers[i].getMACalg());
			cardIssuers[i].setOfflineLimit(issuers[i].getOffLim());
			cardIssuers[i].setOfflineMaxLimit(issuers[i].getOffMax());
			cardIssuers[i].setOfflinePhoneNumber(issuers[i].getOffPh());
			cardIssuers[i].setOfflineHours(issuers[i].getOffHours());
			cardIssuers[i].setAdjustLimit(issuers[i].getPreAuthAdjustLimit());
			// Each issuer gets its own newly built set of CardService objects.
			cardIssuers[i].setServices(createCardServices(issuers[i].getService()));
			// Set unconditionally, so every converted issuer starts active.
			cardIssuers[i].setActive(true);
			
			cardIssuers[i].setCardName(issuerGrp.getCardName());
			cardIssuers[i].setUsingServiceCode(issuers[i].getUsingServiceCode());
			cardIssuers[i].setAccountSelection(issuers[i].getAccountSelection());
			cardIssuers[i].setPanLenStart(issuers[i].getPanLenStart());
			cardIssuers[i].setPanLenStop(issuers[i].getPanLenStop());
			cardIssuers[i].setOnlyOnline(issuers[i].getOnlyOnline());
			cardIssuers[i].setNationality(issuers[i].getNationality());
			cardIssuers[i].setSecurityRule(issuers[i].getSecurityRule());
			cardIssuers[i].setSelectionPriority(issuers[i].getSelectionPriority());
			
			// The guard skips building the log strings when debug logging is off.
			if (LOG.isDebugEnabled()) {
				LOG.debug("Adding new fields for " + cardIssuers[i].getBinStart() + "-" + cardIssuers[i].getBinStop());
				LOG.debug("issuer.getCardName() = " + cardIssuers[i].getCardName());
				LOG.debug("issuer.getUsingServiceCode() = " + cardIssuers[i].isUsingServiceCode());
				LOG.debug("issuer.getAccountSelection() = " + cardIssuers[i].getAccountSelection());
			}

		}
		return cardIssuers;
	}

	/**
	 * Follows the same pattern as createCardIssuers for the model's AID definitions: the output is
	 * index-aligned with the input, the acquirer is matched by id with the first match winning,
	 * the issuer name comes from the matching group, and the aidDefinitions field is written as
	 * well as returned. An unmatched acquirer id throws.
	 */
	private AidDefinition[] createAidDefinitions(Terminal terminal, int merchantId, int terminalId, Acquirer[] acquirers) {
		com.pos.client.domain.AidDefinition[] defs = terminal.getAidDefinition();
		aidDefinitions = new AidDefinition[defs.length];
		for (int i = 0; i < aidDefinitions.length; i++) {
			Acquirer acquirer = null;
			for (int j = 0; j < acquirers.length; j++) {
				if (acquirers[j].getAcquirerId() == defs[i].getAcqId()) {
					acquirer = acquirers[j];
					break;
				}
			}
			if (acquirer == null) {
				throw new RuntimeException("An issuer in the downloaded model references an invalid acquirer");
			}

			CardIssuerGrp issuerGrp = getIssuerGrp(defs[i].getIssGrp(), terminal);

			aidDefinitions[i] = new AidDefinition();
			aidDefinitions[i].setDstIssuerId(defs[i].getIssGrp());
			aidDefinitions[i].setIssuerName(issuerGrp.getGrpName());
			aidDefinitions[i].setAcquirer(acquirer);
			aidDefinitions[i].setAcquirerIssuerId(defs[i].getAcqIssId());
			aidDefinitions[i].setAid(defs[i].getAID());
			aidDefinitions[i].setApplicationVersion(defs[i].getApplicationVersion());
			
			// should be set to true if the AID is a partial AID; defaults to true when not given
			if (defs[i].hasPartialAid()) {
				aidDefinitions[i].setPartialAid(defs[i].getPartialAid());
			}
			else {
				aidDefinitions[i].setPartialAid(true);
			}		
			
			aidDefinitions[i].setFloorLimit(defs[i].getFloorLimit());
			aidDefinitions[i].setThresholdValue(defs[i].getThresholdValue());
			aidDefinitions[i].setTargetPercentage(defs[i].getTargetPercentage());
			aidDefinitions[i].setMaxTargetPercentage(defs[i].getMaxTargetPercentage());
			aidDefinitions[i].setTacDenial(defs[i].getTacDenial());
			aidDefinitions[i].setTacOnline(defs[i].getTacOnline());
			aidDefinitions[i].setTacDefault(defs[i].getTacDefault());
			aidDefinitions[i].setOfflineMode(defs[i].getOfflineMode());
			aidDefinitions[i].setServices(createCardServices(defs[i].getService()));
			
			LOG.debug("Adding new fields for " + aidDefinitions[i].getAid());

		}
		return aidDefinitions;		
	}

	/**
	 * Copies each model acquirer into an Acquirer, in order, and writes the acquirers field. The
	 * session number and STAN are seeded from the start values in the acquirer's client dynamic
	 * load. No links are resolved here, which is why this conversion can run first.
	 */
	private Acquirer[] createAcquirers(Terminal terminal, int merchantId, int terminalId) {
		com.pos.client.domain.Acquirer[] xmlAcquirers = terminal.getAcquirer();
		acquirers = new Acquirer[xmlAcquirers.length];
		for (int i = 0; i < acquirers.length; i++) {
			acquirers[i] = new Acquirer();
			acquirers[i].setAcquirerId(xmlAcquirers[i].getAcqId());
			acquirers[i].setAcquirerName(xmlAcquirers[i].getAcqName());
			acquirers[i].setAsyncPayments(xmlAcquirers[i].getAsyncPayments());
			acquirers[i].setAcquirerMerchantId(xmlAcquirers[i].getAcqMerchantId());
			acquirers[i].setAcquirerTerminalId(xmlAcquirers[i].getAcqTerminalId());
			acquirers[i].setAcquirerMerchantAccount(xmlAcquirers[i].getAcqMerchantAccount());
			acquirers[i].setAcquirerPPPId(xmlAcquirers[i].getAcqPPPId());
			acquirers[i].setSessionNumber(xmlAcquirers[i].getClientDynamicLoad().getStartSessionNo());
			acquirers[i].setStan(xmlAcquirers[i].getClientDynamicLoad().getStartStan());
		}
		return acquirers;
	}

	/**
	 * Merchant and terminal ids come from the constructor arguments, which the constructor has
	 * already checked against the model; the other fields come from the model's merchant. Each of
	 * the three limits takes the model value when its has-flag is set and a default otherwise. For
	 * example, a merchant without maxNumberOfTransactions gets 100000, and one without
	 * maxAccumulatedMagAmount gets 100000000.
	 */
	private Merchant createMerchant(Terminal terminal, int merchantId, int terminalId) {
		merchant = new Merchant();
		merchant.setMerchantId(merchantId);
		merchant.setTerminalId(terminalId);
		merchant.setOrganizationNumber(terminal.getMerchant().getOrgNum());
		merchant.setName(terminal.getMerchant().getName());
		merchant.setAddress(terminal.getMerchant().getAddress());
		merchant.setCurrency(terminal.getMerchant().getCurrency());
		if (terminal.getMerchant().hasMaxAccumulatedMagAmount()) {
			merchant.setMaxAccumulatedMagAmount(terminal.getMerchant().getMaxAccumulatedMagAmount());
		}
		else {
			// We should set to very high when not given in the terminal struct
			merchant.setMaxAccumulatedMagAmount(VERY_HIGH_AMOUNT);
		}
		if (terminal.getMerchant().hasMaxNumberOfTransactions()) {
			merchant.setMaxNumberOfTransactions(terminal.getMerchant().getMaxNumberOfTransactions());
		}
		else {
			//Set a very high value when not set in the ppp-struct
			merchant.setMaxNumberOfTransactions(VERY_HIGH_NUMBER);
		}		
		if (terminal.getMerchant().hasMaxNumberOfMagTransactions()) {
			merchant.setMaxNumberOfMagTransactions(terminal.getMerchant().getMaxNumberOfMagTransactions());
		}
		else {
			//Set a very high value when not set in the ppp-struct
			merchant.setMaxNumberOfMagTransactions(VERY_HIGH_NUMBER);
		}		
		
		LOG.debug("Adding new fields for merchant");
		LOG.debug("merchant.getMaxAccumulatedMagAmount() = " + merchant.getMaxAccumulatedMagAmount());
		LOG.debug("merchant.getMaxNumberOfTransactions() = " + merchant.getMaxNumberOfTransactions());
		LOG.debug("merchant.getMaxNumberOfMagTransactions() = " + merchant.getMaxNumberOfMagTransactions());
	
		return merchant;
	}
	
	/**
	 * Returns the first group whose group number equals issGrp, or null when none matches or the
	 * group array is empty.
	 */
	private CardIssuerGrp getIssuerGrp(int issGrp, Terminal terminal) {
		CardIssuerGrp[] groups = terminal.getCardIssuerGrp();
		for(int i=0; i < groups.length; i++) {
			if (groups[i].getIssGrp() == issGrp) {
				return groups[i];
			}
		}
		return null;
	}
	
	/**
	 * Yields the rate's string form only when the model marks it as set, and null otherwise
	 * whatever the getter returns; for example toFee(false, 5) is null and toFee(true, 5) is "5".
	 */
	private static String toFee(boolean set, Object rate) {
		return set ? String.valueOf(rate) : null;
	}

	/**
	 * Builds one CardService per model service; an empty array gives an empty set. Whether two
	 * alike services collapse into one HashSet entry depends on CardService's equals and hashCode.
	 */
	private Set<CardService> createCardServices(Service[] services) {
		Set<CardService> cardServices = new HashSet<CardService>();
		for (int i = 0; i < services.length; i++) {
			CardService cardService = new CardService();
			cardService.setType(services[i].getServiceType());
			cardService.setEnableMode(services[i].getEnableService().getType());
			cardService.setPrintRule(services[i].getPrRule());
			cardService.setOfflinePrintRule(services[i].getPrRuleAlt());
			cardService.setReversalPrintRule(services[i].getRevRule());
			cardService.setOfflineReversalPrintRule(services[i].getRevRuleAlt());
			cardService.setMaxAmount(services[i].getMaxAmount());
			if (services[i].getTerminalCardAgreement() != null) {
				// A rate that is not set stays null, so surcharge is disabled when neither the
				// fixed nor the relative rate is given.
				cardService.setSurchargeFixedFee(toFee(services[i].getTerminalCardAgreement().hasFixedRate(), services[i].getTerminalCardAgreement().getFixedRate()));
				cardService.setSurchargePercentageFee(toFee(services[i].getTerminalCardAgreement().hasRelativeRate(), services[i].getTerminalCardAgreement().getRelativeRate()));
				cardService.setSurchargeMaxFee(toFee(services[i].getTerminalCardAgreement().hasMaximumRate(), services[i].getTerminalCardAgreement().getMaximumRate()));
				cardService.setSurchargeMinFee(toFee(services[i].getTerminalCardAgreement().hasMinimumRate(), services[i].getTerminalCardAgreement().getMinimumRate()));
				// Only the fixed and percentage fees decide this, and the max and min fees alone
				// do not enable surcharge. For example, an agreement with only a maximum rate of
				// 50 sets the max fee to "50" but leaves surcharge disabled, while a relative rate
				// alone enables it.
				if (cardService.getSurchargePercentageFee()==null && cardService.getSurchargeFixedFee()==null) {
					cardService.setSurchargeEnabled(false);
				}
				else {
					cardService.setSurchargeEnabled(true);
				}
			}
			else {
				// Without an agreement none of the four surcharge fee fields is set here, and
				// surcharge is turned off.
				cardService.setSurchargeEnabled(false);
			}
			cardServices.add(cardService);
		}
		return cardServices;
	}
}
