/*
 * Turns a downloaded card-extension configuration (the domain CardExtensions object) into the
 * linked runtime settings for one merchant and terminal: input dialog indicator rules and
 * indicators, recognition methods with their track positions, restriction definitions, card
 * extensions, type definitions and card combo rules. The constructor builds these arrays in a
 * fixed order, because later create methods resolve numeric ids against arrays built earlier.
 * Several of them read the fields directly rather than taking them as parameters. Lookups are
 * linear scans that return null on a miss, and most misses become a RuntimeException naming the
 * offending id, so a single bad reference rejects the whole download. Type definitions also
 * register themselves with their card extension, so the finished graph has links in both
 * directions.
 */
package com.obvoza.pospay.client.cardextensions.server.ctd;

import com.obvoza.pospay.client.cardextensions.domain.CardComboRuleType;
import com.obvoza.pospay.client.cardextensions.domain.CardExtensionType;
import com.obvoza.pospay.client.cardextensions.domain.CardExtensions;
import com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRuleType;
import com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorType;
import com.obvoza.pospay.client.cardextensions.domain.RecognitionMethodType;
import com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinitionType;
import com.obvoza.pospay.client.cardextensions.server.CardComboRule;
import com.obvoza.pospay.client.cardextensions.server.CardCombos;
import com.obvoza.pospay.client.cardextensions.server.CardExtension;
import com.obvoza.pospay.client.cardextensions.server.CardIssuerExtensionSettings;
import com.obvoza.pospay.client.cardextensions.server.CardType;
import com.obvoza.pospay.client.cardextensions.server.IndicatorType;
import com.obvoza.pospay.client.cardextensions.server.InputDialogIndicator;
import com.obvoza.pospay.client.cardextensions.server.InputDialogIndicatorRule;
import com.obvoza.pospay.client.cardextensions.server.InputRequestSource;
import com.obvoza.pospay.client.cardextensions.server.ProductRestrictionSettings;
import com.obvoza.pospay.client.cardextensions.server.RecognitionMethod;
import com.obvoza.pospay.client.cardextensions.server.RecognitionTPL;
import com.obvoza.pospay.client.cardextensions.server.RestrictionDefinition;
import com.obvoza.pospay.client.cardextensions.server.RestrictionTable;
import com.obvoza.pospay.client.cardextensions.server.TrackPositionLength;
import com.obvoza.pospay.client.cardextensions.server.TypeDefinition;
import com.obvoza.pospay.client.data.DataStore;

import java.util.Arrays;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every array is built once in the constructor, and the getters hand out those same array
 * instances, so a caller that changes an element changes these settings.
 */
public class CTDCardIssuerExtensionSettings implements CardIssuerExtensionSettings {
    /**
     * Used to log the number of entries built per section and to warn about type definitions whose
     * recognition method cannot be found.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Each card extension starts without type definitions and is filled in by the second pass of
     * createTypeDefinitions.
     */
    private CardExtension[] cardExtensions;
    private RecognitionMethod[] recognitionMethods;
    private TypeDefinition[] typeDefinitions;
    private RestrictionDefinition[] restrictionDefinitions;
    private CardComboRule[] cardComboRules;
    /**
     * Read straight from the field by createInputDialogIndicators and createTypeDefinitions, so it
     * must be assigned before either of them runs.
     */
    private InputDialogIndicatorRule[] inputDialogIndicatorRules;
    private InputDialogIndicator[] inputDialogIndicators;

    /**
     * Any inconsistency in the download surfaces here as a RuntimeException, so the constructor
     * either returns a fully linked object or none at all. merchantId and terminalId must match
     * every card extension entry.
     */
    public CTDCardIssuerExtensionSettings(ProductRestrictionSettings productRestrictionSettings,
            DataStore dataStore, CardExtensions xmlCardExtensions, int merchantId, int terminalId) {
        // Built first, because indicators and type definitions resolve their rule ids against this
        // field.
        this.inputDialogIndicatorRules = createInputDialogIndicatorRules(xmlCardExtensions);
        this.inputDialogIndicators = createInputDialogIndicators(xmlCardExtensions);
        // Must exist before restriction definitions, which require a matching recognition method,
        // and before type definitions, which read this field to look up their optional recognition
        // method.
        this.recognitionMethods = createRecognitionMethods(xmlCardExtensions);
        this.restrictionDefinitions = createRestrictionDefinitions(productRestrictionSettings,
                xmlCardExtensions, recognitionMethods);
        // Card extensions must be ready before type definitions, which look up their extension by
        // id and then add themselves to it.
        this.cardExtensions = createCardExtensions(dataStore, xmlCardExtensions, merchantId,
                terminalId, recognitionMethods);
        this.typeDefinitions = createTypeDefinitions(xmlCardExtensions, cardExtensions,
                restrictionDefinitions);
        // Combo rules keep raw type definition ids instead of resolved objects, so their position
        // in this sequence does not matter.
        this.cardComboRules = createCardComboRules(xmlCardExtensions);
    }

    @Override
    public CardExtension[] getCardExtensions() {
        return cardExtensions;
    }

    @Override
    public RecognitionMethod[] getRecognitionMethods() {
        return recognitionMethods;
    }

    public TypeDefinition[] getTypeDefinitions() {
        return typeDefinitions;
    }

    @Override
    public RestrictionDefinition[] getRestrictionDefinitions() {
        return restrictionDefinitions;
    }

    @Override
    public CardComboRule[] getCardComboRules() {
        return cardComboRules;
    }

    @Override
    public InputDialogIndicatorRule[] getInputDialogIndicatorRules() {
        return inputDialogIndicatorRules;
    }

    /**
     * Replaces the array after construction. Type definitions and indicators built earlier keep
     * their references to rule objects from the original array.
     */
    public void setInputDialogIndicatorRules(InputDialogIndicatorRule[] inputDialogIndicatorRules) {
        this.inputDialogIndicatorRules = inputDialogIndicatorRules;
    }

    @Override
    public InputDialogIndicator[] getInputDialogIndicators() {
        return inputDialogIndicators;
    }

    /**
     * Replaces the indicator array only. Nothing else built here refers to indicators, so no other
     * links need updating.
     */
    public void setInputDialogIndicators(InputDialogIndicator[] inputDialogIndicators) {
        this.inputDialogIndicators = inputDialogIndicators;
    }

    /**
     * Linear scan that returns the first extension with a matching id, or null if there is none.
     * With duplicate ids, only the earliest entry is ever found.
     */
    private CardExtension getCardExtensionById(CardExtension[] cardExtensions, int extensionId) {
        CardExtension cardExtension = null;
        for (int i = 0; i < cardExtensions.length; i++) {
            if (cardExtensions[i].getExtensionId() == extensionId) {
                cardExtension = cardExtensions[i];
                break;
            }
        }
        return cardExtension;
    }

    /**
     * Validates that every entry belongs to this merchant and terminal before creating it. For
     * example, with merchantId 5, an entry carrying MerchantId 6 throws at once and no later
     * entries are processed.
     */
    private CardExtension[] createCardExtensions(DataStore dataStore,
            CardExtensions xmlCardExtensions, int merchantId, int terminalId,
            RecognitionMethod[] recognitionMethods) {
        // A count of zero gives an empty array, and later lookups against it return null.
        int noOfCardExtensions = xmlCardExtensions.getCardExtensionCount();
        // Assigns the field as well as returning the array, so the field is already set when the
        // constructor stores the result.
        cardExtensions = new CardExtension[noOfCardExtensions];
        for (int i = 0; i < noOfCardExtensions; i++) {
            CardExtensionType xmlCardExtension = xmlCardExtensions.getCardExtension(i);
            if (xmlCardExtension.getMerchantId() != merchantId) {
                throw new RuntimeException("Invalid CardExtension: ExtensionId="
                        + xmlCardExtension.getExtensionId() + ". Unexpected MerchantId="
                        + xmlCardExtension.getMerchantId() + " in download, expected MerchantId="
                        + merchantId);
            }
            if (xmlCardExtension.getTerminalId() != terminalId) {
                throw new RuntimeException("Invalid CardExtension: ExtensionId="
                        + xmlCardExtension.getExtensionId() + ". Unexpected TerminalId="
                        + xmlCardExtension.getTerminalId() + " in download, expected TerminalId="
                        + terminalId);
            }
            // Created with only id, issPPP and description. Its type definitions are attached
            // later by createTypeDefinitions.
            cardExtensions[i] = new CardExtension(xmlCardExtension.getExtensionId(),
                    xmlCardExtension.getIssPPP(), xmlCardExtension.getDescription());
        }
        return cardExtensions;
    }

    /**
     * Returns the first method whose id matches, or null. Restriction definitions treat null as
     * fatal, type definitions only as a warning.
     */
    private RecognitionMethod getRecognitionMethodById(RecognitionMethod[] recognitionMethods,
            int recognitionMethodId) {
        RecognitionMethod recognitionMethod = null;
        for (int i = 0; i < recognitionMethods.length; i++) {
            if (recognitionMethods[i].getRecognitionMethodId() == recognitionMethodId) {
                recognitionMethod = recognitionMethods[i];
                break;
            }
        }
        return recognitionMethod;
    }

    /**
     * Builds each recognition method and then its track/position/length entries. Each entry holds
     * a back reference to the method that owns it, so a matched TPL leads straight to its method.
     */
    private RecognitionMethod[] createRecognitionMethods(CardExtensions xmlCardExtensions) {
        int noOfRecognitionMethods = xmlCardExtensions.getRecognitionMethodCount();
        // Stored in the field before the loop, which lets createTypeDefinitions later read the
        // field instead of a parameter.
        recognitionMethods = new RecognitionMethod[noOfRecognitionMethods];
        for (int i = 0; i < noOfRecognitionMethods; i++) {
            RecognitionMethodType xmlRecognitionMethod = xmlCardExtensions.getRecognitionMethod(i);
            RecognitionMethod recognitionMethod = new RecognitionMethod(
                    xmlRecognitionMethod.getRecognitionMethodId(),
                    xmlRecognitionMethod.getDescription(),
                    xmlRecognitionMethod.getDefinedInBinRange(),
                    xmlRecognitionMethod.getDefinedByServiceCode());
            recognitionMethods[i] = recognitionMethod;
            int noOfTPLs = xmlRecognitionMethod.getTPLCount();
            // A method with no TPL entries still gets an empty set rather than null.
            RecognitionTPL[] TPLs = new RecognitionTPL[noOfTPLs];
            for (int j = 0; j < noOfTPLs; j++) {
                TPLs[j] = new RecognitionTPL(xmlRecognitionMethod.getTPL(j).getTrack(),
                        xmlRecognitionMethod.getTPL(j).getPosition(),
                        xmlRecognitionMethod.getTPL(j).getLength(), recognitionMethod);
            }
            // Collected into a HashSet, so the download order of the TPL entries is not kept.
            recognitionMethods[i].setTPLs(new HashSet<RecognitionTPL>(Arrays.asList(TPLs)));
        }
        return recognitionMethods;
    }

    /**
     * Searches the whole array, so during the second pass a linked card can point to a definition
     * listed later. Returns null on a miss.
     */
    private TypeDefinition getTypeDefinitionById(TypeDefinition[] typeDefinitions,
            int typeDefinitionId) {
        TypeDefinition typeDefinition = null;
        for (int i = 0; i < typeDefinitions.length; i++) {
            if (typeDefinitions[i].getTypeDefinitionId() == typeDefinitionId) {
                typeDefinition = typeDefinitions[i];
                break;
            }
        }
        return typeDefinition;
    }

    /**
     * Works in two passes: the first creates and fills every type definition, the second resolves
     * linked cards and registers each definition with its card extension. Recognition methods and
     * indicator rules come from the fields, not from parameters.
     */
    private TypeDefinition[] createTypeDefinitions(CardExtensions xmlCardExtensions,
            CardExtension[] cardExtensions, RestrictionDefinition[] restrictionDefinitions) {
        int noOfTypeDefinitions = xmlCardExtensions.getTypeDefinitionCount();
        typeDefinitions = new TypeDefinition[noOfTypeDefinitions];

        // Create the typeDefinitions
        for (int i = 0; i < noOfTypeDefinitions; i++) {
            com.obvoza.pospay.client.cardextensions.domain.TypeDefinition xmlTypeDefinition = xmlCardExtensions
                    .getTypeDefinition(i);

            // Get the productRestrictionDefinition
            RestrictionDefinition productRestrictionDefinition = null;
            // Both restriction ids are optional. Only when one is present must it resolve,
            // otherwise the download is rejected.
            if (xmlTypeDefinition.hasProductRestrictionDefinitionId()) {
                productRestrictionDefinition = getRestrictionDefinitionById(restrictionDefinitions,
                        xmlTypeDefinition.getProductRestrictionDefinitionId());
                if (productRestrictionDefinition == null) {
                    throw new RuntimeException(
                            "Invalid TypeDefinition: TypeDefinitionId="
                                    + xmlTypeDefinition.getTypeDefinitionId()
                                    + ". ProductRestrictionDefinitionId="
                                    + xmlTypeDefinition.getProductRestrictionDefinitionId()
                                    + " is not present in this download");
                }
            }

            // Get the gradeRestrictionDefinition
            RestrictionDefinition gradeRestrictionDefinition = null;
            if (xmlTypeDefinition.hasGradeRestrictionDefinitionId()) {
                gradeRestrictionDefinition = getRestrictionDefinitionById(restrictionDefinitions,
                        xmlTypeDefinition.getGradeRestrictionDefinitionId());
                if (gradeRestrictionDefinition == null) {
                    throw new RuntimeException(
                            "Invalid TypeDefinition: TypeDefinitionId="
                                    + xmlTypeDefinition.getTypeDefinitionId()
                                    + ". GradeRestrictionDefinitionId="
                                    + xmlTypeDefinition.getGradeRestrictionDefinitionId()
                                    + " is not present in this download");
                }
            }

            // Get the recognition method
            RecognitionMethod recognitionMethod = null;
            // Resolved against the recognitionMethods field. A missing id leaves the method null
            // and is not fatal here.
            if (xmlTypeDefinition.hasCardTypeRecognition()) {
                recognitionMethod = getRecognitionMethodById(recognitionMethods,
                        xmlTypeDefinition.getCardTypeRecognition());
            }
            // Note: if the CardTypeCode is a place holder (starts with '%') we don't need a
            // recognitionMethod
            if (recognitionMethod == null && xmlTypeDefinition.getCardTypeCode() != null
                    && !xmlTypeDefinition.getCardTypeCode().startsWith("%")) {
                // Only logged. For example, card type code "X1" with a recognition id absent from
                // the download gets a warning but is still built with a null recognition method. A
                // code such as "%A", or a null code, is built silently.
                String msg = "Invalid TypeDefinition: TypeDefinitionId="
                        + xmlTypeDefinition.getTypeDefinitionId() + ". CardTypeRecognition="
                        + xmlTypeDefinition.getCardTypeRecognition()
                        + " is not present in this download (" + xmlTypeDefinition.getCardTypeCode()
                        + " - " + xmlTypeDefinition.getDescription() + ").";
                logger.warn(msg);
            }

            // An unmappable card type value is fatal, because the TypeDefinition constructor needs
            // a CardType.
            CardType cardType = CardType.mapToCardType(xmlTypeDefinition.getCardType());
            if (cardType == null) {
                throw new RuntimeException("Invalid TypeDefinition: TypeDefinitionId="
                        + xmlTypeDefinition.getTypeDefinitionId() + ". Unable to map card type ["
                        + xmlTypeDefinition.getCardType() + "]");
            }

            // Now get the cardExtension
            CardExtension cardExtension = getCardExtensionById(cardExtensions,
                    xmlTypeDefinition.getExtensionId());
            // Every type definition must belong to a card extension from this same download.
            if (cardExtension == null) {
                throw new RuntimeException("Invalid TypeDefinition: TypeDefinitionId="
                        + xmlTypeDefinition.getTypeDefinitionId() + ". ExtensionId="
                        + xmlTypeDefinition.getExtensionId()
                        + " is not present in this download");
            }

            // Core identity and links are passed to the constructor. All remaining attributes are
            // copied by the setters below.
            typeDefinitions[i] = new TypeDefinition(xmlTypeDefinition.getTypeDefinitionId(),
                    cardExtension, xmlTypeDefinition.getCardTypeCode(), cardType,
                    recognitionMethod);

            typeDefinitions[i].setDescription(xmlTypeDefinition.getDescription());
            typeDefinitions[i].setMileageNeeded(xmlTypeDefinition.getMileageNeeded());
            // Each input source value from the download is translated through
            // InputRequestSource.mapToInputSourceType.
            typeDefinitions[i].setMileageInputSource(
                    InputRequestSource.mapToInputSourceType(xmlTypeDefinition.getMileageInputSource()));
            typeDefinitions[i].setDriverNumberNeeded(xmlTypeDefinition.getDriverNumberNeeded());
            typeDefinitions[i]
                    .setDriverNumberInputSource(InputRequestSource.mapToInputSourceType(xmlTypeDefinition.getDriverNumberInputSource()));
            // A track position is built only when the download supplies one, otherwise null is
            // stored. The customer and vehicle id TPLs below follow the same pattern.
            TrackPositionLength driverNumberTPL = null;
            if (xmlTypeDefinition.getDriverNumberTPL() != null) {
                driverNumberTPL = new TrackPositionLength(xmlTypeDefinition.getDriverNumberTPL()
                        .getTrack(), xmlTypeDefinition.getDriverNumberTPL().getPosition(),
                        xmlTypeDefinition.getDriverNumberTPL().getLength());
            }
            typeDefinitions[i].setDriverNumberTPL(driverNumberTPL);
            typeDefinitions[i].setCustomerIdNeeded(xmlTypeDefinition.getCustomerIdNeeded());
            typeDefinitions[i]
                    .setCustomerIdInputSource(InputRequestSource.mapToInputSourceType(xmlTypeDefinition.getCustomerIdInputSource()));
            TrackPositionLength customerIdTPL = null;
            if (xmlTypeDefinition.getCustomerIdTPL() != null) {
                customerIdTPL = new TrackPositionLength(xmlTypeDefinition.getCustomerIdTPL()
                        .getTrack(), xmlTypeDefinition.getCustomerIdTPL().getPosition(),
                        xmlTypeDefinition.getCustomerIdTPL().getLength());
            }
            typeDefinitions[i].setCustomerIdTPL(customerIdTPL);
            typeDefinitions[i].setCustomerIdMatchRequired(xmlTypeDefinition
                    .getCustomerIdMatchRequired());
            typeDefinitions[i].setVehicleIdNeeded(xmlTypeDefinition.getVehicleIdNeeded());
            typeDefinitions[i]
                    .setVehicleIdInputSource(InputRequestSource.mapToInputSourceType(xmlTypeDefinition.getVehicleIdInputSource()));
            TrackPositionLength vehicleIdTPL = null;
            if (xmlTypeDefinition.getVehicleIdTPL() != null) {
                vehicleIdTPL = new TrackPositionLength(xmlTypeDefinition.getVehicleIdTPL()
                        .getTrack(), xmlTypeDefinition.getVehicleIdTPL().getPosition(),
                        xmlTypeDefinition.getVehicleIdTPL().getLength());
            }
            typeDefinitions[i].setVehicleIdTPL(vehicleIdTPL);
            typeDefinitions[i].setPaymentCardRequired(xmlTypeDefinition.getPaymentCardRequired());
            typeDefinitions[i].setVehicleCardRequired(xmlTypeDefinition.getVehicleCardRequired());
            typeDefinitions[i].setDriverCardRequired(xmlTypeDefinition.getDriverCardRequired());
            typeDefinitions[i].setForceRejectCard(xmlTypeDefinition.getForceRejectCard());
            typeDefinitions[i].setForceChipCard(xmlTypeDefinition.getForceChipCard());
            // These restriction definitions were resolved and checked at the top of this
            // iteration. They stay null when the ids are absent.
            typeDefinitions[i].setProductRestrictionDefinition(productRestrictionDefinition);
            typeDefinitions[i].setGradeRestrictionDefinition(gradeRestrictionDefinition);
            typeDefinitions[i].setOfflinePINEnabled(xmlTypeDefinition.getOfflinePINEnabled());
            typeDefinitions[i].setOverrideOfflineAuthEnabled(xmlTypeDefinition
                    .getOverrideOfflineAuthEnabled());
            typeDefinitions[i].setOverrideOfflineAuthEnabled(xmlTypeDefinition
                    .getOverrideOfflineAuthEnabled());
            typeDefinitions[i].setNumberOfOfflineUsesPerTimePeriod(xmlTypeDefinition
                    .getNumberOfOfflineUsesPerTimePeriod());
            typeDefinitions[i].setOfflineUsageTimePeriodMinutes(xmlTypeDefinition
                    .getOfflineUsageTimePeriodMinutes());
            typeDefinitions[i].setNumberOfUsesPerTimePeriod(xmlTypeDefinition
                    .getNumberOfUsesPerTimePeriod());
            typeDefinitions[i].setUsageTimePeriodMinutes(xmlTypeDefinition
                    .getUsageTimePeriodMinutes());
            typeDefinitions[i].setForceRejectOffline(xmlTypeDefinition.getForceRejectOffline());
            typeDefinitions[i].setItemValidationRequired(xmlTypeDefinition.getItemValidationRequired());
            typeDefinitions[i].setItemListRequired(xmlTypeDefinition.getItemListRequired());
            typeDefinitions[i].setItemSummaryRequired(xmlTypeDefinition.getItemSummaryRequired());
            typeDefinitions[i].setPrintVatOnEcrReceipt(xmlTypeDefinition.getPrintVatOnEcrReceipt());

            typeDefinitions[i].setSplitPaymentAllowed(xmlTypeDefinition.getSplitPaymentAllowed());
            typeDefinitions[i].setSplitPaymentAllowedWithFuel(xmlTypeDefinition
                    .getSplitPaymentAllowedWithFuel());

            typeDefinitions[i].setRestrictionCodeInputRequired(xmlTypeDefinition
                    .getRestrictionCodeInputRequired());
            // Set only when present, so a missing source leaves whatever default TypeDefinition
            // itself holds.
            if (xmlTypeDefinition.getRestrictionCodeInputSource() != null) {
                typeDefinitions[i]
                        .setRestrictionCodeInputSource(InputRequestSource.mapToInputSourceType(xmlTypeDefinition.getRestrictionCodeInputSource()));
            }
            // Unlike the restriction ids, the indicator rule is mandatory. Its id is matched
            // against getInputDialogIndicatorRuleId of the rules in the field.
            InputDialogIndicatorRule indicatorRule = getInputDialogIndicatorRuleById(
                    inputDialogIndicatorRules, xmlTypeDefinition.getInputDialogIndicatorRule());
            if (indicatorRule == null) {
                throw new RuntimeException("Invalid TypeDefinition: TypeDefinitionId="
                        + xmlTypeDefinition.getTypeDefinitionId() + ". InputDialogIndicatorRule="
                        + xmlTypeDefinition.getInputDialogIndicatorRule()
                        + " is not present in this download");
            }
            typeDefinitions[i].setInputDialogIndicatorRule(indicatorRule);
            typeDefinitions[i].setCtrlDigitRule(xmlTypeDefinition.getCtrlDigitRule());
            // The control digit position is copied only when the rule flag is true.
            if (xmlTypeDefinition.getCtrlDigitRule()) {
                typeDefinitions[i].setCtrlDigitPos1(xmlTypeDefinition.getCtrlDigitPos1());
            }
            typeDefinitions[i].setExpireRule(xmlTypeDefinition.getExpireRule());
            // An expire rule of 0 skips position and length, leaving the TypeDefinition defaults
            // in place. For example, rule 2 copies both expirePos1 and expireLen.
            if (xmlTypeDefinition.getExpireRule() != 0) {
                typeDefinitions[i].setExpirePos1(xmlTypeDefinition.getExpirePos1());
                typeDefinitions[i].setExpireLen(xmlTypeDefinition.getExpireLen());
            }
            typeDefinitions[i].setCheckOfflineSC(xmlTypeDefinition.getCheckOfflineSC());
        }

        // Handle all linkedCards
        // Note, this must be done separately from creation of the typeDefinitions, because forward
        // references may be used
        for (int i = 0; i < noOfTypeDefinitions; i++) {
            // Re-reads the download by index, so xml entry i always corresponds to
            // typeDefinitions[i] from the first pass.
            com.obvoza.pospay.client.cardextensions.domain.TypeDefinition xmlTypeDefinition = xmlCardExtensions
                    .getTypeDefinition(i);

            // Because every definition now exists, type 10 can link to type 20 even when 20
            // appears later in the download. An unknown id still throws.
            if (xmlTypeDefinition.getLinkedCard() != null) {
                TypeDefinition typeDefinition = getTypeDefinitionById(typeDefinitions,
                        xmlTypeDefinition.getLinkedCard().getTypeDefinitionId());
                if (typeDefinition == null) {
                    throw new RuntimeException("Invalid TypeDefinition: TypeDefinitionId="
                            + xmlTypeDefinition.getTypeDefinitionId() + ". LinkedCard="
                            + xmlTypeDefinition.getLinkedCard().getTypeDefinitionId()
                            + " is not present in this download");
                }
                typeDefinitions[i].setLinkedCard(typeDefinition);
            }

            // The cardExtension contains a list of typeDefinitions. Handle that now.
            CardExtension cardExtension = typeDefinitions[i].getCardExtension();
            // Each definition is added exactly once, in download order, to the card extension it
            // resolved in the first pass.
            cardExtension.addTypeDefinition(typeDefinitions[i]);
        }

        return typeDefinitions;
    }

    /**
     * Returns on the first match and null otherwise. A null result is fatal wherever a restriction
     * id is present.
     */
    private RestrictionDefinition getRestrictionDefinitionById(
            RestrictionDefinition[] restrictionDefinitions, int restrictionDefinitionId) {
        for (int i = 0; i < restrictionDefinitions.length; i++) {
            if (restrictionDefinitions[i].getRestrictionDefinitionId() == restrictionDefinitionId) {
                return restrictionDefinitions[i];
            }
        }
        return null;
    }

    /**
     * Every restriction definition needs both a recognition method from this download and a
     * restriction table from the separately supplied product restriction settings.
     */
    private RestrictionDefinition[] createRestrictionDefinitions(
            ProductRestrictionSettings productRestrictionSettings,
            CardExtensions xmlCardExtensions, RecognitionMethod[] recognitionMethods) {
        int noOfRestrictionDefinitions = xmlCardExtensions.getRestrictionDefinitionCount();
        restrictionDefinitions = new RestrictionDefinition[noOfRestrictionDefinitions];
        for (int i = 0; i < noOfRestrictionDefinitions; i++) {
            RestrictionDefinitionType xmlRestrictionDefinition = xmlCardExtensions
                    .getRestrictionDefinition(i);
            // Mandatory here, in contrast to type definitions, where a missing recognition method
            // only warns.
            RecognitionMethod recognitionMethod = getRecognitionMethodById(recognitionMethods,
                    xmlRestrictionDefinition.getRecognitionMethodId());
            if (recognitionMethod == null) {
                throw new RuntimeException("Invalid RestrictionDefinition: RestrictionDefinitionId="
                        + xmlRestrictionDefinition.getRestrictionDefinitionId()
                        + ". RecognitionMethodId="
                        + xmlRestrictionDefinition.getRecognitionMethodId()
                        + " is not present in this download");
            }

            // Find the RestrictionTable
            RestrictionTable restrictionTable = null;
            // If the product settings hold no tables at all, the table stays null and any
            // restriction definition is rejected by the check below.
            if (productRestrictionSettings.getRestrictionTables() != null) {
                RestrictionTable[] restrictionTables = productRestrictionSettings
                        .getRestrictionTables();
                restrictionTable = findRestrictionTableById(restrictionTables,
                        xmlRestrictionDefinition.getRestrictionTableId());
            }
            if (restrictionTable == null) {
                throw new RuntimeException("Invalid RestrictionDefinition: RestrictionDefinitionId="
                        + xmlRestrictionDefinition.getRestrictionDefinitionId()
                        + ". RestrictionTableId="
                        + xmlRestrictionDefinition.getRestrictionTableId()
                        + " is does not exist.");
            }

            restrictionDefinitions[i] = new RestrictionDefinition(
                    xmlRestrictionDefinition.getRestrictionDefinitionId(), recognitionMethod,
                    restrictionTable);
            // The mask is copied as given, with no interpretation at this point.
            restrictionDefinitions[i].setRestrictionCodeMask(xmlRestrictionDefinition
                    .getRestrictionCodeMask());
        }
        return restrictionDefinitions;
    }

    /**
     * Compares long ids, and returns the first match or null.
     */
    private RestrictionTable findRestrictionTableById(RestrictionTable[] restrictionTables,
            long restrictionTableId) {
        RestrictionTable restrictionTable = null;
        for (int i = 0; i < restrictionTables.length; i++) {
            if (restrictionTables[i].getRestrictionTableId() == restrictionTableId) {
                restrictionTable = restrictionTables[i];
                break;
            }
        }
        return restrictionTable;
    }

    /**
     * Maps each combo type through CardCombos and keeps both type definition ids as plain numbers.
     * The ids are not checked against typeDefinitions.
     */
    private CardComboRule[] createCardComboRules(CardExtensions xmlCardExtensions) {
        int noOfCardComboRules = xmlCardExtensions.getCardComboRuleCount();
        logger.info("createCardComboRules: number = " + noOfCardComboRules);
        cardComboRules = new CardComboRule[noOfCardComboRules];
        for (int i = 0; i < noOfCardComboRules; i++) {
            CardComboRuleType xmlCardComboRule = xmlCardExtensions.getCardComboRule(i);
            cardComboRules[i] = new CardComboRule(CardCombos.mapToCardCombos(xmlCardComboRule
                    .getComboType()), xmlCardComboRule.getFirstCardDefinitionId(),
                    xmlCardComboRule.getSecondCardDefinitionId(), xmlCardComboRule.getIsAllowed());
        }
        return cardComboRules;
    }

    /**
     * Only rule id, description and indicator rule id are copied. Indicators and type definitions
     * later link to these objects.
     */
    private InputDialogIndicatorRule[] createInputDialogIndicatorRules(
            CardExtensions xmlCardExtensions) {
        int noOfInputDialogIndicatorRules = xmlCardExtensions.getInputDialogIndicatorRuleCount();
        logger.info("createInputDialogIndicatorRules: number = "
                + noOfInputDialogIndicatorRules);
        inputDialogIndicatorRules = new InputDialogIndicatorRule[noOfInputDialogIndicatorRules];
        for (int i = 0; i < noOfInputDialogIndicatorRules; i++) {
            InputDialogIndicatorRuleType xml = xmlCardExtensions.getInputDialogIndicatorRule(i);
            inputDialogIndicatorRules[i] = new InputDialogIndicatorRule(xml.getRuleId(),
                    xml.getDescription());
            // This id, not getRuleId, is the key that getInputDialogIndicatorRuleById matches on.
            inputDialogIndicatorRules[i].setInputDialogIndicatorRuleId(xml
                    .getInputDialogIndicatorRuleId());
        }
        return inputDialogIndicatorRules;
    }

    /**
     * Linear scan over the given array that returns the first rule with a matching indicator rule
     * id, or null.
     */
    private InputDialogIndicatorRule getInputDialogIndicatorRuleById(
            InputDialogIndicatorRule[] inputDialogIndicatorRules, int id) {
        InputDialogIndicatorRule indicatorRule = null;
        for (int i = 0; i < inputDialogIndicatorRules.length; i++) {
            if (inputDialogIndicatorRules[i].getInputDialogIndicatorRuleId() == id) {
                indicatorRule = inputDialogIndicatorRules[i];
                break;
            }
        }
        return indicatorRule;
    }

    /**
     * Reads the inputDialogIndicatorRules field, so it depends on createInputDialogIndicatorRules
     * having run first, as the constructor arranges.
     */
    private InputDialogIndicator[] createInputDialogIndicators(CardExtensions xmlCardExtensions) {
        int noOfInputDialogIndicators = xmlCardExtensions.getInputDialogIndicatorCount();
        logger.info("createInputDialogIndicators: number = " + noOfInputDialogIndicators);
        inputDialogIndicators = new InputDialogIndicator[noOfInputDialogIndicators];
        for (int i = 0; i < noOfInputDialogIndicators; i++) {
            InputDialogIndicatorType xml = xmlCardExtensions.getInputDialogIndicator(i);

            // The indicator is created empty and filled in through setters. If the rule check
            // below throws, the partly built array is discarded together with the object.
            inputDialogIndicators[i] = new InputDialogIndicator();

            InputDialogIndicatorRule indicatorRule = getInputDialogIndicatorRuleById(
                    inputDialogIndicatorRules, xml.getInputDialogIndicatorRule());
            // An indicator whose rule id is not in this download rejects the whole download.
            if (indicatorRule == null) {
                throw new RuntimeException("Invalid InputDialogIndicator: ."
                        + " InputDialogIndicatorRule=" + xml.getInputDialogIndicatorRule()
                        + " is not present in this download");
            }
            inputDialogIndicators[i].setInputDialogIndicatorRule(indicatorRule);

            // Type and input source are mapped through IndicatorType and InputRequestSource.
            // Position, length and value are copied as given.
            inputDialogIndicators[i].setIndicatorType(IndicatorType.mapToIndicatorType(xml
                    .getIndicatorType()));
            inputDialogIndicators[i].setIndicatorPos(xml.getIndicatorPos());
            inputDialogIndicators[i].setIndicatorLen(xml.getIndicatorLen());
            inputDialogIndicators[i].setIndicatorVal(xml.getIndicatorVal());
            inputDialogIndicators[i].setInputSource(InputRequestSource
                    .mapToInputSourceType(xml.getInputSource()));
        }
        return inputDialogIndicators;
    }
}
