/*
 * A mutable settings object for one card definition. It records which extra inputs a sale needs
 * (mileage, driver number, customer id, vehicle id) and where each comes from. It also holds which
 * companion cards are required, product and grade restrictions, online and offline usage limits,
 * item-list and payment rules, and positions for check-digit and expiry checks. Nothing here acts
 * on these settings: every setter stores its value unchecked, apart from the self-link guard on
 * the linked card. Equality and hashing use only the card extension and the card type code, so
 * those two fields act as the key.
 */
package com.obvoza.pospay.client.cardextensions.server;

public class TypeDefinition
  {
    /**
     * Opaque identifier kept apart from typeDefinitionId. It is not used by equals, hashCode or
     * toString, so two definitions with different ids can still be equal.
     */
    private Object id;
    /**
     * Starts at 0 with the protected constructor, -1 with the CardType-only constructor, and
     * whatever the caller passes with the full constructor.
     */
    private int typeDefinitionId;
    /**
     * Half of the equality key, with cardExtension. Changing it on an instance already held in a
     * hash-based collection leaves that entry under its old hash.
     */
    private String cardTypeCode;
    private RecognitionMethod cardTypeRecognition;
    private CardType cardType;
    /**
     * Other half of the equality key. Its setter is protected, so only subclasses and classes in
     * this package can replace it after construction.
     */
    private CardExtension cardExtension;
    private String description;
    /**
     * Each "Needed" flag below is paired with an InputRequestSource, and the driver, customer and
     * vehicle inputs also have a TrackPositionLength. The class does not tie them together:
     * setting a flag leaves its source and position null until they are set separately.
     */
    private boolean mileageNeeded;
    private InputRequestSource mileageInputSource;

    private boolean driverNumberNeeded;
    private InputRequestSource driverNumberInputSource;
    private TrackPositionLength driverNumberTPL;

    private boolean customerIdNeeded;
    private InputRequestSource customerIdInputSource;
    private TrackPositionLength customerIdTPL;
    /**
     * Stored and printed only; this class never compares a customer id itself.
     */
    private boolean customerIdMatchRequired;

    private boolean vehicleIdNeeded;
    private InputRequestSource vehicleIdInputSource;
    private TrackPositionLength vehicleIdTPL;

    /**
     * Independent flags with no mutual checks here; all start false.
     */
    private boolean paymentCardRequired;
    private boolean vehicleCardRequired;
    private boolean driverCardRequired;
    private boolean forceRejectCard;
    private boolean forceChipCard;

    private RestrictionDefinition productRestrictionDefinition;
    private RestrictionDefinition gradeRestrictionDefinition;

    /**
     * Another definition of the same class. The setter rejects only this very instance.
     */
    private TypeDefinition linkedCard;

    /**
     * Offline settings. The numeric limits default to 0 and are stored as given, with no check for
     * negative values or a zero period.
     */
    private boolean offlinePINEnabled;
  private boolean overrideOfflineAuthEnabled;
  private int numberOfOfflineUsesPerTimePeriod;
  private int offlineUsageTimePeriodMinutes;

    /**
     * Online counterparts of the offline limits above, also defaulting to 0 and unchecked.
     */
    private int numberOfUsesPerTimePeriod;
    private int usageTimePeriodMinutes;

  private boolean forceRejectOffline;

  // ItemId list stuff
  private boolean itemValidationRequired;
  private boolean itemListRequired;
  private boolean itemSummaryRequired;
  /**
   * Two of the three flags that start true, with checkOfflineSC. A definition built by any
   * constructor prints VAT and allows split payment until told otherwise.
   */
  private boolean printVatOnEcrReceipt = true;
  private boolean splitPaymentAllowed = true;
    /**
     * The explicit false is the same as the default boolean value. Split payment with fuel stays
     * off even though plain split payment starts on.
     */
    private boolean splitPaymentAllowedWithFuel = false;

  private boolean restrictionCodeInputRequired;
    private InputRequestSource restrictionCodeInputSource;

    private InputDialogIndicatorRule inputDialogIndicatorRule;

    // For checkdigit control on magstriped cards.
  private boolean ctrlDigitRule;
  /**
   * Boxed so it can be null, which is its state until set; callers unboxing it must handle that.
   */
  private Integer ctrlDigitPos1;
    /**
     * Primitive, so it starts at 0, which equals EXPIRE_RULE_OFF.
     */
    private int expireRule;
    /**
     * Like ctrlDigitPos1, these are Integer and stay null until set, unlike expireRule.
     */
    private Integer expirePos1;
    private Integer expireLen;

    /**
     * Values intended for expireRule. setExpireRule accepts any int, so nothing here keeps it
     * within these three.
     */
    public static final int EXPIRE_RULE_OFF = 0;
    public static final int EXPIRE_RULE_ON_1 = 1;
    public static final int EXPIRE_RULE_ON_2 = 2;


    /**
     * Starts true, like printVatOnEcrReceipt and splitPaymentAllowed.
     */
    private boolean checkOfflineSC = true;

    /**
     * Leaves every field at its declared default, including typeDefinitionId 0. It is reachable
     * only from subclasses and this package.
     */
    protected TypeDefinition()
      {
      }

    /**
     * Marks the definition with typeDefinitionId -1 and leaves cardExtension and cardTypeCode
     * null. Such instances are equal to each other whatever their card type, and hash to 961.
     */
    public TypeDefinition(CardType cardType)
      {
        typeDefinitionId = -1;

        this.cardType = cardType;

      }

    /**
     * Goes through the setters rather than direct assignment. A subclass overriding any of them
     * runs its override here, before its own field initialisers have run.
     */
    public TypeDefinition(int typeDefinitionId, CardExtension cardExtension, String cardTypeCode, CardType cardType,
                          RecognitionMethod cardTypeRecognition)
    {
      setTypeDefinitionId(typeDefinitionId);
      setCardExtension(cardExtension);
      setCardTypeCode(cardTypeCode);
      setCardType(cardType);
      setCardTypeRecognition(cardTypeRecognition);
    }


    public Object getId()
    {
      return id;
    }
    
    public void setId(Object id)
    {
      this.id = id;
    }

    public int getTypeDefinitionId()
  {
    return typeDefinitionId;
  }

    public void setTypeDefinitionId(int typeDefinitionId)
  {
    this.typeDefinitionId = typeDefinitionId;
  }


    public CardExtension getCardExtension()
    {
      return cardExtension;
    }

    /**
     * Protected because the extension is part of equals and hashCode. Replacing it while the
     * instance sits in a HashSet or HashMap key makes that entry unreachable by lookup.
     */
    protected void setCardExtension(CardExtension cardExtension)
    {
      this.cardExtension = cardExtension;
    }


    public String getCardTypeCode()
    {
      return cardTypeCode;
    }

    /**
     * Public although it feeds equals and hashCode. The same caution as for setCardExtension
     * applies when the instance is a hash key.
     */
    public void setCardTypeCode(String cardTypeCode)
    {
      this.cardTypeCode = cardTypeCode;
    }

    public RecognitionMethod getCardTypeRecognition()
    {
      return cardTypeRecognition;
    }

    public void setCardTypeRecognition(RecognitionMethod cardTypeRecognition)
    {
      this.cardTypeRecognition = cardTypeRecognition;
    }

    public CardType getCardType()
    {
      return cardType;
    }

    public void setCardType(CardType cardType)
    {

      this.cardType = cardType;
    }

    public String getDescription()
    {
      return description;
    }

    public void setDescription(String description)
    {
      this.description = description;
    }

    public boolean isMileageNeeded()
    {
      return mileageNeeded;
    }

    public void setMileageNeeded(boolean mileageNeeded)
    {
      this.mileageNeeded = mileageNeeded;
    }

    public InputRequestSource getMileageInputSource()
    {
      return mileageInputSource;
    }

    public void setMileageInputSource(InputRequestSource mileageInputSource)
    {
      this.mileageInputSource = mileageInputSource;
    }

    public boolean isDriverNumberNeeded()
    {
      return driverNumberNeeded;
    }

    public void setDriverNumberNeeded(boolean driverNumberNeeded)
    {
      this.driverNumberNeeded = driverNumberNeeded;
    }

    public InputRequestSource getDriverNumberInputSource()
    {
      return driverNumberInputSource;
    }

    public void setDriverNumberInputSource(InputRequestSource driverNumberInputSource)
    {
      this.driverNumberInputSource = driverNumberInputSource;
    }

    public TrackPositionLength getDriverNumberTPL()
    {
      return driverNumberTPL;
    }

    public void setDriverNumberTPL(TrackPositionLength driverNumberTPL)
    {
      this.driverNumberTPL = driverNumberTPL;
    }

    public boolean isCustomerIdNeeded()
    {
      return customerIdNeeded;
    }

    public void setCustomerIdNeeded(boolean customerIdNeeded)
    {
      this.customerIdNeeded = customerIdNeeded;
    }

    public InputRequestSource getCustomerIdInputSource()
    {
      return customerIdInputSource;
    }

    public void setCustomerIdInputSource(InputRequestSource customerIdInputSource)
    {
      this.customerIdInputSource = customerIdInputSource;
    }

    public TrackPositionLength getCustomerIdTPL()
    {
      return customerIdTPL;
    }

    public void setCustomerIdTPL(TrackPositionLength customerIdTPL)
    {
      this.customerIdTPL = customerIdTPL;
    }

    public boolean isCustomerIdMatchRequired()
    {
      return customerIdMatchRequired;
    }

    public void setCustomerIdMatchRequired(boolean customerIdMatchRequired)
    {
      this.customerIdMatchRequired = customerIdMatchRequired;
    }

    public boolean isVehicleIdNeeded()
    {
      return vehicleIdNeeded;
    }

    public void setVehicleIdNeeded(boolean vehicleIdNeeded)
    {
      this.vehicleIdNeeded = vehicleIdNeeded;
    }

    public InputRequestSource getVehicleIdInputSource()
    {
      return vehicleIdInputSource;
    }

    public void setVehicleIdInputSource(InputRequestSource vehicleIdInputSource)
    {
      this.vehicleIdInputSource = vehicleIdInputSource;
    }

    public TrackPositionLength getVehicleIdTPL()
    {
      return vehicleIdTPL;
    }

    public void setVehicleIdTPL(TrackPositionLength vehicleIdTPL)
    {
      this.vehicleIdTPL = vehicleIdTPL;
    }

    public boolean isPaymentCardRequired()
    {
      return paymentCardRequired;
    }

    public void setPaymentCardRequired(boolean paymentCardRequired)
    {
      this.paymentCardRequired = paymentCardRequired;
    }

    public boolean isVehicleCardRequired()
    {
      return vehicleCardRequired;
    }

    public void setVehicleCardRequired(boolean vehicleCardRequired)
    {
      this.vehicleCardRequired = vehicleCardRequired;
    }

    public boolean isDriverCardRequired()
    {
      return driverCardRequired;
    }

    public void setDriverCardRequired(boolean driverCardRequired)
    {
      this.driverCardRequired = driverCardRequired;
    }


  /**
   * Uses the "get" prefix for a boolean, unlike most flags here that use "is", so callers must use
   * this exact name. getForceRejectOffline and getCheckOfflineSC follow the same pattern.
   */
  public boolean getForceRejectCard()
  {
    return this.forceRejectCard;
  }
  
  
  public void setForceRejectCard(boolean forceRejectCard)
  {

    this.forceRejectCard = forceRejectCard;
  }
  
  public boolean getForceChipCard()
  {
    return this.forceChipCard;
  }
  
  
  public void setForceChipCard(boolean forceChipCard)
  {
    this.forceChipCard = forceChipCard;
  }

  
    public RestrictionDefinition getProductRestrictionDefinition()
    {
      return productRestrictionDefinition;
    }

    public void setProductRestrictionDefinition(RestrictionDefinition productRestrictionDefinition)
    {
      this.productRestrictionDefinition = productRestrictionDefinition;
    }

    public RestrictionDefinition getGradeRestrictionDefinition()
    {
      return gradeRestrictionDefinition;
    }

    public void setGradeRestrictionDefinition(RestrictionDefinition gradeRestrictionDefinition)
    {
      this.gradeRestrictionDefinition = gradeRestrictionDefinition;
    }

    public TypeDefinition getLinkedCard()
    {
      return linkedCard;
    }

    public void setLinkedCard(TypeDefinition linkedCard)
    {
      // Compares by reference, so null is accepted to clear the link. A different instance that is
      // equals() to this one, with the same extension and code, is also accepted.
      if (linkedCard == this)
        {
          throw new IllegalArgumentException("link to self not permitted");
        }
      this.linkedCard = linkedCard;
    }

    public boolean isOfflinePINEnabled()
    {
      return offlinePINEnabled;
    }

    public void setOfflinePINEnabled(boolean offlinePINEnabled)
    {
      this.offlinePINEnabled = offlinePINEnabled;
    }


  public boolean isOverrideOfflineAuthEnabled()
  {
    return overrideOfflineAuthEnabled;
  }

  public void setOverrideOfflineAuthEnabled(boolean overrideOfflineAuthEnabled)
  {
    this.overrideOfflineAuthEnabled = overrideOfflineAuthEnabled;
  }


  public int getNumberOfOfflineUsesPerTimePeriod()
    {
      return numberOfOfflineUsesPerTimePeriod;
    }

    /**
     * Stores any int, including zero or negative values; limits are interpreted elsewhere.
     */
    public void setNumberOfOfflineUsesPerTimePeriod(int numberOfOfflineUsesPerTimePeriod)
    {
      this.numberOfOfflineUsesPerTimePeriod = numberOfOfflineUsesPerTimePeriod;
    }

    public int getOfflineUsageTimePeriodMinutes()
    {
      return offlineUsageTimePeriodMinutes;
    }

    public void setOfflineUsageTimePeriodMinutes(int offlineUsageTimePeriodMinutes)
    {
      this.offlineUsageTimePeriodMinutes = offlineUsageTimePeriodMinutes;
    }

    public int getNumberOfUsesPerTimePeriod()
    {
      return numberOfUsesPerTimePeriod;
    }


    public void setNumberOfUsesPerTimePeriod(int numberOfUsesPerTimePeriod)
    {
      this.numberOfUsesPerTimePeriod = numberOfUsesPerTimePeriod;
    }

    public int getUsageTimePeriodMinutes()
    {
      return usageTimePeriodMinutes;
    }

    public void setUsageTimePeriodMinutes(int usageTimePeriodMinutes)
    {
      this.usageTimePeriodMinutes = usageTimePeriodMinutes;
    }

  public boolean getForceRejectOffline()
  {
    return forceRejectOffline;
  }

  public void setForceRejectOffline(boolean forceRejectOffline)
  {
    this.forceRejectOffline = forceRejectOffline;
  }


  public boolean isItemValidationRequired()
  {
    return itemValidationRequired;
  }

  public void setItemValidationRequired(boolean itemValidationRequired)
  {
    this.itemValidationRequired = itemValidationRequired;
  }

  public boolean isItemListRequired()
  {
    return itemListRequired;
  }

  public void setItemListRequired(boolean itemListRequired)
  {
    this.itemListRequired = itemListRequired;
  }

  public boolean isItemSummaryRequired()
  {
    return itemSummaryRequired;
  }

  public void setItemSummaryRequired(boolean itemSummaryRequired)
  {
    this.itemSummaryRequired = itemSummaryRequired;
  }


  public boolean isPrintVatOnEcrReceipt()
    {
      return printVatOnEcrReceipt;
    }

    public void setPrintVatOnEcrReceipt(boolean printVatOnEcrReceipt)
    {
      this.printVatOnEcrReceipt = printVatOnEcrReceipt;
    }

    public boolean isSplitPaymentAllowed()
    {
      return splitPaymentAllowed;
    }

    public void setSplitPaymentAllowed(boolean splitPaymentAllowed)
    {
      this.splitPaymentAllowed = splitPaymentAllowed;
    }

  public boolean isSplitPaymentAllowedWithFuel()
  {
    return splitPaymentAllowedWithFuel;
  }

  public void setSplitPaymentAllowedWithFuel(boolean splitPaymentAllowedWithFuel)
  {
    this.splitPaymentAllowedWithFuel = splitPaymentAllowedWithFuel;
  }

  public boolean isRestrictionCodeInputRequired()
  {
    return restrictionCodeInputRequired;
  }

  /**
   * The parameter carries an "is" prefix but sets restrictionCodeInputRequired; toString prints it
   * under the label isRestrictionCodeInputRequired.
   */
  public void setRestrictionCodeInputRequired(boolean isRestrictionCodeInputRequired)
  {
    this.restrictionCodeInputRequired = isRestrictionCodeInputRequired;
  }

  public InputRequestSource getRestrictionCodeInputSource()
  {
    return restrictionCodeInputSource;
  }

  public void setRestrictionCodeInputSource(InputRequestSource restrictionCodeInputSource)
  {
    this.restrictionCodeInputSource = restrictionCodeInputSource;
  }

    public InputDialogIndicatorRule getInputDialogIndicatorRule() {
        return inputDialogIndicatorRule;
    }

    public void setInputDialogIndicatorRule(InputDialogIndicatorRule inputDialogIndicatorRule) {
        this.inputDialogIndicatorRule = inputDialogIndicatorRule;
    }

    public Integer getCtrlDigitPos1() {
    return ctrlDigitPos1;
  }

  /**
   * Null is accepted and means the position is unset.
   */
  public void setCtrlDigitPos1(Integer ctrlDigitPOS1) {
    this.ctrlDigitPos1 = ctrlDigitPOS1;
  }

  public boolean isCtrlDigitRule() {
    return ctrlDigitRule;
  }

  public void setCtrlDigitRule(boolean ctrlDigitRule) {
    this.ctrlDigitRule = ctrlDigitRule;
  }

    public Integer getExpireLen() {
        return expireLen;
    }

    public void setExpireLen(Integer expireLen) {
      this.expireLen = expireLen;
    }

    public Integer getExpirePos1() {
        return expirePos1;
    }

    /**
     * Null is accepted here as well, same as setExpireLen.
     */
    public void setExpirePos1(Integer expirePOS1) {
      this.expirePos1 = expirePOS1;
    }

    public int getExpireRule() {
        return expireRule;
    }

    /**
     * No range check, so a value outside 0 to 2 is kept as is.
     */
    public void setExpireRule(int expireRule) {
      this.expireRule = expireRule;
    }

  public boolean getCheckOfflineSC()
  {
    return checkOfflineSC;
  }

    /**
     * Overwrites the default of true; the opposite is only restored by passing true again.
     */
    public void setCheckOfflineSC(boolean checkOfflineSC)
    {
      this.checkOfflineSC = checkOfflineSC;
    }

    /**
     * Combines the same two fields that equals compares, keeping equal objects at equal hashes. A
     * null field contributes 0: with both null, result goes 1, then 31*1+0=31, then 31*31+0=961.
     */
    public int hashCode()
    {
      final int PRIME = 31;
      int result = 1;
      result = PRIME * result + ((cardExtension == null) ? 0 : cardExtension.hashCode());
      result = PRIME * result + ((cardTypeCode == null) ? 0 : cardTypeCode.hashCode());
      return result;
    }

    /**
     * Only cardExtension and cardTypeCode decide equality, so definitions differing in id,
     * typeDefinitionId, description or any flag still compare equal.
     */
    public boolean equals(Object obj)
      {
        if (this == obj)
          return true;
        if (obj == null)
          return false;
        // Exact class comparison, so an instance of a subclass is never equal to a plain
        // TypeDefinition with the same key, nor the reverse.
        if (getClass() != obj.getClass())
          return false;
        final TypeDefinition other = (TypeDefinition) obj;
        // Two nulls count as a match, and null against non-null as a mismatch. The same pattern
        // repeats for cardTypeCode below.
        if (cardExtension == null)
          {
            if (other.cardExtension != null)
              return false;
          }
        else if (!cardExtension.equals(other.cardExtension))
          return false;
        if (cardTypeCode == null)
          {
            if (other.cardTypeCode != null)
              return false;
          }
        else if (!cardTypeCode.equals(other.cardTypeCode))
          return false;


        return true;
      }

    /**
     * Lists every field except id, in declaration order. Some labels differ from the field names:
     * printVatOnReceipt, isRestrictionCodeInputRequired, ctrlDigitPOS1 and expirePOS1.
     */
    public String toString()
      {
        StringBuffer buffer = new StringBuffer();

        buffer.append("TypeDefinition [");
        buffer.append("typeDefinitionId=" + typeDefinitionId);
        // Nested objects are printed through their own toString, and null fields appear as the
        // text "null".
        buffer.append(",cardType=" + cardType);
        buffer.append(",cardTypeCode=" + cardTypeCode);
        buffer.append(",cardTypeRecognition=" + cardTypeRecognition);
        buffer.append(",cardExtension=" + cardExtension);
        buffer.append(",description=" + description);
        buffer.append(",mileageNeeded=" + mileageNeeded);
        buffer.append(",mileageInputSource=" + mileageInputSource);

        buffer.append(",driverNumberNeeded=" + driverNumberNeeded);
        buffer.append(",driverNumberInputSource=" + driverNumberInputSource);
        buffer.append(",driverNumberTPL=" + driverNumberTPL);

        buffer.append(",customerIdNeeded=" + customerIdNeeded);
        buffer.append(",customerIdInputSource=" + customerIdInputSource);
        buffer.append(",customerIdTPL=" + customerIdTPL);
        buffer.append(",customerIdMatchRequired=" + customerIdMatchRequired);

        buffer.append(",vehicleIdNeeded=" + vehicleIdNeeded);
        buffer.append(",vehicleIdInputSource=" + vehicleIdInputSource);
        buffer.append(",vehicleIdTPL=" + vehicleIdTPL);

        buffer.append(",paymentCardRequired=" + paymentCardRequired);
        buffer.append(",vehicleCardRequired=" + vehicleCardRequired);
        buffer.append(",driverCardRequired=" + driverCardRequired);

      buffer.append(",forceRejectCard=" + forceRejectCard);
      buffer.append(",forceChipCard=" + forceChipCard);

        buffer.append(",productRestrictionDefinition=" + productRestrictionDefinition);
        buffer.append(",gradeRestrictionDefinition=" + gradeRestrictionDefinition);
        // Appends the whole toString of the linked definition, so its fields appear nested inside
        // this one's brackets.
        buffer.append(",linkedCard=" + linkedCard);

        buffer.append(",offlinePINEnabled=" + offlinePINEnabled);
      buffer.append(",overrideOfflineAuthEnabled=" + overrideOfflineAuthEnabled);
      buffer.append(",numberOfOfflineUsesPerTimePeriod=" + numberOfOfflineUsesPerTimePeriod);
        buffer.append(",offlineUsageTimePeriodMinutes=" + offlineUsageTimePeriodMinutes);

        buffer.append(",numberOfUsesPerTimePeriod=" + numberOfUsesPerTimePeriod);
        buffer.append(",usageTimePeriodMinutes=" + usageTimePeriodMinutes);
      buffer.append(",forceRejectOffline=" + forceRejectOffline);
        buffer.append(",itemValidationRequired=" + itemValidationRequired);
        buffer.append(",itemListRequired=" + itemListRequired);
        buffer.append(",itemSummaryRequired=" + itemSummaryRequired);
        // Printed as printVatOnReceipt, not the field name printVatOnEcrReceipt, so log searches
        // should use this label.
        buffer.append(",printVatOnReceipt=" + printVatOnEcrReceipt);
        buffer.append(",splitPaymentAllowed=" + splitPaymentAllowed);
    buffer.append(",splitPaymentAllowedWithFuel=" + splitPaymentAllowedWithFuel);
        buffer.append(",isRestrictionCodeInputRequired=" + restrictionCodeInputRequired);
        buffer.append(",restrictionCodeInputSource=" + restrictionCodeInputSource);
        buffer.append(",inputDialogIndicatorRule=" + inputDialogIndicatorRule);
        buffer.append(",ctrlDigitRule=" + ctrlDigitRule);
        // Labels use upper-case POS here and for expirePOS1, while the getters use
        // getCtrlDigitPos1 and getExpirePos1.
        buffer.append(",ctrlDigitPOS1=" + ctrlDigitPos1);
        buffer.append(",expireRule=" + expireRule);
        buffer.append(",expirePOS1=" + expirePos1);
        buffer.append(",expireLen=" + expireLen);
        buffer.append(",checkOfflineSC=" + checkOfflineSC);

        // Closes the bracket opened by "TypeDefinition [", so output reads TypeDefinition
        // [typeDefinitionId=..., ... ,checkOfflineSC=true] for a default flag.
        buffer.append("]");

        return buffer.toString();
      }
  }
