/*
 * Holds one card type definition as a serializable bean: identifiers, card type and recognition
 * settings, per-field input requirements with their input sources and TPL objects, restriction
 * definition ids, offline and usage limits, item and split-payment options, and control-digit and
 * expiry rules. Each primitive field is paired with a private _has_ flag: its setter stores the
 * value and raises the flag, its delete method lowers only the flag, and its has method reports
 * the flag, so callers can tell an explicit value from a default. Reference fields have no flag
 * and count as absent when null. validate hands the whole object to a Castor Validator, and
 * isValid turns that call's ValidationException into false.
 */
package com.obvoza.pospay.client.cardextensions.domain;

import com.obvoza.pospay.client.cardextensions.domain.types.CardTypeEnum;
import com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum;

import java.io.Serializable;

/**
 * Declared abstract although no abstract method appears here, so it can only be used through a
 * subclass; the flags are ordinary fields and are serialized with the values, and serialization
 * fails with NotSerializableException if any non-null reference field holds an object whose class
 * is not Serializable.
 */
public abstract class TypeDefinitionType implements Serializable {

    /**
     * Starts at 0, which getTypeDefinitionId returns whether or not an id was ever set, so only
     * hasTypeDefinitionId tells a real id of 0 apart from no id.
     */
    private int _typeDefinitionId;

    /**
     * Set to true by setTypeDefinitionId and back to false by deleteTypeDefinitionId; it never
     * changes _typeDefinitionId itself, and the other _has_ fields follow the same rule for their
     * own value.
     */
    private boolean _has_typeDefinitionId;

    /**
     * EXTENSIONID
     */
    private int _extensionId;

    /**
     * keeps track of state for field: _extensionId
     */
    private boolean _has_extensionId;

    /**
     * Internal Card Type:CARDTYPE
     */
    private CardTypeEnum _cardType;

    /**
     * CARDTYPECODE
     */
    private java.lang.String _cardTypeCode;

    /**
     * Card Type recognition.
     */
    private int _cardTypeRecognition;

    /**
     * keeps track of state for field: _cardTypeRecognition
     */
    private boolean _has_cardTypeRecognition;

    /**
     * Description, Explanation
     */
    private java.lang.String _description;

    /**
     * MILEAGENEEDED
     */
    private boolean _mileageNeeded;

    /**
     * keeps track of state for field: _mileageNeeded
     */
    private boolean _has_mileageNeeded;

    /**
     * MILEAGEINPUTSOURCE
     */
    private InputSourceTypeEnum _mileageInputSource;

    /**
     * DRIVERNUMBERNEEDED
     */
    private boolean _driverNumberNeeded;

    /**
     * keeps track of state for field: _driverNumberNeeded
     */
    private boolean _has_driverNumberNeeded;

    /**
     * DRIVERNUMBERINPUTSOURCE
     */
    private InputSourceTypeEnum _driverNumberInputSource;

    /**
     * DRIVERNUMBERTPL
     */
    private DriverNumberTPL _driverNumberTPL;

    /**
     * CUSTOMERIDNEEDED
     */
    private boolean _customerIdNeeded;

    /**
     * keeps track of state for field: _customerIdNeeded
     */
    private boolean _has_customerIdNeeded;

    /**
     * CUSTOMERIDINPUTSOURCE
     */
    private InputSourceTypeEnum _customerIdInputSource;

    /**
     * CUSTOMERIDTPL
     */
    private CustomerIdTPL _customerIdTPL;

    /**
     * CUSTOMERIDMATCHREQUIRED
     */
    private boolean _customerIdMatchRequired;

    /**
     * keeps track of state for field: _customerIdMatchRequired
     */
    private boolean _has_customerIdMatchRequired;

    /**
     * VEHICLEIDNEEDED
     */
    private boolean _vehicleIdNeeded;

    /**
     * keeps track of state for field: _vehicleIdNeeded
     */
    private boolean _has_vehicleIdNeeded;

    /**
     * VEHICLEIDINPUTSOURCE
     */
    private InputSourceTypeEnum _vehicleIdInputSource;

    /**
     * VEHICLEIDTPL
     */
    private VehicleIdTPL _vehicleIdTPL;

    /**
     * PAYMENTCARDREQUIRED
     */
    private boolean _paymentCardRequired;

    /**
     * keeps track of state for field: _paymentCardRequired
     */
    private boolean _has_paymentCardRequired;

    /**
     * VEHICLECARDREQUIRED
     */
    private boolean _vehicleCardRequired;

    /**
     * keeps track of state for field: _vehicleCardRequired
     */
    private boolean _has_vehicleCardRequired;

    /**
     * DRIVERCARDREQUIRED
     */
    private boolean _driverCardRequired;

    /**
     * keeps track of state for field: _driverCardRequired
     */
    private boolean _has_driverCardRequired;

    /**
     * FORCEREJECTCARD
     */
    private boolean _forceRejectCard;

    /**
     * keeps track of state for field: _forceRejectCard
     */
    private boolean _has_forceRejectCard;

    /**
     * FORCECHIPCARD
     */
    private boolean _forceChipCard;

    /**
     * keeps track of state for field: _forceChipCard
     */
    private boolean _has_forceChipCard;

    /**
     * PRODUCTRESTRICTIONDEFINITIONID
     */
    private int _productRestrictionDefinitionId;

    /**
     * keeps track of state for field: _productRestrictionDefinitionId
     */
    private boolean _has_productRestrictionDefinitionId;

    /**
     * GRADERESTRICTIONDEFINITIONID
     */
    private int _gradeRestrictionDefinitionId;

    /**
     * keeps track of state for field: _gradeRestrictionDefinitionId
     */
    private boolean _has_gradeRestrictionDefinitionId;

    /**
     * LINKEDCARD
     */
    private LinkedCard _linkedCard;

    /**
     * OFFLINEPINENABLED
     */
    private boolean _offlinePINEnabled;

    /**
     * keeps track of state for field: _offlinePINEnabled
     */
    private boolean _has_offlinePINEnabled;

    /**
     * OVERRIDEOFFLINEAUTHENABLED
     */
    private boolean _overrideOfflineAuthEnabled;

    /**
     * keeps track of state for field: _overrideOfflineAuthEnabled
     */
    private boolean _has_overrideOfflineAuthEnabled;

    /**
     * NUMBEROFOFFLINEUSESPERTIMEPERIOD
     */
    private int _numberOfOfflineUsesPerTimePeriod;

    /**
     * keeps track of state for field: _numberOfOfflineUsesPerTimePeriod
     */
    private boolean _has_numberOfOfflineUsesPerTimePeriod;

    /**
     * OFFLINEUSAGETIMEPERIODMINUTES
     */
    private int _offlineUsageTimePeriodMinutes;

    /**
     * keeps track of state for field: _offlineUsageTimePeriodMinutes
     */
    private boolean _has_offlineUsageTimePeriodMinutes;

    /**
     * NUMBEROFUSESPERTIMEPERIOD
     */
    private int _numberOfUsesPerTimePeriod;

    /**
     * keeps track of state for field: _numberOfUsesPerTimePeriod
     */
    private boolean _has_numberOfUsesPerTimePeriod;

    /**
     * USAGETIMEPERIODMINUTES
     */
    private int _usageTimePeriodMinutes;

    /**
     * keeps track of state for field: _usageTimePeriodMinutes
     */
    private boolean _has_usageTimePeriodMinutes;

    /**
     * FORCEREJECTOFFLINE
     */
    private boolean _forceRejectOffline;

    /**
     * keeps track of state for field: _forceRejectOffline
     */
    private boolean _has_forceRejectOffline;

    /**
     * ITEMVALIDATIONREQUIRED
     */
    private boolean _itemValidationRequired;

    /**
     * keeps track of state for field: _itemValidationRequired
     */
    private boolean _has_itemValidationRequired;

    /**
     * ITEMLISTREQUIRED
     */
    private boolean _itemListRequired;

    /**
     * keeps track of state for field: _itemListRequired
     */
    private boolean _has_itemListRequired;

    /**
     * ITEMSUMMARYREQUIRED
     */
    private boolean _itemSummaryRequired = false;

    /**
     * keeps track of state for field: _itemSummaryRequired
     */
    private boolean _has_itemSummaryRequired;

    /**
     * PRINTVATONECRECEIPT
     */
    private boolean _printVatOnEcrReceipt = true;

    /**
     * keeps track of state for field: _printVatOnEcrReceipt
     */
    private boolean _has_printVatOnEcrReceipt;

    /**
     * SPLITPAYMENTALLOWED
     */
    private boolean _splitPaymentAllowed = true;

    /**
     * keeps track of state for field: _splitPaymentAllowed
     */
    private boolean _has_splitPaymentAllowed;

    /**
     * SPLITPAYMENTALLOWEDWITHFUEL
     */
    private boolean _splitPaymentAllowedWithFuel = false;

    /**
     * keeps track of state for field: _splitPaymentAllowedWithFuel
     */
    private boolean _has_splitPaymentAllowedWithFuel;

    /**
     * RESTRICTIONCODEINPUTREQUIRED
     */
    private boolean _restrictionCodeInputRequired = false;

    /**
     * keeps track of state for field: _restrictionCodeInputRequired
     */
    private boolean _has_restrictionCodeInputRequired;

    /**
     * RESTRICTIONCODEINPUTSOURCE
     */
    private InputSourceTypeEnum _restrictionCodeInputSource;

    /**
     * INPUTDIALOGINDICATORRULE
     */
    private int _inputDialogIndicatorRule;

    /**
     * keeps track of state for field: _inputDialogIndicatorRule
     */
    private boolean _has_inputDialogIndicatorRule;

    /**
     * CTRLDIGITRULE
     */
    private boolean _ctrlDigitRule = false;

    /**
     * keeps track of state for field: _ctrlDigitRule
     */
    private boolean _has_ctrlDigitRule;

    /**
     * CTRLDIGITPOS1
     */
    private int _ctrlDigitPos1;

    /**
     * keeps track of state for field: _ctrlDigitPos1
     */
    private boolean _has_ctrlDigitPos1;

    /**
     * EXPIREDRULE
     */
    private int _expireRule = 0;

    /**
     * keeps track of state for field: _expireRule
     */
    private boolean _has_expireRule;

    /**
     * EXPIREDPOS1
     */
    private int _expirePos1;

    /**
     * keeps track of state for field: _expirePos1
     */
    private boolean _has_expirePos1;

    /**
     * EXPIREDLEN
     */
    private int _expireLen;

    /**
     * keeps track of state for field: _expireLen
     */
    private boolean _has_expireLen;

    /**
     * Checks SC with online System when card is rejected or no accepted
     * offline
     */
    private boolean _checkOfflineSC = true;

    /**
     * keeps track of state for field: _checkOfflineSC
     */
    private boolean _has_checkOfflineSC;

    /**
     * Does no work: every value comes from its field initializer, so a new instance reads true
     * from the split-payment, VAT and checkOfflineSC getters and false or 0 from the rest, while
     * every has method returns false.
     */
    public TypeDefinitionType() {
    }

    /**
     * Lowers only the flag, leaving the stored number in place: after setCardTypeRecognition(7)
     * and this call, hasCardTypeRecognition is false but getCardTypeRecognition still returns 7.
     */
    public void deleteCardTypeRecognition() {
        this._has_cardTypeRecognition = false;
    }

    /**
     * Since the field starts true and is not reset here, a caller that sets it false and then
     * deletes it still reads false from getCheckOfflineSC; only hasCheckOfflineSC changes.
     */
    public void deleteCheckOfflineSC() {
        this._has_checkOfflineSC = false;
    }

    public void deleteCtrlDigitPos1() {
        this._has_ctrlDigitPos1 = false;
    }

    /**
     * Clears the presence of the control-digit rule only; _ctrlDigitPos1 keeps its own flag, which
     * deleteCtrlDigitPos1 lowers separately.
     */
    public void deleteCtrlDigitRule() {
        this._has_ctrlDigitRule = false;
    }

    public void deleteCustomerIdMatchRequired() {
        this._has_customerIdMatchRequired = false;
    }

    public void deleteCustomerIdNeeded() {
        this._has_customerIdNeeded = false;
    }

    public void deleteDriverCardRequired() {
        this._has_driverCardRequired = false;
    }

    public void deleteDriverNumberNeeded() {
        this._has_driverNumberNeeded = false;
    }

    /**
     * The three expiry fields carry separate flags, so deleting the length leaves hasExpireRule
     * and hasExpirePos1 as they were.
     */
    public void deleteExpireLen() {
        this._has_expireLen = false;
    }

    public void deleteExpirePos1() {
        this._has_expirePos1 = false;
    }

    /**
     * After this call getExpireRule keeps returning the last value set, for example 2 after
     * setExpireRule(2), rather than its initial 0.
     */
    public void deleteExpireRule() {
        this._has_expireRule = false;
    }

    /**
     * Lowers the extension id flag; the id stays readable through getExtensionId, so callers
     * deciding whether an extension applies have to check hasExtensionId first.
     */
    public void deleteExtensionId() {
        this._has_extensionId = false;
    }

    public void deleteForceChipCard() {
        this._has_forceChipCard = false;
    }

    public void deleteForceRejectCard() {
        this._has_forceRejectCard = false;
    }

    public void deleteForceRejectOffline() {
        this._has_forceRejectOffline = false;
    }

    public void deleteGradeRestrictionDefinitionId() {
        this._has_gradeRestrictionDefinitionId = false;
    }

    public void deleteInputDialogIndicatorRule() {
        this._has_inputDialogIndicatorRule = false;
    }

    public void deleteItemListRequired() {
        this._has_itemListRequired = false;
    }

    /**
     * Leaves _itemSummaryRequired at whatever it holds, which is false unless a setter changed it.
     */
    public void deleteItemSummaryRequired() {
        this._has_itemSummaryRequired = false;
    }

    public void deleteItemValidationRequired() {
        this._has_itemValidationRequired = false;
    }

    public void deleteMileageNeeded() {
        this._has_mileageNeeded = false;
    }

    public void deleteNumberOfOfflineUsesPerTimePeriod() {
        this._has_numberOfOfflineUsesPerTimePeriod = false;
    }

    public void deleteNumberOfUsesPerTimePeriod() {
        this._has_numberOfUsesPerTimePeriod = false;
    }

    public void deleteOfflinePINEnabled() {
        this._has_offlinePINEnabled = false;
    }

    public void deleteOfflineUsageTimePeriodMinutes() {
        this._has_offlineUsageTimePeriodMinutes = false;
    }

    public void deleteOverrideOfflineAuthEnabled() {
        this._has_overrideOfflineAuthEnabled = false;
    }

    public void deletePaymentCardRequired() {
        this._has_paymentCardRequired = false;
    }

    /**
     * Does not restore the initial true: after setPrintVatOnEcrReceipt(false) and this call the
     * getter still answers false.
     */
    public void deletePrintVatOnEcrReceipt() {
        this._has_printVatOnEcrReceipt = false;
    }

    public void deleteProductRestrictionDefinitionId() {
        this._has_productRestrictionDefinitionId = false;
    }

    public void deleteRestrictionCodeInputRequired() {
        this._has_restrictionCodeInputRequired = false;
    }

    /**
     * Lowers only the flag; a fresh object already reads true from the getter with this flag
     * false, so true alone does not mean the value was configured.
     */
    public void deleteSplitPaymentAllowed() {
        this._has_splitPaymentAllowed = false;
    }

    public void deleteSplitPaymentAllowedWithFuel() {
        this._has_splitPaymentAllowedWithFuel = false;
    }

    /**
     * The id value survives; a caller copying definitions should test hasTypeDefinitionId rather
     * than compare getTypeDefinitionId with 0.
     */
    public void deleteTypeDefinitionId() {
        this._has_typeDefinitionId = false;
    }

    public void deleteUsageTimePeriodMinutes() {
        this._has_usageTimePeriodMinutes = false;
    }

    public void deleteVehicleCardRequired() {
        this._has_vehicleCardRequired = false;
    }

    public void deleteVehicleIdNeeded() {
        this._has_vehicleIdNeeded = false;
    }

    /**
     * Reference fields like this one have no presence flag or delete method; null means unset, and
     * null is what a new instance returns.
     */
    public CardTypeEnum getCardType() {
        return this._cardType;
    }

    /**
     * Returns the stored string as is, null until setCardTypeCode is called.
     */
    public java.lang.String getCardTypeCode() {
        return this._cardTypeCode;
    }

    /**
     * Returns 0 when never set and the last value when deleted; pair with hasCardTypeRecognition
     * to know which applies.
     */
    public int getCardTypeRecognition() {
        return this._cardTypeRecognition;
    }

    /**
     * Reads the same field as isCheckOfflineSC; it answers true on a new instance even though
     * hasCheckOfflineSC is still false.
     */
    public boolean getCheckOfflineSC() {
        return this._checkOfflineSC;
    }

    public int getCtrlDigitPos1() {
        return this._ctrlDigitPos1;
    }

    public boolean getCtrlDigitRule() {
        return this._ctrlDigitRule;
    }

    public InputSourceTypeEnum getCustomerIdInputSource() {
        return this._customerIdInputSource;
    }

    public boolean getCustomerIdMatchRequired() {
        return this._customerIdMatchRequired;
    }

    public boolean getCustomerIdNeeded() {
        return this._customerIdNeeded;
    }

    /**
     * Hands back the held reference without copying, so changes made through the result are
     * changes to the object this definition holds.
     */
    public CustomerIdTPL getCustomerIdTPL() {
        return this._customerIdTPL;
    }

    public java.lang.String getDescription() {
        return this._description;
    }

    public boolean getDriverCardRequired() {
        return this._driverCardRequired;
    }

    public InputSourceTypeEnum getDriverNumberInputSource() {
        return this._driverNumberInputSource;
    }

    public boolean getDriverNumberNeeded() {
        return this._driverNumberNeeded;
    }

    /**
     * Null until setDriverNumberTPL is called; there is no flag, so null is the only sign of
     * absence.
     */
    public DriverNumberTPL getDriverNumberTPL() {
        return this._driverNumberTPL;
    }

    public int getExpireLen() {
        return this._expireLen;
    }

    public int getExpirePos1() {
        return this._expirePos1;
    }

    /**
     * Starts at 0 from its initializer, the same value an int field would have anyway, so 0 with
     * hasExpireRule false means not configured.
     */
    public int getExpireRule() {
        return this._expireRule;
    }

    public int getExtensionId() {
        return this._extensionId;
    }

    public boolean getForceChipCard() {
        return this._forceChipCard;
    }

    public boolean getForceRejectCard() {
        return this._forceRejectCard;
    }

    public boolean getForceRejectOffline() {
        return this._forceRejectOffline;
    }

    /**
     * Returns 0 for a never-set id, the same as an id explicitly set to 0;
     * hasGradeRestrictionDefinitionId separates the two.
     */
    public int getGradeRestrictionDefinitionId() {
        return this._gradeRestrictionDefinitionId;
    }

    public int getInputDialogIndicatorRule() {
        return this._inputDialogIndicatorRule;
    }

    public boolean getItemListRequired() {
        return this._itemListRequired;
    }

    public boolean getItemSummaryRequired() {
        return this._itemSummaryRequired;
    }

    public boolean getItemValidationRequired() {
        return this._itemValidationRequired;
    }

    /**
     * Returns the held object itself, not a copy, or null if none was set.
     */
    public LinkedCard getLinkedCard() {
        return this._linkedCard;
    }

    public InputSourceTypeEnum getMileageInputSource() {
        return this._mileageInputSource;
    }

    public boolean getMileageNeeded() {
        return this._mileageNeeded;
    }

    /**
     * Plain read of the stored count; nothing here checks it against
     * getOfflineUsageTimePeriodMinutes or the online limits.
     */
    public int getNumberOfOfflineUsesPerTimePeriod() {
        return this._numberOfOfflineUsesPerTimePeriod;
    }

    public int getNumberOfUsesPerTimePeriod() {
        return this._numberOfUsesPerTimePeriod;
    }

    public boolean getOfflinePINEnabled() {
        return this._offlinePINEnabled;
    }

    public int getOfflineUsageTimePeriodMinutes() {
        return this._offlineUsageTimePeriodMinutes;
    }

    public boolean getOverrideOfflineAuthEnabled() {
        return this._overrideOfflineAuthEnabled;
    }

    public boolean getPaymentCardRequired() {
        return this._paymentCardRequired;
    }

    /**
     * Initialized to true, so this returns true on a new object; a caller needing to know whether
     * true was configured must also test hasPrintVatOnEcrReceipt.
     */
    public boolean getPrintVatOnEcrReceipt() {
        return this._printVatOnEcrReceipt;
    }

    public int getProductRestrictionDefinitionId() {
        return this._productRestrictionDefinitionId;
    }

    public boolean getRestrictionCodeInputRequired() {
        return this._restrictionCodeInputRequired;
    }

    public InputSourceTypeEnum getRestrictionCodeInputSource() {
        return this._restrictionCodeInputSource;
    }

    /**
     * True by default, while getSplitPaymentAllowedWithFuel starts false; the two are separate
     * fields and neither getter reads the other.
     */
    public boolean getSplitPaymentAllowed() {
        return this._splitPaymentAllowed;
    }

    public boolean getSplitPaymentAllowedWithFuel() {
        return this._splitPaymentAllowedWithFuel;
    }

    /**
     * Returns 0 until an id is set and keeps returning the old id after deleteTypeDefinitionId.
     */
    public int getTypeDefinitionId() {
        return this._typeDefinitionId;
    }

    public int getUsageTimePeriodMinutes() {
        return this._usageTimePeriodMinutes;
    }

    public boolean getVehicleCardRequired() {
        return this._vehicleCardRequired;
    }

    public InputSourceTypeEnum getVehicleIdInputSource() {
        return this._vehicleIdInputSource;
    }

    public boolean getVehicleIdNeeded() {
        return this._vehicleIdNeeded;
    }

    public VehicleIdTPL getVehicleIdTPL() {
        return this._vehicleIdTPL;
    }

    /**
     * Reports only whether setCardTypeRecognition ran since the last delete, not whether the value
     * is non-zero.
     */
    public boolean hasCardTypeRecognition() {
        return this._has_cardTypeRecognition;
    }

    /**
     * False on a new instance although the getter already returns true, because field initializers
     * set values but never flags.
     */
    public boolean hasCheckOfflineSC() {
        return this._has_checkOfflineSC;
    }

    public boolean hasCtrlDigitPos1() {
        return this._has_ctrlDigitPos1;
    }

    public boolean hasCtrlDigitRule() {
        return this._has_ctrlDigitRule;
    }

    public boolean hasCustomerIdMatchRequired() {
        return this._has_customerIdMatchRequired;
    }

    public boolean hasCustomerIdNeeded() {
        return this._has_customerIdNeeded;
    }

    public boolean hasDriverCardRequired() {
        return this._has_driverCardRequired;
    }

    public boolean hasDriverNumberNeeded() {
        return this._has_driverNumberNeeded;
    }

    public boolean hasExpireLen() {
        return this._has_expireLen;
    }

    public boolean hasExpirePos1() {
        return this._has_expirePos1;
    }

    /**
     * Becomes true through setExpireRule, even when the value passed is the initial 0.
     */
    public boolean hasExpireRule() {
        return this._has_expireRule;
    }

    public boolean hasExtensionId() {
        return this._has_extensionId;
    }

    public boolean hasForceChipCard() {
        return this._has_forceChipCard;
    }

    public boolean hasForceRejectCard() {
        return this._has_forceRejectCard;
    }

    public boolean hasForceRejectOffline() {
        return this._has_forceRejectOffline;
    }

    public boolean hasGradeRestrictionDefinitionId() {
        return this._has_gradeRestrictionDefinitionId;
    }

    public boolean hasInputDialogIndicatorRule() {
        return this._has_inputDialogIndicatorRule;
    }

    public boolean hasItemListRequired() {
        return this._has_itemListRequired;
    }

    /**
     * Stays false until setItemSummaryRequired runs, even though the getter already answers false
     * by default.
     */
    public boolean hasItemSummaryRequired() {
        return this._has_itemSummaryRequired;
    }

    public boolean hasItemValidationRequired() {
        return this._has_itemValidationRequired;
    }

    public boolean hasMileageNeeded() {
        return this._has_mileageNeeded;
    }

    public boolean hasNumberOfOfflineUsesPerTimePeriod() {
        return this._has_numberOfOfflineUsesPerTimePeriod;
    }

    public boolean hasNumberOfUsesPerTimePeriod() {
        return this._has_numberOfUsesPerTimePeriod;
    }

    public boolean hasOfflinePINEnabled() {
        return this._has_offlinePINEnabled;
    }

    public boolean hasOfflineUsageTimePeriodMinutes() {
        return this._has_offlineUsageTimePeriodMinutes;
    }

    public boolean hasOverrideOfflineAuthEnabled() {
        return this._has_overrideOfflineAuthEnabled;
    }

    public boolean hasPaymentCardRequired() {
        return this._has_paymentCardRequired;
    }

    public boolean hasPrintVatOnEcrReceipt() {
        return this._has_printVatOnEcrReceipt;
    }

    public boolean hasProductRestrictionDefinitionId() {
        return this._has_productRestrictionDefinitionId;
    }

    public boolean hasRestrictionCodeInputRequired() {
        return this._has_restrictionCodeInputRequired;
    }

    public boolean hasSplitPaymentAllowed() {
        return this._has_splitPaymentAllowed;
    }

    public boolean hasSplitPaymentAllowedWithFuel() {
        return this._has_splitPaymentAllowedWithFuel;
    }

    /**
     * The constructor never raises this flag, so it stays false until setTypeDefinitionId is
     * called.
     */
    public boolean hasTypeDefinitionId() {
        return this._has_typeDefinitionId;
    }

    public boolean hasUsageTimePeriodMinutes() {
        return this._has_usageTimePeriodMinutes;
    }

    public boolean hasVehicleCardRequired() {
        return this._has_vehicleCardRequired;
    }

    public boolean hasVehicleIdNeeded() {
        return this._has_vehicleIdNeeded;
    }

    /**
     * Reads the same field as getCheckOfflineSC; both exist so either naming style can read the
     * value, and a change to one reading affects both.
     */
    public boolean isCheckOfflineSC() {
        return this._checkOfflineSC;
    }

    public boolean isCtrlDigitRule() {
        return this._ctrlDigitRule;
    }

    public boolean isCustomerIdMatchRequired() {
        return this._customerIdMatchRequired;
    }

    public boolean isCustomerIdNeeded() {
        return this._customerIdNeeded;
    }

    public boolean isDriverCardRequired() {
        return this._driverCardRequired;
    }

    public boolean isDriverNumberNeeded() {
        return this._driverNumberNeeded;
    }

    public boolean isForceChipCard() {
        return this._forceChipCard;
    }

    public boolean isForceRejectCard() {
        return this._forceRejectCard;
    }

    public boolean isForceRejectOffline() {
        return this._forceRejectOffline;
    }

    public boolean isItemListRequired() {
        return this._itemListRequired;
    }

    /**
     * Same field as getItemSummaryRequired; both return false until a setter changes it.
     */
    public boolean isItemSummaryRequired() {
        return this._itemSummaryRequired;
    }

    public boolean isItemValidationRequired() {
        return this._itemValidationRequired;
    }

    public boolean isMileageNeeded() {
        return this._mileageNeeded;
    }

    public boolean isOfflinePINEnabled() {
        return this._offlinePINEnabled;
    }

    public boolean isOverrideOfflineAuthEnabled() {
        return this._overrideOfflineAuthEnabled;
    }

    public boolean isPaymentCardRequired() {
        return this._paymentCardRequired;
    }

    public boolean isPrintVatOnEcrReceipt() {
        return this._printVatOnEcrReceipt;
    }

    public boolean isRestrictionCodeInputRequired() {
        return this._restrictionCodeInputRequired;
    }

    public boolean isSplitPaymentAllowed() {
        return this._splitPaymentAllowed;
    }

    public boolean isSplitPaymentAllowedWithFuel() {
        return this._splitPaymentAllowedWithFuel;
    }

    /**
     * Catches only ValidationException and reports it as false; any other exception thrown while
     * validating still reaches the caller.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    public boolean isVehicleCardRequired() {
        return this._vehicleCardRequired;
    }

    public boolean isVehicleIdNeeded() {
        return this._vehicleIdNeeded;
    }

    /**
     * Accepts null without checks, which returns the field to its unset state since reference
     * fields have no flag.
     */
    public void setCardType(CardTypeEnum cardType) {
        this._cardType = cardType;
    }

    public void setCardTypeCode(java.lang.String cardTypeCode) {
        this._cardTypeCode = cardTypeCode;
    }

    /**
     * Stores any int, negative included, and marks it present; nothing here limits the range.
     */
    public void setCardTypeRecognition(int cardTypeRecognition) {
        this._cardTypeRecognition = cardTypeRecognition;
        this._has_cardTypeRecognition = true;
    }

    /**
     * Always raises the flag, so setCheckOfflineSC(true) on a new instance leaves the value
     * unchanged but turns hasCheckOfflineSC from false to true.
     */
    public void setCheckOfflineSC(boolean checkOfflineSC) {
        this._checkOfflineSC = checkOfflineSC;
        this._has_checkOfflineSC = true;
    }

    public void setCtrlDigitPos1(int ctrlDigitPos1) {
        this._ctrlDigitPos1 = ctrlDigitPos1;
        this._has_ctrlDigitPos1 = true;
    }

    public void setCtrlDigitRule(boolean ctrlDigitRule) {
        this._ctrlDigitRule = ctrlDigitRule;
        this._has_ctrlDigitRule = true;
    }

    /**
     * Plain assignment without a flag; passing null makes getCustomerIdInputSource return null
     * again.
     */
    public void setCustomerIdInputSource(InputSourceTypeEnum customerIdInputSource) {
        this._customerIdInputSource = customerIdInputSource;
    }

    public void setCustomerIdMatchRequired(boolean customerIdMatchRequired) {
        this._customerIdMatchRequired = customerIdMatchRequired;
        this._has_customerIdMatchRequired = true;
    }

    public void setCustomerIdNeeded(boolean customerIdNeeded) {
        this._customerIdNeeded = customerIdNeeded;
        this._has_customerIdNeeded = true;
    }

    public void setCustomerIdTPL(CustomerIdTPL customerIdTPL) {
        this._customerIdTPL = customerIdTPL;
    }

    public void setDescription(java.lang.String description) {
        this._description = description;
    }

    public void setDriverCardRequired(boolean driverCardRequired) {
        this._driverCardRequired = driverCardRequired;
        this._has_driverCardRequired = true;
    }

    public void setDriverNumberInputSource(InputSourceTypeEnum driverNumberInputSource) {
        this._driverNumberInputSource = driverNumberInputSource;
    }

    public void setDriverNumberNeeded(boolean driverNumberNeeded) {
        this._driverNumberNeeded = driverNumberNeeded;
        this._has_driverNumberNeeded = true;
    }

    public void setDriverNumberTPL(DriverNumberTPL driverNumberTPL) {
        this._driverNumberTPL = driverNumberTPL;
    }

    public void setExpireLen(int expireLen) {
        this._expireLen = expireLen;
        this._has_expireLen = true;
    }

    public void setExpirePos1(int expirePos1) {
        this._expirePos1 = expirePos1;
        this._has_expirePos1 = true;
    }

    /**
     * Raises hasExpireRule even for 0, so setExpireRule(0) differs from never calling it only in
     * the flag.
     */
    public void setExpireRule(int expireRule) {
        this._expireRule = expireRule;
        this._has_expireRule = true;
    }

    public void setExtensionId(int extensionId) {
        this._extensionId = extensionId;
        this._has_extensionId = true;
    }

    public void setForceChipCard(boolean forceChipCard) {
        this._forceChipCard = forceChipCard;
        this._has_forceChipCard = true;
    }

    public void setForceRejectCard(boolean forceRejectCard) {
        this._forceRejectCard = forceRejectCard;
        this._has_forceRejectCard = true;
    }

    public void setForceRejectOffline(boolean forceRejectOffline) {
        this._forceRejectOffline = forceRejectOffline;
        this._has_forceRejectOffline = true;
    }

    public void setGradeRestrictionDefinitionId(int gradeRestrictionDefinitionId) {
        this._gradeRestrictionDefinitionId = gradeRestrictionDefinitionId;
        this._has_gradeRestrictionDefinitionId = true;
    }

    public void setInputDialogIndicatorRule(int inputDialogIndicatorRule) {
        this._inputDialogIndicatorRule = inputDialogIndicatorRule;
        this._has_inputDialogIndicatorRule = true;
    }

    public void setItemListRequired(boolean itemListRequired) {
        this._itemListRequired = itemListRequired;
        this._has_itemListRequired = true;
    }

    /**
     * Marks the value present whichever way it is set, so hasItemSummaryRequired becomes true even
     * for false.
     */
    public void setItemSummaryRequired(boolean itemSummaryRequired) {
        this._itemSummaryRequired = itemSummaryRequired;
        this._has_itemSummaryRequired = true;
    }

    public void setItemValidationRequired(boolean itemValidationRequired) {
        this._itemValidationRequired = itemValidationRequired;
        this._has_itemValidationRequired = true;
    }

    /**
     * Keeps the given reference, not a copy; null clears it.
     */
    public void setLinkedCard(LinkedCard linkedCard) {
        this._linkedCard = linkedCard;
    }

    public void setMileageInputSource(InputSourceTypeEnum mileageInputSource) {
        this._mileageInputSource = mileageInputSource;
    }

    public void setMileageNeeded(boolean mileageNeeded) {
        this._mileageNeeded = mileageNeeded;
        this._has_mileageNeeded = true;
    }

    public void setNumberOfOfflineUsesPerTimePeriod(int numberOfOfflineUsesPerTimePeriod) {
        this._numberOfOfflineUsesPerTimePeriod = numberOfOfflineUsesPerTimePeriod;
        this._has_numberOfOfflineUsesPerTimePeriod = true;
    }

    public void setNumberOfUsesPerTimePeriod(int numberOfUsesPerTimePeriod) {
        this._numberOfUsesPerTimePeriod = numberOfUsesPerTimePeriod;
        this._has_numberOfUsesPerTimePeriod = true;
    }

    public void setOfflinePINEnabled(boolean offlinePINEnabled) {
        this._offlinePINEnabled = offlinePINEnabled;
        this._has_offlinePINEnabled = true;
    }

    public void setOfflineUsageTimePeriodMinutes(int offlineUsageTimePeriodMinutes) {
        this._offlineUsageTimePeriodMinutes = offlineUsageTimePeriodMinutes;
        this._has_offlineUsageTimePeriodMinutes = true;
    }

    public void setOverrideOfflineAuthEnabled(boolean overrideOfflineAuthEnabled) {
        this._overrideOfflineAuthEnabled = overrideOfflineAuthEnabled;
        this._has_overrideOfflineAuthEnabled = true;
    }

    public void setPaymentCardRequired(boolean paymentCardRequired) {
        this._paymentCardRequired = paymentCardRequired;
        this._has_paymentCardRequired = true;
    }

    /**
     * Storing false here replaces the initial true and raises the flag; deleting later lowers the
     * flag but keeps false.
     */
    public void setPrintVatOnEcrReceipt(boolean printVatOnEcrReceipt) {
        this._printVatOnEcrReceipt = printVatOnEcrReceipt;
        this._has_printVatOnEcrReceipt = true;
    }

    public void setProductRestrictionDefinitionId(int productRestrictionDefinitionId) {
        this._productRestrictionDefinitionId = productRestrictionDefinitionId;
        this._has_productRestrictionDefinitionId = true;
    }

    public void setRestrictionCodeInputRequired(boolean restrictionCodeInputRequired) {
        this._restrictionCodeInputRequired = restrictionCodeInputRequired;
        this._has_restrictionCodeInputRequired = true;
    }

    public void setRestrictionCodeInputSource(InputSourceTypeEnum restrictionCodeInputSource) {
        this._restrictionCodeInputSource = restrictionCodeInputSource;
    }

    /**
     * The only way to make hasSplitPaymentAllowed true; the initial true does not count as set.
     */
    public void setSplitPaymentAllowed(boolean splitPaymentAllowed) {
        this._splitPaymentAllowed = splitPaymentAllowed;
        this._has_splitPaymentAllowed = true;
    }

    public void setSplitPaymentAllowedWithFuel(boolean splitPaymentAllowedWithFuel) {
        this._splitPaymentAllowedWithFuel = splitPaymentAllowedWithFuel;
        this._has_splitPaymentAllowedWithFuel = true;
    }

    /**
     * The id is not checked for uniqueness or sign here; any int is stored and flagged present.
     */
    public void setTypeDefinitionId(int typeDefinitionId) {
        this._typeDefinitionId = typeDefinitionId;
        this._has_typeDefinitionId = true;
    }

    public void setUsageTimePeriodMinutes(int usageTimePeriodMinutes) {
        this._usageTimePeriodMinutes = usageTimePeriodMinutes;
        this._has_usageTimePeriodMinutes = true;
    }

    public void setVehicleCardRequired(boolean vehicleCardRequired) {
        this._vehicleCardRequired = vehicleCardRequired;
        this._has_vehicleCardRequired = true;
    }

    public void setVehicleIdInputSource(InputSourceTypeEnum vehicleIdInputSource) {
        this._vehicleIdInputSource = vehicleIdInputSource;
    }

    public void setVehicleIdNeeded(boolean vehicleIdNeeded) {
        this._vehicleIdNeeded = vehicleIdNeeded;
        this._has_vehicleIdNeeded = true;
    }

    /**
     * Plain reference assignment with no flag or validation; null clears the value.
     */
    public void setVehicleIdTPL(VehicleIdTPL vehicleIdTPL) {
        this._vehicleIdTPL = vehicleIdTPL;
    }

    /**
     * Builds a new Castor Validator on each call and passes this object to it; the rules applied
     * are Castor's, and a failure is thrown as ValidationException for isValid to catch.
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
