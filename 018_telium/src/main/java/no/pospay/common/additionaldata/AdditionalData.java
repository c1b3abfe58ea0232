/*
 * Holds the values of one additional data field as plain mutable properties, with no checks in the
 * setters. The version is fixed at construction; every other value starts out unset. Boxed types
 * (Long, Boolean, Character) are used where null must mean unset, so zero or false can still be
 * carried as a real value. The nested enums give the allowed values of the transaction type
 * override, the vehicle id entry mode and the service level.
 */
package no.pospay.common.additionaldata;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Additional data (field 48) of a payment message: merchant, terminal and operator references,
 * extra amounts, fuel and fleet card details and product lists. Zero numbers, null values and
 * false flags are "not set" and are left out when the data is formatted.
 */
public class AdditionalData {

	/**
	 * These constants are written and parsed by name(), so renaming one changes the wire text and
	 * makes data written with the old name fail to parse.
	 */
	public enum OverrideTransactionType {
		INCREMENTAL_AUTHORIZATION, AUTHORIZATION_COMPLETION, AUTHORIZATION_CANCELLATION, VERIFICATION, ACTIVATION,
		DEPOSIT, VOID_ACTIVATION
	}

	public enum VehicleIdentityEntryMode {
		ON_THE_CARD, MANUAL_ENTRY
	}

	public enum ServiceLevel {
		FULL_SERVE
	}

	/**
	 * Final and set only through a constructor, so a parsed object keeps the version read from the
	 * data.
	 */
	private final int version;
	private int merchantId;
	private int terminalId;
	private int acquirerId;
	private int issuerId;
	private String operatorId;
	private int shiftId;
	private String terminalRef;
	private int vat;
	private int tipAmount;
	private int cashBackAmount;
	/**
	 * Boxed so that null means unset. A Long zero is still written by the format handler, because
	 * the Object overload of put skips only null.
	 */
	private Long authorizationReferenceNumber;
	private String retrievalReferenceNumber;
	private String cardToken;
	private OverrideTransactionType overrideTransactionType;
	private String universalProductCode;
	private String terminalVersion;
	/**
	 * Only true is written, so false and unset look the same on the wire and both parse back as
	 * false.
	 */
	private boolean initialRecurring;
	/**
	 * Only true is written; false parses back the same as absent.
	 */
	private boolean gamblingTransaction;
	private int mileage;
	private String driverId;
	private String vehicleId;
	private VehicleIdentityEntryMode vehicleIDEntryMode;
	private String secondCardTrack2;
	private String bonusCardPan;
	private String cardTypeCode;
	private ServiceLevel serviceLevel;
	/**
	 * Kept apart from products; nothing here ties it to the size of the list.
	 */
	private int numProducts;
	/**
	 * Null when no product was set or parsed; the parser creates the list on the first product
	 * subfield.
	 */
	private List<Product> products;
	/**
	 * Has three values: null is unset and left out, while TRUE and FALSE are both written, as "1"
	 * and "0".
	 */
	private Boolean hasOfflineAdditionalData;
	/**
	 * Null is unset; a set character is written as one character and must parse back as exactly
	 * one.
	 */
	private Character hostResponderCode;
	private String productsAllowed;

	/**
	 * Default version 0, which is formatted as "00".
	 */
	public AdditionalData() {
		this(0);
	}

	/**
	 * @param version format version written in front of the data
	 */
	public AdditionalData(int version) {
		// Not range checked here; the format handler rejects values outside 0-99 when formatting.
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public int getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(int terminalId) {
		this.terminalId = terminalId;
	}

	public int getAcquirerId() {
		return acquirerId;
	}

	public void setAcquirerId(int acquirerId) {
		this.acquirerId = acquirerId;
	}

	public int getIssuerId() {
		return issuerId;
	}

	public void setIssuerId(int issuerId) {
		this.issuerId = issuerId;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public int getShiftId() {
		return shiftId;
	}

	public void setShiftId(int shiftId) {
		this.shiftId = shiftId;
	}

	public String getTerminalRef() {
		return terminalRef;
	}

	public void setTerminalRef(String terminalRef) {
		this.terminalRef = terminalRef;
	}

	public int getVat() {
		return vat;
	}

	public void setVat(int vat) {
		this.vat = vat;
	}

	public int getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(int tipAmount) {
		this.tipAmount = tipAmount;
	}

	public int getCashBackAmount() {
		return cashBackAmount;
	}

	public void setCashBackAmount(int cashBackAmount) {
		this.cashBackAmount = cashBackAmount;
	}

	public Long getAuthorizationReferenceNumber() {
		return authorizationReferenceNumber;
	}

	public void setAuthorizationReferenceNumber(Long authorizationReferenceNumber) {
		this.authorizationReferenceNumber = authorizationReferenceNumber;
	}

	public String getRetrievalReferenceNumber() {
		return retrievalReferenceNumber;
	}

	public void setRetrievalReferenceNumber(String retrievalReferenceNumber) {
		this.retrievalReferenceNumber = retrievalReferenceNumber;
	}

	public String getCardToken() {
		return cardToken;
	}

	public void setCardToken(String cardToken) {
		this.cardToken = cardToken;
	}

	public OverrideTransactionType getOverrideTransactionType() {
		return overrideTransactionType;
	}

	public void setOverrideTransactionType(OverrideTransactionType overrideTransactionType) {
		this.overrideTransactionType = overrideTransactionType;
	}

	public String getUniversalProductCode() {
		return universalProductCode;
	}

	public void setUniversalProductCode(String universalProductCode) {
		this.universalProductCode = universalProductCode;
	}

	public String getTerminalVersion() {
		return terminalVersion;
	}

	public void setTerminalVersion(String terminalVersion) {
		this.terminalVersion = terminalVersion;
	}

	public boolean isInitialRecurring() {
		return initialRecurring;
	}

	public void setInitialRecurring(boolean initialRecurring) {
		this.initialRecurring = initialRecurring;
	}

	public boolean isGamblingTransaction() {
		return gamblingTransaction;
	}

	public void setGamblingTransaction(boolean gamblingTransaction) {
		this.gamblingTransaction = gamblingTransaction;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public VehicleIdentityEntryMode getVehicleIDEntryMode() {
		return vehicleIDEntryMode;
	}

	public void setVehicleIDEntryMode(VehicleIdentityEntryMode vehicleIDEntryMode) {
		this.vehicleIDEntryMode = vehicleIDEntryMode;
	}

	public String getSecondCardTrack2() {
		return secondCardTrack2;
	}

	public void setSecondCardTrack2(String secondCardTrack2) {
		this.secondCardTrack2 = secondCardTrack2;
	}

	public String getBonusCardPan() {
		return bonusCardPan;
	}

	public void setBonusCardPan(String bonusCardPan) {
		this.bonusCardPan = bonusCardPan;
	}

	public String getCardTypeCode() {
		return cardTypeCode;
	}

	public void setCardTypeCode(String cardTypeCode) {
		this.cardTypeCode = cardTypeCode;
	}

	public ServiceLevel getServiceLevel() {
		return serviceLevel;
	}

	public void setServiceLevel(ServiceLevel serviceLevel) {
		this.serviceLevel = serviceLevel;
	}

	public int getNumProducts() {
		return numProducts;
	}

	public void setNumProducts(int numProducts) {
		this.numProducts = numProducts;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public Boolean getHasOfflineAdditionalData() {
		return hasOfflineAdditionalData;
	}

	public void setHasOfflineAdditionalData(Boolean hasOfflineAdditionalData) {
		this.hasOfflineAdditionalData = hasOfflineAdditionalData;
	}

	public Character getHostResponderCode() {
		return hostResponderCode;
	}

	public void setHostResponderCode(Character hostResponderCode) {
		this.hostResponderCode = hostResponderCode;
	}

	public String getProductsAllowed() {
		return productsAllowed;
	}

	public void setProductsAllowed(String productsAllowed) {
		this.productsAllowed = productsAllowed;
	}

	@Override
	public String toString() {
		// Lists every field by reflection, the products list included.
		return ToStringBuilder.reflectionToString(this);
	}
}
