/*
 * Runs the card-extension steps of a payment. It downloads product-restriction and card-extension
 * settings from a server into ExtendedDataStore. For each transaction it finds the presented
 * card's type definition, collects extra IDs and may ask for further vehicle, payment or loyalty
 * cards until no more are expected. Later cards arrive from another thread through addTrack, which
 * hands a Track to readNextCard while it waits on a SynchronousQueue. The resulting
 * CardExtensionData then drives item validation, usage limits, card-combo rules, split payment,
 * the additional-data bytes for online or offline messages, and the check of the server reply in
 * validateServerResponse.
 */
package com.obvoza.pospay.client.cardextensions;

import com.obvoza.pospay.client.cardextensions.data.ExtendedDataStore;
import com.obvoza.pospay.client.cardextensions.exceptions.InvalidCardException;
import com.obvoza.pospay.client.cardextensions.exceptions.InvalidTPLDataException;
import com.obvoza.pospay.client.cardextensions.server.CardComboRule;
import com.obvoza.pospay.client.cardextensions.server.CardCombos;
import com.obvoza.pospay.client.cardextensions.server.CardExtension;
import com.obvoza.pospay.client.cardextensions.server.CardIssuerExtensionSettings;
import com.obvoza.pospay.client.cardextensions.server.CardType;
import com.obvoza.pospay.client.cardextensions.server.ProductRestrictionSettings;
import com.obvoza.pospay.client.cardextensions.server.ServerAccess;
import com.obvoza.pospay.client.cardextensions.server.TypeDefinition;
import com.obvoza.pospay.client.cardextensions.util.AdditionalDataCollector;
import com.obvoza.pospay.client.cardextensions.util.AdditionalDataHelper;
import com.obvoza.pospay.client.cardextensions.util.CardUsageHandler;
import com.obvoza.pospay.client.cardextensions.util.FuelTrackUtil;
import com.obvoza.pospay.client.cardextensions.util.InputDialogIndicatorHandler;
import com.obvoza.pospay.client.cardextensions.util.PurchaseItemValidator;
import com.obvoza.pospay.client.cardextensions.util.SplitPaymentHandler;
import com.obvoza.pospay.client.cardextensions.util.TrackExtractUtil;
import com.obvoza.pospay.client.commons.exceptions.PinPadException;
import com.obvoza.pospay.client.commons.terminal.CardTypeDialog;
import com.obvoza.pospay.client.commons.terminal.Terminal;
import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.core.ResponseProvider;
import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.exceptions.ServiceNotEnabledForCardException;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.data.util.AutomaticCardValidator;
import com.obvoza.pospay.client.data.util.CardUtils;
import com.obvoza.pospay.client.data.util.ChipCardValidator;
import com.obvoza.pospay.client.data.util.ManualCardValidator;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.dialog.Item;
import com.obvoza.pospay.client.dialog.XMLDialogUtils;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.servercommunication.ServerAccessException;
import com.obvoza.pospay.client.util.Utilities;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.SynchronousQueue;

import javax.annotation.PostConstruct;

import no.pospay.common.additionaldata.AdditionalData;
import no.pospay.common.additionaldata.AdditionalDataFormat;
import no.pospay.common.additionaldata.exceptions.AdditionalDataException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Default {@link CardExtensionsHandler} implementation.
 * 
 */
@Component
public class DefaultCardExtensionsHandler implements CardExtensionsHandler {

    /**
     * The logger is looked up by runtime class, so a subclass logs under its own name.
     */
    private final Logger LOG = LoggerFactory.getLogger(this.getClass());
    
    @Autowired
    @Qualifier("CTDServerAccess")
    private ServerAccess serverAccess;
    @Autowired
    private ExtendedDataStore extendedDataStore;
    @Autowired
    private CardExtensionIdentifier cardExtensionIdentifier;
    @Autowired
    private AdditionalDataCollector collector;
    @Autowired
    private FuelTrackUtil fuelTrackUtil;

    /**
     * Read only by init; when true, every startup downloads extensions even if the last download
     * completed. It can be changed only through its setter.
     */
    private boolean forceDownloadOnStartup = false;

    @Autowired
    private AutomaticCardValidator automaticCardValidator;
    @Autowired
    private ManualCardValidator manualCardValidator;

    @Autowired
    private ChipCardValidator chipCardValidator;

    /**
     * Number of invalid card reads in a row that handleExtensions accepts before it rejects. The
     * counter is compared with ==, so with the default 3 the third bad read in a row ends the
     * transaction.
     */
    private int maximumInvalidCardTypeReads = 3;

    @Autowired
    private EventDispatcher eventDispatcher;

    /**
     * The bundle base name is given as a literal string rather than a property placeholder; Spring
     * converts it to a ResourceBundle.
     */
    @Value("ExtensionMessages")
    private ResourceBundle resourceBundle;

    @Autowired
    private CardUsageHandler cardUsageHandler;

    @Autowired
    private AdditionalDataFormat additionalDataFormatter;

    @Autowired
    private AdditionalDataHelper additionalDataHelper;

    @Autowired
    private InputDialogIndicatorHandler inputDialogIndicatorHandler;

    @Autowired
    private CancelController cancelController;

    @Autowired
    private SplitPaymentHandler splitPaymentHandler;

    /**
     * Upper bound on the size of the summarized item list in handlePurchaseItems; a longer summary
     * is rejected before authorization.
     */
    @Value("${extensions.maxNumberOfProductsInAuthorization}")
    private int maxNumberOfProductsInAuthorization;

    @Autowired
    private PurchaseItemValidator purchaseItemValidator;

    @Autowired
    private Terminal terminal;

    @Autowired
    private DataStore dataStore;

    /**
     * Comma-separated response codes, or "*" for any code, for which validateServerResponse checks
     * the allowed product set. Entries are compared case-insensitively and are not trimmed, so a
     * space becomes part of the code.
     */
    @Value("${extensions.validateProductSetOnServerResponse}")
    private String validateProductSetOnServerResponse;

    @Value("${extensions.forceItemSummaryList}")
    private boolean forceItemSummaryList;

    /**
     * When false, handleDeferredTotalAmount returns at once and the request amounts stay
     * untouched.
     */
    @Value("${extensions.deferredTotalAmount.enabled}")
    private boolean deferredTotalAmountEnabled;

    // Queue used as "blocking" mechanism while waiting for card data to be
    // received.
    private SynchronousQueue<Track> trackQueue = new SynchronousQueue<>();

    /**
     * A track registered from outside through setLoyaltyCardTrack. It is kept apart from
     * CardExtensionData and is read only by isLoyaltyTrack.
     */
    private Track loyaltyCardTrack;
    
    @Override
    public void addTrack(final Track track) {
        // SynchronousQueue.add succeeds only while a thread is already blocked in take(), which
        // happens inside readNextCard. With no waiting reader it throws IllegalStateException
        // instead of buffering the track.
        trackQueue.add(track);
    }

    @Override
    public void setLoyaltyCardTrack(final Track track) {
        this.loyaltyCardTrack = track;
    }

    @Override
    public boolean isLoyaltyTrack(final Track track) {
        // Relies on Track.equals, and returns false until a loyalty track has been registered.
        return loyaltyCardTrack != null && loyaltyCardTrack.equals(track);
    }

    public void setServerAccess(final ServerAccess serverAccess) {
        this.serverAccess = serverAccess;
    }

    public void setExtendedDataStore(final ExtendedDataStore extendedDataStore) {
        this.extendedDataStore = extendedDataStore;
    }

    @Deprecated
    public void setResponseProvider(final ResponseProvider responseProvider) {
    }

    @Deprecated
    public void setXmlDialogUtils(final XMLDialogUtils xmlDialogUtils) {
    }

    public void setCardExtensionIdentifier(
            final CardExtensionIdentifier cardExtensionIdentifier) {
        this.cardExtensionIdentifier = cardExtensionIdentifier;
    }

    public void setAdditionalDataCollector(
            final AdditionalDataCollector collector) {
        this.collector = collector;
    }

    /**
     * Has an effect on startup only if set before init runs.
     */
    public void setForceDownloadOnStartup(final boolean forceDownloadOnStartup) {
        this.forceDownloadOnStartup = forceDownloadOnStartup;
    }

    public void setAutomaticCardValidator(
            final AutomaticCardValidator automaticCardValidator) {
        this.automaticCardValidator = automaticCardValidator;
    }

    public void setManualCardValidator(
            final ManualCardValidator manualCardValidator) {
        this.manualCardValidator = manualCardValidator;
    }

    /**
     * A value of 1 rejects on the first invalid read. The counter starts at 1 after a failure and
     * is tested with ==, so values below 1 never trigger the rejection.
     */
    public void setMaximumInvalidCardTypeReads(
            final int maximumInvalidCardTypeReads) {
        this.maximumInvalidCardTypeReads = maximumInvalidCardTypeReads;
    }

    public void setEventDispatcher(final EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    public void setResourceBundle(final ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public void setCardUsageHandler(final CardUsageHandler cardUsageHandler) {
        this.cardUsageHandler = cardUsageHandler;
    }

    public void setAdditionalDataFormatter(
            final AdditionalDataFormat additionalDataFormatter) {
        this.additionalDataFormatter = additionalDataFormatter;
    }

    public void setAdditionalDataHelper(
            final AdditionalDataHelper additionalDataHelper) {
        this.additionalDataHelper = additionalDataHelper;
    }

    public void setInputDialogIndicatorHandler(
            final InputDialogIndicatorHandler inputDialogIndicatorHandler) {
        this.inputDialogIndicatorHandler = inputDialogIndicatorHandler;
    }

    public void setCancelController(final CancelController cancelController) {
        this.cancelController = cancelController;
    }

    public void setSplitPaymentHandler(
            final SplitPaymentHandler splitPaymentHandler) {
        this.splitPaymentHandler = splitPaymentHandler;
    }

    public void setMaxNumberOfProductsInAuthorization(
            final int maxNumberOfProductsInAuthorization) {
        this.maxNumberOfProductsInAuthorization = maxNumberOfProductsInAuthorization;
    }

    public void setPurchaseItemValidator(
            final PurchaseItemValidator purchaseItemValidator) {
        this.purchaseItemValidator = purchaseItemValidator;
    }

    public void setValidateProductSetOnServerResponse(
            final String validateProductSetOnServerResponse) {
        this.validateProductSetOnServerResponse = validateProductSetOnServerResponse;
    }

    public void setForceItemSummaryList(final boolean forceItemSummaryList) {
        this.forceItemSummaryList = forceItemSummaryList;
    }

    public void setDeferredTotalAmountEnabled(final boolean enabled) {
        this.deferredTotalAmountEnabled = enabled;
    }

    /**
     * Runs once after injection, and any download exception propagates out of it, so bean creation
     * fails when the server or store call fails.
     */
    @PostConstruct
    public void init() throws DataAccessException, ServerAccessException {
        // Forced mode skips the incomplete-download check and downloads in every case.
        if (forceDownloadOnStartup) {
            LOG.debug("Forced download of extensions on startup...");
            downloadExtensions();
        } else {
            LOG.debug("Checking for incomplete extension downloads..");
            // download records extensionDownloadInitiated before any server call and
            // extensionDownloadComplete only after all saves. A failure in between therefore shows
            // up here on the next startup, and the download is run again.
            if (extendedDataStore.isIncompleteExtensionDownload()) {
                download();
            } else {
                LOG.debug("No incomplete extension downloads exist");
            }
        }
    }

    /**
     * Copies the four product-restriction tables from the downloaded settings into the store,
     * wrapping each array as a list.
     */
    private void saveProductRestrictions(
            final ProductRestrictionSettings productRestrictionSettings)
            throws DataAccessException {
        LOG.debug("Saving product restrictions");

        extendedDataStore.saveRestrictionTables(Arrays
                .asList(productRestrictionSettings.getRestrictionTables()));
        extendedDataStore.saveProductGroups(Arrays
                .asList(productRestrictionSettings.getProductGroups()));
        extendedDataStore.saveProductRestrictions(Arrays
                .asList(productRestrictionSettings.getProductRestrictions()));
        extendedDataStore.saveGradeRestrictions(Arrays
                .asList(productRestrictionSettings.getGradeRestrictions()));

        LOG.debug("Done saving product restrictions");
    }

    /**
     * Saves the card-extension settings. Type definitions are saved only after the extensions
     * themselves, with one call per extension, and the combo rules are saved last.
     */
    private void saveCardExtensions(
            final CardIssuerExtensionSettings cardExtensionSettings)
            throws DataAccessException {
        LOG.debug("Saving card extensions");

        extendedDataStore.saveInputDialogIndicatorRules(Arrays
                .asList(cardExtensionSettings.getInputDialogIndicatorRules()));
        extendedDataStore.saveInputDialogIndicators(Arrays
                .asList(cardExtensionSettings.getInputDialogIndicators()));
        extendedDataStore.saveRecognitionMethods(Arrays
                .asList(cardExtensionSettings.getRecognitionMethods()));
        extendedDataStore.saveRestrictionDefinitions(Arrays
                .asList(cardExtensionSettings.getRestrictionDefinitions()));
        extendedDataStore.saveCardExtensions(Arrays
                .asList(cardExtensionSettings.getCardExtensions()));

        for (final CardExtension cardExtension : cardExtensionSettings
                .getCardExtensions()) {
            extendedDataStore.saveTypeDefinitions(cardExtension
                    .getTypeDefinitions());
        }

        extendedDataStore.saveCardComboRules(Arrays
                .asList(cardExtensionSettings.getCardComboRules()));

        LOG.debug("Done saving card extensions");
    }

    @Override
    public void download() throws ServerAccessException, DataAccessException {
        LOG.debug("Downloading extensions");

        // The merchant and terminal ids identify this terminal in both server calls.
        final int merchantId = dataStore.getMerchant().getMerchantId();
        final int terminalId = dataStore.getMerchant().getTerminalId();

        // Marked before the server calls, so an interrupted download stays flagged as incomplete
        // for init.
        extendedDataStore.extensionDownloadInitiated();

        // Download extensions from server
        final ProductRestrictionSettings productRestrictionSettings = serverAccess
                .getProductRestrictionSettings(merchantId, terminalId);
        // The card-issuer request takes the product-restriction settings as input, so the two
        // downloads must run in this order. Both finish before deleteAllCardExtensionData runs, so
        // a server error leaves the stored extensions as they were.
        final CardIssuerExtensionSettings cardExtensionSettings = serverAccess
                .getCardIssuerExtensionSettings(productRestrictionSettings,
                        merchantId, terminalId);

        // Delete card extension data
        extendedDataStore.deleteAllCardExtensionData();

        // Store the different settings/data
        saveProductRestrictions(productRestrictionSettings);
        // Saving happens after the old data was deleted. If a save throws, the store holds only
        // part of the new data and the download stays flagged as incomplete.
        saveCardExtensions(cardExtensionSettings);

        // Reached only when every save succeeded.
        extendedDataStore.extensionDownloadComplete();
    }

    @Override
    public void downloadExtensions() throws ServerAccessException,
            DataAccessException {
        // Both interface entry points share the same download steps.
        download();
    }

    /**
     * Returns true for every service other than Purchase, PurchaseWithCashBack, Cash and PreAuth.
     * Callers use true to choose the getTypeDefinition overload that also takes the service. The
     * service must not be null, since equals is called on it.
     */
    private boolean findTypeDefinitonByServiceName(final String service) {
        if (!service.equals("Purchase")
                && !service.equals("PurchaseWithCashBack")
                && !service.equals("Cash")
                && !service.equals("PreAuth")) {
            return true;
        }

        return false;
    }

    /**
     * Chooses the type definition of the card that starts handleExtensions. When extensionData
     * still equals a new CardExtensionData, the card is looked up fresh. Manual entry, or a
     * service outside the four purchase/cash/pre-auth services, uses the lookup that also takes
     * the service, entry mode and online state; otherwise only the track is used. Otherwise a
     * stored payment definition wins, then a fallback read, then a stored loyalty definition. Null
     * means the card has no extension.
     */
    private TypeDefinition getCardTypeDefinition(final String serviceName,
            final boolean isManual, final Track track,
            final CardExtensionData extensionData, final boolean isOnline)
            throws TransactionException {
        final CardExtensionData empty = new CardExtensionData();
        if (extensionData.equals(empty)) {
            if (isManual || findTypeDefinitonByServiceName(serviceName)) {
                return cardExtensionIdentifier.getTypeDefinition(serviceName,
                        null, track, isManual, isOnline);
            } else {
                return cardExtensionIdentifier.getTypeDefinition(null, track);
            }
        }

        // Have secondary card
        if (extensionData.getPaymentCardTypeDefinition() != null) {
            return extensionData.getPaymentCardTypeDefinition();
        }
        // Fallback data triggers a fresh track-only lookup, even if a loyalty definition was
        // stored.
        if (extensionData.isFallback()) {
            return cardExtensionIdentifier.getTypeDefinition(null, track);
        }
        if (extensionData.getLoyaltyCardTypeDefinition() != null) {
            return extensionData.getLoyaltyCardTypeDefinition();
        }

        return null;
    }

    private TypeDefinition getSecondaryCardTypeDefinition(
            final String service,
            final TypeDefinition primaryCardTypeDefinition,
            final CardType expectedCardType,
            final Track secondaryCardTrackData, final boolean isOnline)
            throws InvalidCardException, TransactionException {

        LOG.debug("Getting secondary card type definition");

        TypeDefinition secondaryCardTypeDefinition = null;

        // Only a PAYMENT card expected for one of the other services is looked up with the
        // service, and entry mode is fixed to non-manual. All other cases use the track alone.
        if (expectedCardType == CardType.PAYMENT
                && findTypeDefinitonByServiceName(service)) {
            secondaryCardTypeDefinition = cardExtensionIdentifier
                    .getTypeDefinition(service, null, secondaryCardTrackData,
                            false, isOnline);
        } else {
            secondaryCardTypeDefinition = cardExtensionIdentifier
                    .getTypeDefinition(null, secondaryCardTrackData);
        }

        // An unrecognised second card returns null, and handleExtensions decides whether that is
        // acceptable.
        if (secondaryCardTypeDefinition == null) {
            return null;
        }

        // When the primary definition names a linked card, the second card's definition must equal
        // it. Otherwise InvalidCardException is thrown, which handleExtensions counts as an
        // invalid read and retries.
        if (primaryCardTypeDefinition.getLinkedCard() != null) {
            LOG.debug("Primary card " + primaryCardTypeDefinition
                    + " specifies link to "
                    + primaryCardTypeDefinition.getLinkedCard());
            if (!primaryCardTypeDefinition.getLinkedCard().equals(
                    secondaryCardTypeDefinition)) {
                throw new InvalidCardException("Secondary card "
                        + secondaryCardTypeDefinition
                        + " is not linked to "
                        + primaryCardTypeDefinition);
            }
        }

        return secondaryCardTypeDefinition;
    }

    /**
     * Runs on the second card before that card is stored, so extensionData still describes only
     * the earlier cards. Customer ids are compared only if an earlier payment or vehicle card was
     * stored and the second card's definition requires a match.
     */
    private void compareCardData(final TypeDefinition typeDefinition,
            final CardExtensionData extensionData, final Track track)
            throws InvalidCardException {
        LOG.debug("Comparing card data");

        // Compare CustomerID's (if not a loyale card)
        if (extensionData.getPaymentCardTypeDefinition() == null
                && extensionData.getVehicleCardTypeDefinition() == null) {
            LOG.debug("Not comparing customer Ids");
        } else if (typeDefinition.isCustomerIdMatchRequired()) {
            LOG.debug("Comparing customer Ids");
            String secondaryCardCustomerId = null;
            try {
                // A TPL extraction error is swallowed and leaves the id null, which the check
                // below treats as a mismatch.
                secondaryCardCustomerId = TrackExtractUtil.extractTPLData(
                        typeDefinition.getCustomerIdTPL(), track);
            } catch (final InvalidTPLDataException ex) {
            }
            // Also fails when no customer id was collected from the earlier card, because the
            // extracted value must equal the stored one exactly.
            if (secondaryCardCustomerId == null
                    || !secondaryCardCustomerId.equals(extensionData
                            .getCustomerId())) {
                throw new InvalidCardException("Customer Id mismatch. "
                        + "PrimaryCard Customer Id ["
                        + extensionData.getCustomerId()
                        + "]," + "SecondaryCard CustomerId ["
                        + secondaryCardCustomerId + "]");
            }
            LOG.debug("Customer Ids match");
        } else {
            LOG.debug("No comparision between CustomerIds required");
        }
    }

    /**
     * Items are fetched only when the card data asks for the list from the ECR. An already stored
     * list is reused, so a second pass over the same extensionData does not fetch again.
     */
    private void handlePurchaseItems(final CardExtensionData extensionData,
            final boolean isOnline) throws TransactionException {

        if (extensionData.retrieveItemListFromECR()) {
            List<? extends Item> items = extensionData.getItems();
            if (items == null) {
                LOG.debug("Obtaining item list");
                items = collector.getPurchaseItems();
            } else {
                LOG.debug("Item list already obtained");
            }

            // Each present definition validates the same unvalidated list, and each result
            // replaces the stored items. With several cards, the kept list is the result for the
            // last present definition in the order payment, vehicle, loyalty.
            if (extensionData.isItemValidationRequired()) {
                LOG.info("Validating item list");
                final TypeDefinition paymentCardTypeDefinition = extensionData
                        .getPaymentCardTypeDefinition();
                final TypeDefinition vehicleCardTypeDefinition = extensionData
                        .getVehicleCardTypeDefinition();
                final TypeDefinition loyaltyCardTypeDefinition = extensionData
                        .getLoyaltyCardTypeDefinition();

                if (paymentCardTypeDefinition != null) {
                    final Track paymentCardTrack = extensionData
                            .getPaymentCardTrack();
                    final List<? extends Item> validatedList = purchaseItemValidator
                            .validate(extensionData, paymentCardTypeDefinition, paymentCardTrack, items, isOnline);
                    extensionData.setItems(validatedList);
                }
                if (vehicleCardTypeDefinition != null) {
                    final Track vehicleCardTrack = extensionData
                            .getVehicleCardTrack();
                    final List<? extends Item> validatedList = purchaseItemValidator
                            .validate(extensionData, vehicleCardTypeDefinition, vehicleCardTrack, items, isOnline);
                    extensionData.setItems(validatedList);
                }
                if (loyaltyCardTypeDefinition != null) {
                    final Track loyaltyCardTrack = extensionData
                            .getLoyaltyCardTrack();
                    final List<? extends Item> validatedList = purchaseItemValidator
                            .validate(extensionData, loyaltyCardTypeDefinition, loyaltyCardTrack, items, isOnline);
                    extensionData.setItems(validatedList);
                }
                LOG.info("item list validated");
            } else {
                LOG.info("Item validation NOT required for this card type");
                // Stores the list as fetched. When validation is required but no definition is
                // present, nothing is stored here, and handleExtensions fetches items again later.
                extensionData.setItems(items);
            }

            // The limit is checked on the summary of the unvalidated list. Example: with
            // maxNumberOfProductsInAuthorization at 5, a list that summarizes to 6 entries is
            // rejected with code 1537, while 10 items that summarize to 4 entries pass.
            if (extensionData.isSummaryListRequired() && items != null
                    && items.size() > 0) {
                final List summarized = additionalDataHelper
                        .getSummarizedList(items);
                if (summarized.size() > maxNumberOfProductsInAuthorization) {
                    throw new TransactionRejectedException(1537,
                            "Too many purchase items for addtional data in auth message");
                }
            }
        } else {
            LOG.info("Item handling not required for this card type");
        }
        LOG.info("Purchase items handled");
    }

    /**
     * Parses a YYMM expiry with Utilities.getDate_YYMM. A parse failure becomes a rejection with
     * code 1525 rather than an expired result.
     */
    private boolean isCardExpired(final String expDate)
            throws TransactionException {

        Date date = null;
        try {
            date = Utilities.getDate_YYMM(expDate);
        } catch (final ParseException e) {
            throw new TransactionRejectedException(
                    1525,
                    "Expiration date invalid");
        }
        // The current month and year are read before cal is reused for the expiry date.
        final Calendar cal = Calendar.getInstance();
        final int thisMonth = cal.get(Calendar.MONTH);
        final int thisYear = cal.get(Calendar.YEAR);
        cal.setTime(date);
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so the card stays valid through its expiry month. Example:
        // in March (thisMonth 2), a card expiring February of the same year (month 1) gives 2 <= 2
        // and is expired, while one expiring March (month 2) gives 3 <= 2 and is valid. Years
        // after 2050 also count as expired.
        if (year > 2050 || year < thisYear
                || (year == thisYear && month + 1 <= thisMonth)) {
            return true;
        }
        return false;
    }

    /**
     * Applies one card's type definition to extensionData and returns the type of card to read
     * next, or null when none is needed. The card is stored in the slot for its type and checked
     * for control digit and expiry. Extra IDs are collected, reject flags are applied, and the
     * next card type is derived.
     */
    private CardType handleCardTypeDefinition(final String service,
            final TypeDefinition typeDefinition, final Track track,
            final CardExtensionData extensionData, final boolean isOnline)
            throws InvalidCardException, TransactionException {

        CardType expectedTypeOfNextCard = null;

        if (typeDefinition.getCardType() == CardType.PAYMENT) {
            extensionData.setPaymentCardTypeDefinition(typeDefinition);
            extensionData.setPaymentCardTrack(track);
            LOG.info("Handling: Payment card");
        } else if (typeDefinition.getCardType() == CardType.VEHICLE) {
            extensionData.setVehicleCardTypeDefinition(typeDefinition);
            extensionData.setVehicleCardTrack(track);
            LOG.info("Handling: Vehicle card");
        } else if (typeDefinition.getCardType() == CardType.LOYALTY) {
            // LOYALTY_CARD_READ fires only when no loyalty definition was stored yet, so handling
            // the same loyalty card again on a retry pass does not fire it twice.
            if (extensionData.getLoyaltyCardTypeDefinition() == null) {
                eventDispatcher.fireEvent(Events.LOYALTY_CARD_READ);
            }
            extensionData.setLoyaltyCardTypeDefinition(typeDefinition);
            extensionData.setLoyaltyCardTrack(track);
            Transaction trx = null;
            // Marks the stored transaction as using a loyalty card. A DataAccessException is only
            // logged, and the card is still accepted.
            try {
                trx = dataStore.getTransaction();
                trx.setloyaltyCardUsed(true);
                dataStore.save(trx);
            } catch (final DataAccessException e) {
                LOG.warn("Could not decide if loyalty card was used");
                e.printStackTrace();
            }
            LOG.info("Handling: Loyalty card");
        } else {
            LOG.warn("Unexpected Card Type " + typeDefinition.getCardType());
            throw new InvalidCardException("Unexpected Card Type ["
                    + typeDefinition.getCardType() + "]");
        }

        // Check ctrl digit
        if (typeDefinition.isCtrlDigitRule()) {
            // The extension rule replaces the default Luhn check, and masked PANs pass unchecked.
            // getCtrlDigitPos1 is one-based; for example, 16 becomes index 15 for
            // CardUtils.validCCNumber.
            LOG.debug("Luhn check overridden by extension, checking..");
            if (track.getPan().contains("*")) {
                LOG.debug("Skipping Luhn check as PAN is masked. PAN: "
                        + track.getPan());
            } else if (!CardUtils.validCCNumber(track.getPan(),
                    typeDefinition.getCtrlDigitPos1().intValue() - 1)) {
                throw new TransactionRejectedException(
                        1525,
                        "Invalid control digit");
            }
        }

        // Check expire date
        if (typeDefinition.getExpireRule() > 0) {
            // Runs only for a positive expireRule. The date is cut from the raw track data using
            // the issuer's PAN position and the definition's length and position.
            LOG.debug("Expire date rules overridden by extension, cheking..");

            final String expDate = CardUtils.getExpireDate(
                    track.getTrackData(), track.getCardIssuer()
                            .getPanPosition1(), typeDefinition.getExpireRule(),
                    typeDefinition.getExpireLen(),
                    typeDefinition.getExpirePos1());

            if (isCardExpired(expDate)) {
                throw new TransactionRejectedException(
                        1514, "Card date has expired");
            }

            // Stored on the track only after the expiry check passes, so later steps use the date
            // taken by the extension rule.
            track.setExpireDate(expDate);
        }

        // Each ID is collected only while extensionData lacks it. A value gathered for the first
        // card is therefore reused for the second card and on retry passes, and the user is not
        // asked twice.
        if (typeDefinition.isCustomerIdNeeded()) {
            LOG.debug("Customer Id is needed");
            if (extensionData.getCustomerId() == null) {
                LOG.debug("Getting Customer Id");
                extensionData.setCustomerId(collector.getCustomerId(
                        typeDefinition, track));
            } else {
                LOG.debug("Already have Customer Id");
            }
        }
        if (typeDefinition.isVehicleIdNeeded()) {
            LOG.debug("Vehicle Id is needed");
            if (extensionData.getVehicleId() == null) {
                LOG.debug("Getting Vehicle Id");
                extensionData.setVehicleId(collector.getVehicleId(
                        typeDefinition, track));
                // Entry mode is MANUAL when a manual input source is configured, and CARD when the
                // id comes from a TPL on the track. Otherwise it is left as it was.
                if (typeDefinition.getVehicleIdInputSource() != null) {
                    extensionData.setVehicleIdEntryMode("MANUAL");
                } else if (typeDefinition.getVehicleIdTPL() != null) {
                    extensionData.setVehicleIdEntryMode("CARD");
                }
            } else {
                LOG.debug("Already have Vehicle Id");
            }
        }
        if (typeDefinition.isDriverNumberNeeded()) {
            LOG.debug("Driver Number is needed");
            if (extensionData.getDriverNumber() == null) {
                LOG.debug("Getting Driver Number");
                extensionData.setDriverNumber(collector.getDriverNumber(
                        typeDefinition, track));
            } else {
                LOG.debug("Already have Driver Number");
            }
        }
        if (typeDefinition.isMileageNeeded()) {
            LOG.debug("Mileage is needed");
            if (extensionData.getMileage() == null) {
                LOG.debug("Getting Mileage");
                extensionData.setMileage(collector.getMileage(typeDefinition,
                        track));
            } else {
                LOG.debug("Already have Mileage");
            }
        }

        // The reject flags are checked after the ID prompts above, so those prompts still run for
        // a card that is then rejected. Code 3006 applies always; code 1516 applies only when
        // offline.
        if (typeDefinition.getForceRejectCard()) {
            LOG.debug("Card not allowed!");
            throw new TransactionRejectedException(
                    3006, "Card is rejected by extensions");
        }

        if (typeDefinition.getForceRejectOffline() && !isOnline) {
            LOG.debug("Card not allowed offline!");
            throw new TransactionRejectedException(
                    1516,
                    "Card is rejected by extensions");
        }

        if (typeDefinition.isRestrictionCodeInputRequired()) {
            LOG.debug("Manual restriction code input is needed");
            if (extensionData.getManualRestrictionCode() == null) {
                LOG.debug("Getting Manual restriction code");
                extensionData.setManualRestrictionCode(collector
                        .getRestrictionCode(typeDefinition, track));
            } else {
                LOG.debug("Already have Manual restriction code");
            }
        }
        // Check if Ecr indicator says user should present next card
        if (typeDefinition.getInputDialogIndicatorRule() != null) {
            // When an input dialog indicator rule is present, it decides the next card type. A
            // null result falls through to the rules below.
            expectedTypeOfNextCard = inputDialogIndicatorHandler
                    .handle(typeDefinition.getInputDialogIndicatorRule(),
                            track, extensionData);
        }

        // Otherwise derive the next card from the type definition and service
        if (expectedTypeOfNextCard == null) {
            // The first matching rule wins. Example: a Purchase started with a loyalty card has
            // just stored the loyalty track, has no payment track and asks for PAYMENT. A Cash
            // request whose loyalty track is stored asks for nothing more, unless its definition
            // requires a vehicle or payment card.
            if (typeDefinition.isVehicleCardRequired()
                    && extensionData.getVehicleCardTrack() == null) {
                expectedTypeOfNextCard = CardType.VEHICLE;
            } else if (typeDefinition.isPaymentCardRequired()
                    && extensionData.getPaymentCardTrack() == null) {
                expectedTypeOfNextCard = CardType.PAYMENT;
            } else if (service.equals("Cash")
                    && extensionData.getLoyaltyCardTrack() == null) {
                expectedTypeOfNextCard = CardType.LOYALTY;
            } else if (!service.equals("Cash")
                    && extensionData.getLoyaltyCardTrack() != null
                    && extensionData.getPaymentCardTrack() == null) {
                expectedTypeOfNextCard = CardType.PAYMENT;
            }
        }
        LOG.info("Expected type of next card:" + expectedTypeOfNextCard);

        return expectedTypeOfNextCard;
    }

    /**
     * Prompts the terminal for the expected card, blocks until addTrack delivers one, and routes
     * it to the matching validator.
     */
    private Track readNextCard(final String service,
            final CardType expectedCardType, final boolean isOnline,
            final int numTries, final Track currentTrack,
            final CardType currentType) throws InvalidCardException,
            TransactionException, PinPadException {

        Track track = new Track();
        Track cardData = null;

        LOG.debug("reading card type " + expectedCardType);

        try {
            // Types without a specific dialog keep the INSERT_CARD prompt.
            CardTypeDialog cardTypeDialog = CardTypeDialog.INSERT_CARD;
            switch (expectedCardType) {
            case PAYMENT:
                cardTypeDialog = CardTypeDialog.INSERT_CARD;
                break;
            case VEHICLE:
                cardTypeDialog = CardTypeDialog.INSERT_VEHICLE_CARD;
                break;
            case DRIVERS:
                cardTypeDialog = CardTypeDialog.INSERT_DRIVER_CARD;
                break;
            case LOYALTY:
                cardTypeDialog = CardTypeDialog.INSERT_LOYALTY_CARD;
                break;
            default:
                break;
            }

            eventDispatcher.fireEvent(Events.WAIT_2ND_CARD);

            // The current track's country code goes with the prompt, except when the current card
            // is a loyalty card, where null is passed.
            if (currentType == CardType.LOYALTY) {
                terminal.setCardTypeDialog(cardTypeDialog, null);
            } else {
                terminal.setCardTypeDialog(cardTypeDialog,
                        fuelTrackUtil.findCountryCode(currentTrack));
            }

            LOG.debug("Waiting for card data to be received");
            // Blocks with no timeout until another thread calls addTrack. An interrupt lands in
            // the generic catch below and becomes InvalidCardException.
            cardData = trackQueue.take();
            LOG.debug("Received " + cardData.toString());

            // Checked after the wait, so a track delivered after a cancel is discarded and the
            // request ends.
            if (cancelController.isCancelled()) {
                throw new CancelledRequestException("Cancelled");
            }

            // Skip Luhn check and validation if PAN is stripped
            if (cardData.getPan().contains("*")) {
                // A masked PAN is returned as received, without any validator.
                LOG.debug("Skipping track validation as PAN is masked. PAN: "
                        + cardData.getPan());
                track = cardData;
            }
            // Chip cards are recognised by their AID
            else if (cardData.getAid() != null) {
                // Reads with an AID go to the chip validator. Reads without raw track data are
                // treated as a manually entered PAN, with the fourth argument false. All others go
                // through the automatic validator with the single track.
                track = chipCardValidator.validate(cardData, service, isOnline);
            } else {
                if (cardData.getTrackData() == null) {
                    track = manualCardValidator.validate(cardData.getPan(),
                            service, isOnline, false);
                } else {
                    track = automaticCardValidator.validate(service, isOnline,
                            new Track[] { cardData });
                }
            }
        } 
        // Rethrow any transactionexceptions
        catch (final TransactionException e) {
            // Transaction errors from the validators pass through unchanged instead of being
            // wrapped as invalid reads.
            throw e;
        }
        // Specific handling to spot errors on chip cards,
        catch (final ServiceNotEnabledForCardException e) {
            // For a chip card, the service error becomes a rejection with code 1515 instead of the
            // InvalidCardException used for other read failures.
            if (cardData != null && cardData.getAid() != null) {
                throw new TransactionRejectedException(
                        1515,
                        "Service not enabled for card");
            }
            throw new InvalidCardException("Unable to extract track data", e);

        } catch(final Exception e) {
            // Every remaining failure, including an interrupted wait, becomes
            // InvalidCardException, which handleExtensions counts toward
            // maximumInvalidCardTypeReads.
            throw new InvalidCardException("Unable to extract track data", e);

        }
        LOG.debug("Returns track");
        return track;
    }

    /**
     * Checks a loyalty card against the payment card only when both definitions exist. Rules are
     * keyed by the issuer ids of the two stored tracks and the BONUS_PAYMENT_COMBO kind.
     */
    private void validateCardCombo(final CardExtensionData extensionData)
            throws TransactionException {

        try {
            if (extensionData.getPaymentCardTypeDefinition() == null
                    || extensionData.getLoyaltyCardTypeDefinition() == null) {
                return; // Skip rest;
            }

            final int loyaltyCardDefId = extensionData.getLoyaltyCardTrack()
                    .getCardIssuer().getIssuerId();
            final int paymentCardDefId = extensionData.getPaymentCardTrack()
                    .getCardIssuer().getIssuerId();

            LOG.debug("Validating loyalt card (" + loyaltyCardDefId
                    + ") with payment card " + "(" + paymentCardDefId
                    + ") combo");

            CardComboRule rule = extendedDataStore.getCardCombo(
                    loyaltyCardDefId, paymentCardDefId,
                    CardCombos.BONUS_PAYMENT_COMBO);

            // Example: loyalty issuer 7 with payment issuer 12 and no (7, 12) rule falls back to
            // the (7, -1) rule. If that is missing too, the pair is allowed, and only a rule with
            // isAllowed false rejects with code 1531.
            if (rule == null) {
                LOG.debug("Validating loyalt card (" + loyaltyCardDefId
                        + ") with default card (-1) combo");
                rule = extendedDataStore.getCardCombo(loyaltyCardDefId, -1,
                        CardCombos.BONUS_PAYMENT_COMBO);
            }

            // Allowed by default
            if (rule != null && rule.getIsAllowed() == false) {
                throw new TransactionRejectedException(
                        1531, "Invalid card combo");
            }
            LOG.info("Card combo validated");
        } catch (final DataAccessException e) {
            // Store errors fail the transaction instead of rejecting it.
            throw new TransactionFailedException(
                    "failure validating card combo", e);
        }
    }

    /**
     * Split payment is handled only for Purchase, PurchaseWithCashBack, Cash and PreAuth; every
     * other service skips it.
     */
    private void validateSplitPayment(final ServerRequest serverRequest,
            final CardExtensionData extensionData)
            throws TransactionException {

        final String serviceName = serverRequest.getServiceName();

        if (serviceName.equals("Purchase")
                || serviceName
                        .equals("PurchaseWithCashBack")
                || serviceName.equals("Cash")
                || serviceName.equals("PreAuth")) {
            splitPaymentHandler.handle(serverRequest, extensionData);
        }
    }

    /**
     * Checks usage limits for each stored card's PAN against that card's definition; Balance
     * requests are not checked. updateCardUsage performs the matching update calls.
     */
    private void validateCardUsage(final String service,
            final CardExtensionData extensionData, final boolean isOnline)
            throws TransactionException {

        if (service.equals("Balance")) {
            return; // Skipping for balance
        }

        TypeDefinition typeDefinition = extensionData
                .getPaymentCardTypeDefinition();

        if (typeDefinition != null) {
            final Track track = extensionData.getPaymentCardTrack();
            cardUsageHandler.validate(track.getPan(), typeDefinition, isOnline);
        }

        typeDefinition = extensionData.getVehicleCardTypeDefinition();

        if (typeDefinition != null) {
            final Track track = extensionData.getVehicleCardTrack();
            cardUsageHandler.validate(track.getPan(), typeDefinition, isOnline);
        }

        typeDefinition = extensionData.getLoyaltyCardTypeDefinition();

        if (typeDefinition != null) {
            final Track track = extensionData.getLoyaltyCardTrack();
            cardUsageHandler.validate(track.getPan(), typeDefinition, isOnline);
        }
    }

    /**
     * Runs at most once per extensionData. The retrieved flag is set at the end, so the second
     * call from handleExtensions returns early once the first one succeeded.
     */
    private void handleDeferredTotalAmount(final ServerRequest serverRequest,
            final CardExtensionData extensionData) throws TransactionException {

        if (!deferredTotalAmountEnabled) {
            return;
        }

        if (extensionData.isDeferredTotalAmountRetrieved()) {
            return;
        }
        LOG.info("Retrieving deferred total amount");

        // Takes the amount of type 0 as the current total and asks the collector for the new total
        // as a decimal string. parseInt throws NumberFormatException on anything non-numeric, and
        // the flag then stays unset.
        final int totalAmount = serverRequest.getAmountByType(
                serverRequest.getAmounts(), 0);
        final int newAmount = Integer.parseInt(collector
                .getDeferredTotalAmount(extensionData));

        final int oldAmount = totalAmount;

        // When the totals differ, the whole amount set is replaced by one type-0 amount, so other
        // amount types in the request are dropped. Example: a total of 10000 and a collected
        // "12000" leave only Amount(12000, 0).
        if (oldAmount != newAmount) {
            LOG.info("Total amount changed to " + newAmount + " from "
                    + oldAmount);
            final Set<Amount> amounts = new HashSet<Amount>();
            amounts.add(new Amount(newAmount, 0));
            serverRequest.setAmounts(amounts);
        } else {
            LOG.info("No change to total amount");
        }

        extensionData.setDeferredTotalAmountRetrieved(true);
    }

    /**
     * Records usage for each stored card, like validateCardUsage does for checks. Here Balance,
     * PreAuth and PreAuthAdjust are skipped, while validateCardUsage skips only Balance.
     */
    @Override
    public void updateCardUsage(final String service,
            final CardExtensionData extensionData, final boolean isOnline)
            throws TransactionException {
        if (service.equals("Balance")
                || service.equals("PreAuth")
                || service.equals("PreAuthAdjust")) {
            return; // Skipping for balance, preauth and preauth adjust
        }

        TypeDefinition typeDefinition = extensionData
                .getPaymentCardTypeDefinition();

        if (typeDefinition != null) {
            final Track track = extensionData.getPaymentCardTrack();
            cardUsageHandler.update(track.getPan(), typeDefinition, isOnline);
        }

        typeDefinition = extensionData.getVehicleCardTypeDefinition();

        if (typeDefinition != null) {
            final Track track = extensionData.getVehicleCardTrack();
            cardUsageHandler.update(track.getPan(), typeDefinition, isOnline);
        }

        typeDefinition = extensionData.getLoyaltyCardTypeDefinition();

        if (typeDefinition != null) {
            final Track track = extensionData.getLoyaltyCardTrack();
            cardUsageHandler.update(track.getPan(), typeDefinition, isOnline);
        }
    }

    /**
     * Any failure while building or formatting the auth data, checked or unchecked, is turned into
     * TransactionRejectedException.
     */
    @Override
    public byte[] buildOnlineAdditionalData(
            final ServerRequest serverRequest,
            final CardExtensionData extensionData) throws TransactionException {

        try {
            final AdditionalData authAddData = additionalDataHelper
                    .getAuthData(serverRequest, extensionData);

            LOG.debug("Building online additional data (p48): "
                    + authAddData.toString());

            return additionalDataFormatter.format(authAddData);
        } catch (final Exception e) {
            throw new TransactionRejectedException(
                    "Could not build online additional data", e);
        }
    }

    @Override
    public byte[] buildOfflineAdditionalData(
            final ServerRequest serverRequest,
            final CardExtensionData extensionData) throws TransactionException {

        try {
            LOG.debug("Building offline additional data");
            AdditionalData addData;
            // Cash requests carry loyalty data built from the request; all other services carry
            // PPP data built from extensionData alone.
            if (serverRequest.getServiceName().equals(
                    "Cash")) {
                addData = additionalDataHelper.getLoyaltyData(serverRequest,
                        extensionData);
            } else {
                addData = additionalDataHelper.getPPPData(extensionData);
            }

            final byte[] result = additionalDataFormatter.format(addData);

            return result;
        } catch (final Exception e) {
            throw new TransactionRejectedException(
                    "Could not build offline additional data", e);
        }
    }

    /**
     * Nothing is checked when the response code or string is missing or blank, or when the payload
     * parses to null. Otherwise the allowed products are validated if the response code is listed
     * in validateProductSetOnServerResponse. For example, with "00,10" code "10" triggers
     * validation and "05" does not, while "*" matches every code.
     */
    @Override
    public void validateServerResponse(final String service,
            final String responseCode, final String responseString,
            final CardExtensionData extensionData)
            throws TransactionException, DecoderException {

        try {
            LOG.debug("Validating additional data from server");

            if (responseCode == null || responseString == null
                    || responseString.trim().length() == 0) {
                return; // No data returned
            }

            // The hex string is upper-cased before decoding. Invalid hex raises DecoderException,
            // which is declared rather than caught.
            final AdditionalData addData = additionalDataFormatter
                    .parse(Hex.decodeHex(responseString.toUpperCase()
                            .toCharArray()));

            // If no Add Data, we're done
            if (addData == null) {
                return;
            }

            final String[] responseCodes = validateProductSetOnServerResponse
                    .split(",");

            for (final String code : responseCodes) {
                // If responseCode == given response code, do the validation
                if (code.equalsIgnoreCase(responseCode) || code.equals("*")) {
                    // Only the first matching entry triggers validation, and the method returns
                    // right after it.
                    purchaseItemValidator.validate(extensionData,
                            addData.getProductsAllowed());
                    return;
                }
            }

        } catch (final AdditionalDataException e) {
            throw new TransactionRejectedException(
                    "Could not build offline additional data", e);
        }
    }

    /**
     * Returns null for a null string or for a payload that does not parse as additional data.
     * Badly formed hex still throws DecoderException.
     */
    @Override
    public AdditionalData getAdditionalDataObject(final String addDataStr)
            throws DecoderException {

        AdditionalData addData = null;
        if (addDataStr != null) {
            try {
                addData = additionalDataFormatter.parse(Hex
                        .decodeHex(addDataStr.toUpperCase().toCharArray()));
            } catch (final AdditionalDataException e) {
                addData = null;
            }
        }
        return addData;
    }

    /**
     * Starts from a new CardExtensionData. A PinPadException from the full overload is logged, and
     * the data gathered up to that point is returned.
     */
    @Override
    public CardExtensionData handleExtensions(
            final ServerRequest serverRequest, final boolean isOnline)
            throws TransactionException {

        CardExtensionData extensionData = new CardExtensionData();

        try {
            handleExtensions(serverRequest, extensionData, isOnline);
        } catch (final PinPadException e) {
            LOG.warn("Fallback caught, should not happen in this scenario. Returns extensionData as is.");
        }

        return extensionData;
    }

    /**
     * Main per-transaction flow; the caller's extensionData is filled in place. If it already
     * holds results, getCardTypeDefinition uses them to pick the starting definition. Steps in
     * order: find the first card's definition, loop over further cards until none is expected, run
     * the deferred total, item, usage and combo steps, set a default payment card, handle split
     * payment, and finally force online.
     */
    @Override
    public void handleExtensions(
            final ServerRequest serverRequest,
            final CardExtensionData extensionData,
            final boolean isOnline) throws TransactionException,
        PinPadException {

        if (extensionData == null) {
            throw new NullPointerException("extensionData is null");
        }

        final String serviceName = serverRequest.getServiceName();
        // track starts as the request's card and is replaced by each accepted second card.
        Track track = serverRequest.getTrackData();

        // Entry mode 0 counts as manual entry, and manual entry always forces the transaction
        // online.
        final boolean isManual = (serverRequest.getEntryMode() == 0) ? true : false;
        boolean forceOnline = false;
        if (isManual) {
            forceOnline = true;
        }
        TypeDefinition typeDefinition = getCardTypeDefinition(
                serviceName, isManual, track, extensionData, isOnline);

        if (typeDefinition != null) {
            if (typeDefinition.getCardType() == CardType.PAYMENT) {
                terminal.markAsPaymentCard(fuelTrackUtil
                        .findCountryCode(track));
            }

            // A card with forceRejectOffline forces online here, in addition to the offline
            // rejection in handleCardTypeDefinition.
            if (typeDefinition.getForceRejectOffline()) {
                forceOnline = true;
            }
        }

        // Prechecking of cash withdrawal
        if (serviceName.equals("Cash")
                && (typeDefinition == null || typeDefinition.getCardType() != CardType.LOYALTY)) {
            // Cash needs a loyalty card as its first card. An unrecognised card, or a card of any
            // other type, is rejected with code 1530 before anything is collected.
            throw new TransactionRejectedException(
                    1530,
                    "Invalid card, expected a loyalty card");
        }

        if (typeDefinition != null) {
            LOG.debug("Handling typedefinition");

            // Flags as "true" when the unrecognised second card has no card extension
            boolean isChipCard = false;
            // Set when no further card needs to be read
            boolean complete = false;

            // Allows for retries at invalid card type reads (for example if
            // the tracks did not belong together)
            int invalidCardTypeReads = 0;

            // Each pass handles the current card. When another card is expected, it is read,
            // checked against the expected type and the primary's link, and becomes the current
            // card for the next pass. An InvalidCardException repeats the pass with the same
            // current card, so only the read is retried and already stored IDs are not asked for
            // again.
            do {
                try {
                    final CardType expectedCardType = handleCardTypeDefinition(
                            serviceName, typeDefinition, track, extensionData,
                            isOnline);

                    if (expectedCardType != null) {
                        LOG.debug("extensionData.isFallback:"
                                + extensionData.isFallback());
                        // Reading a second card is refused when the current data comes from a
                        // fallback read.
                        if (extensionData.isFallback()) {
                            throw new TransactionFailedException(
                                    "Fallback not supported for loyalty/driver cards");
                        }

                        // Blocks until the next card arrives; the prompt depends on the expected
                        // type and on the current card's type.
                        final Track secondCardTrack = readNextCard(
                                serviceName, expectedCardType, isOnline,
                                invalidCardTypeReads, track,
                                typeDefinition.getCardType());
                        final TypeDefinition secondCardTypeDef = getSecondaryCardTypeDefinition(
                                serviceName, typeDefinition, expectedCardType,
                                secondCardTrack, isOnline);

                        if (secondCardTypeDef != null) {
                            // The recognised type must match the type that was requested; a
                            // mismatch counts as an invalid read.
                            if (secondCardTypeDef.getCardType() != expectedCardType) {
                                throw new InvalidCardException(
                                        "Expected Card Type ["
                                                + expectedCardType + "], read ["
                                                + secondCardTypeDef.getCardType()
                                                + "]");
                            }

                            compareCardData(secondCardTypeDef, extensionData,
                                    secondCardTrack);
                            if (secondCardTypeDef.getCardType() == CardType.PAYMENT) {
                                terminal.markAsPaymentCard(fuelTrackUtil
                                        .findCountryCode(secondCardTrack));
                            }
                            if (secondCardTypeDef.getForceRejectOffline()) {
                                forceOnline = true;
                            }

                            // The second card becomes the card handled on the next pass, which
                            // stores it, runs its checks and may ask for yet another card.
                            typeDefinition = secondCardTypeDef;
                            track = secondCardTrack;

                            extensionData.setSecondCardSwiped(true);
                            // Reset so the limit applies to failures in a row for each requested
                            // card.
                            invalidCardTypeReads = 0;
                        } else {
                            // An unrecognised card is accepted only as a plain payment card after
                            // a loyalty card was read. It ends the loop without passing through
                            // handleCardTypeDefinition.
                            if (extensionData.getLoyaltyCardTrack() != null
                                    && expectedCardType == CardType.PAYMENT) {
                                LOG.debug("Non-extended payment card, most likely a payment card after bonus card has been read..");

                                track = secondCardTrack;
                                extensionData.setSecondCardSwiped(true);
                                complete = true;
                                invalidCardTypeReads = 0;
                                // Outside Cash, the card is stored as the payment card with a bare
                                // PAYMENT definition, so later steps find a payment card.
                                if (extensionData.getPaymentCardTrack() == null
                                        && !serviceName
                                                .equals("Cash")) {
                                    extensionData
                                            .setPaymentCardTrack(track);
                                    extensionData
                                            .setPaymentCardTypeDefinition(new TypeDefinition(
                                                    CardType.PAYMENT));
                                }
                            } else {
                                // isPCICard returns true when no card extension exists for the
                                // card's most precise issuer, including when the lookup fails.
                                // Such a card is rejected right away below instead of being
                                // retried.
                                if (isPCICard(secondCardTrack)) {
                                    isChipCard = true;
                                }
                                throw new InvalidCardException(
                                        "Expected Card Type ["
                                                + expectedCardType
                                                + "], but secondary card type not recognised["
                                                + secondCardTrack + "]");
                            }
                        }
                    } else {
                        // No further card is expected, so the loop ends with the current card
                        // stored.
                        complete = true;
                    }

                } catch (final InvalidCardException ex) {

                    // Only retry for non EMV cards 
                    if (isChipCard) {
                        // Rejected with code 1531 and the read failure as cause, without counting
                        // toward the retry limit.
                        LOG.debug("Invalid Card", ex);
                        throw new TransactionRejectedException(
                                1531, ex);
                    } else {
                        // Example with the default limit of 3: the first two invalid reads log and
                        // loop back, and the third rejects with code 1525 after resetting the
                        // counter.
                        invalidCardTypeReads++;
                        LOG.debug("invalidCardTypeReads: " + invalidCardTypeReads);
                        LOG.debug("maximumInvalidCardTypeReads: " + maximumInvalidCardTypeReads);
                        if (invalidCardTypeReads == maximumInvalidCardTypeReads) {
                            LOG.error("Maximum invalid card type reads ["
                                    + maximumInvalidCardTypeReads
                                    + "] exceeded - giving up");
                            LOG.error("Maximum invalid card reads", ex);
                            invalidCardTypeReads = 0;
                            throw new TransactionRejectedException(
                                    1525, ex);
                        } else {
                            LOG.debug("Invalid Card", ex);
                            LOG.debug("Retrying...");
                        }
                    }
                }
            } while (!complete);

            // These run once, after all cards are read, so the item, usage and combo checks see
            // every stored card.
            handleDeferredTotalAmount(serverRequest, extensionData);
            handlePurchaseItems(extensionData, isOnline);
            validateCardUsage(serviceName, extensionData, isOnline);
            validateCardCombo(extensionData);
        } else {
            // A card without an extension skips the card loop and the usage and combo checks; only
            // its item list is handled.
            LOG.info("Handling purchase items");
            handlePurchaseItems(extensionData, isOnline);
        }

        // Set paymentCardTypeDefinition and paymentCardTrack to payment
        // card if these haven't been set by the extension
        if (extensionData.getPaymentCardTrack() == null
                && !serviceName
                        .equals("Cash")) {
            // After the loop, track holds the last card read, so this default payment card is the
            // second card when one was swiped. The deferred total call does nothing if it already
            // ran or is disabled.
            extensionData.setPaymentCardTrack(track);
            extensionData.setPaymentCardTypeDefinition(new TypeDefinition(
                    CardType.PAYMENT));
            handleDeferredTotalAmount(serverRequest, extensionData);
        }
        if (extensionData.getItems() == null
                || extensionData.getItems().size() == 0) {
            // A missing or empty item list is fetched again from the collector, whatever the
            // card's item settings say.
            extensionData.setItems(collector.getPurchaseItems());
        }

        // Runs after the items and the payment card are final for this request.
        validateSplitPayment(serverRequest, extensionData);

        if (forceOnline) {
            // Reached only if every step above succeeded; an exception leaves the terminal's
            // online setting untouched.
            terminal.setForceOnline();
        }

    }

    /**
     * Returns true when any type definition of the issuer's card extension enables offline PIN. A
     * store error gives false, while a null issuer throws NullPointerException, since only
     * DataAccessException is caught.
     */
    @Override
     public boolean hasOfflinePinEnabledCards(final CardIssuer cardIssuer) {

         try {
             if (cardIssuer == null) {
                 throw new NullPointerException("cardIssuer is null!");
             }

             final CardExtension cardExtension = extendedDataStore
                     .getCardExtension(cardIssuer);

             for (final TypeDefinition typeDefinition : cardExtension
                     .getTypeDefinitions()) {
                 if (typeDefinition.isOfflinePINEnabled()) {
                     return true;
                 }
             }

             return false;

         } catch (final DataAccessException ex) {
             return false;

         }
     }

    public void setChipCardValidator(final ChipCardValidator chipCardValidator) {
        this.chipCardValidator = chipCardValidator;
    }

    /**
     * Looks up the most precise issuer for the card's PAN and acquirer issuer id. Returns true
     * when that issuer has no card extension, when no issuer is found, or when either lookup
     * throws DataAccessException.
     */
    private boolean isPCICard(final Track secondCardTrack) {
        CardIssuer issuer = null;
        CardExtension cardExtension = null;
        try {
            issuer = dataStore.getMostPreciseCardIssuerForPanAndAcquirerIssuerId(secondCardTrack.getPan(), secondCardTrack.getCardIssuer().getAcquirerIssuerId());
            if (issuer != null) {
                cardExtension = extendedDataStore.getCardExtension(issuer);
            }
        } catch (DataAccessException e) {
            LOG.error("Could not retrieve CardIssuer from database");
        }
        boolean isPCICard = cardExtension != null;

        return !isPCICard;
    }
    
}
