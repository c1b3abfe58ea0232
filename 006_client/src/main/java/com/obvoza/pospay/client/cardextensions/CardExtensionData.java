/*
 * Holds the card-related data collected for one transaction: a type definition and a track for
 * each of up to three cards (payment, vehicle, loyalty), plus entered values, item lists and
 * status flags. Most members are plain accessors with no checks, so every field stays null, false
 * or 0 until a caller sets it. A few derived queries read the three type definitions together: the
 * item list, validation and summary checks each OR the same flag across the cards, and
 * retrieveItemListFromECR ORs those three results. hasPetrolData looks at the vehicle track and
 * several entered fields, and equals and hashCode cover every field.
 */
package com.obvoza.pospay.client.cardextensions;

import com.obvoza.pospay.client.cardextensions.server.TypeDefinition;
import com.obvoza.pospay.client.data.model.AdditionalDataItem;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.dialog.Item;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Instances are mutable and have no synchronization, so one object shared across threads needs
 * outside coordination.
 */
public class CardExtensionData {

	/**
	 * A null definition is skipped by the three item-requirement checks, and this definition's
	 * card type code is the only one hasPetrolData reads.
	 */
	private TypeDefinition paymentCardTypeDefinition;
	private Track paymentCardTrack;

	/**
	 * Used only by the item-requirement checks; hasPetrolData ignores it.
	 */
	private TypeDefinition vehicleCardTypeDefinition;
	/**
	 * hasPetrolData counts a non-null vehicle track as petrol data whatever the track holds.
	 */
	private Track vehicleCardTrack;

	private TypeDefinition loyaltyCardTypeDefinition;
	/**
	 * toString prints only this track's PAN, and only when both the track and its PAN are
	 * non-null.
	 */
	private Track loyaltyCardTrack;

	/**
	 * These four strings count as present in hasPetrolData only when they have at least one
	 * non-whitespace character.
	 */
	private String customerId;
	private String driverNumber;
	private String vehicleId;
	private String mileage;
	/**
	 * The wildcard type lets a list of any Item subtype be stored, but code holding this list can
	 * read elements only as Item and cannot add to it except null.
	 */
	private List<? extends Item> items;
	/**
	 * Compared through Set.equals, so two objects match regardless of the order in which the items
	 * were added.
	 */
	private Set<AdditionalDataItem> additionalDataItems;
	private boolean secondCardSwiped;
	private String manualRestrictionCode;
	/**
	 * Read and written through getVehicleIdEntryMode and setVehicleIdEntryMode, whose names differ
	 * from the field's.
	 */
	private String vehicleEntryIdMode;
	private String retrievalReferenceNumber;
	/**
	 * Starts at 0 and goes straight into hashCode with no scaling.
	 */
	private int cashBackAmount;
	/**
	 * Both this flag and isFallback start false and are changed only by their setters.
	 */
	private boolean deferredTotalAmountRetrieved;
	private boolean isFallback;
	private String serviceType;
	private String upc;
	private String terminalVersion;

	public CardExtensionData() {
		super();
	}

	public TypeDefinition getPaymentCardTypeDefinition() {
		return paymentCardTypeDefinition;
	}

	public void setPaymentCardTypeDefinition(TypeDefinition paymentCardTypeDefinition) {
		this.paymentCardTypeDefinition = paymentCardTypeDefinition;
	}

	public Track getPaymentCardTrack() {
		return paymentCardTrack;
	}

	public void setPaymentCardTrack(Track paymentCardTrack) {
		this.paymentCardTrack = paymentCardTrack;
	}

	public TypeDefinition getVehicleCardTypeDefinition() {
		return vehicleCardTypeDefinition;
	}

	public void setVehicleCardTypeDefinition(TypeDefinition vehicleCardTypeDefinition) {
		this.vehicleCardTypeDefinition = vehicleCardTypeDefinition;
	}

	public Track getVehicleCardTrack() {
		return vehicleCardTrack;
	}

	public void setVehicleCardTrack(Track vehicleCardTrack) {
		this.vehicleCardTrack = vehicleCardTrack;
	}

	public TypeDefinition getLoyaltyCardTypeDefinition() {
		return loyaltyCardTypeDefinition;
	}

	public void setLoyaltyCardTypeDefinition(TypeDefinition loyaltyCardTypeDefinition) {
		this.loyaltyCardTypeDefinition = loyaltyCardTypeDefinition;
	}

	public Track getLoyaltyCardTrack() {
		return loyaltyCardTrack;
	}

	public void setLoyaltyCardTrack(Track loyaltyCardTrack) {
		this.loyaltyCardTrack = loyaltyCardTrack;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getDriverNumber() {
		return driverNumber;
	}

	public void setDriverNumber(String driverNumber) {
		this.driverNumber = driverNumber;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public List<? extends Item> getItems() {
		return items;
	}

	/**
	 * Stores the caller's list reference, so later changes made through that list show up here and
	 * in equals and hashCode.
	 */
	public void setItems(List<? extends Item> items) {
		this.items = items;
	}

	public Set<AdditionalDataItem> getAdditionalDataItems() {
		return additionalDataItems;
	}

	/**
	 * Also keeps the given set reference rather than a copy.
	 */
	public void setAdditionalDataItems(Set<AdditionalDataItem> additionalDataItems) {
		this.additionalDataItems = additionalDataItems;
	}

	public boolean isSecondCardSwiped() {
		return secondCardSwiped;
	}

	public void setSecondCardSwiped(boolean secondCardSwiped) {
		this.secondCardSwiped = secondCardSwiped;
	}

	public String getManualRestrictionCode() {
		return manualRestrictionCode;
	}

	public void setManualRestrictionCode(String manualRestrictionCode) {
		this.manualRestrictionCode = manualRestrictionCode;
	}

	/**
	 * Writes the vehicleEntryIdMode field, which toString prints as vehicleIdEntryMode.
	 */
	public void setVehicleIdEntryMode(String vehicleEntryIdMode) {
		this.vehicleEntryIdMode = vehicleEntryIdMode;
	}

	public String getVehicleIdEntryMode() {
		return this.vehicleEntryIdMode;
	}

	public String getRetrievalReferenceNumber() {
		return retrievalReferenceNumber;
	}

	public void setRetrievalReferenceNumber(String retrievalReferenceNumber) {
		this.retrievalReferenceNumber = retrievalReferenceNumber;
	}

	/**
	 * True as soon as any non-null definition asks for an item list. For example, a null payment
	 * definition, a vehicle definition returning false and a loyalty definition returning true
	 * give true. With all three definitions null the result is false.
	 */
	public boolean isItemListRequired() {
		return (paymentCardTypeDefinition != null && paymentCardTypeDefinition.isItemListRequired())
				|| (vehicleCardTypeDefinition != null && vehicleCardTypeDefinition.isItemListRequired())
				|| (loyaltyCardTypeDefinition != null && loyaltyCardTypeDefinition.isItemListRequired());
	}

	/**
	 * Follows the same OR pattern over the three definitions, reading each one's item-validation
	 * flag.
	 */
	public boolean isItemValidationRequired() {
		return (paymentCardTypeDefinition != null && paymentCardTypeDefinition.isItemValidationRequired())
				|| (vehicleCardTypeDefinition != null && vehicleCardTypeDefinition.isItemValidationRequired())
				|| (loyaltyCardTypeDefinition != null && loyaltyCardTypeDefinition.isItemValidationRequired());
	}

	/**
	 * Reads isItemSummaryRequired on each definition, so the method name and the flag name differ.
	 */
	public boolean isSummaryListRequired() {
		return (paymentCardTypeDefinition != null && paymentCardTypeDefinition.isItemSummaryRequired())
				|| (vehicleCardTypeDefinition != null && vehicleCardTypeDefinition.isItemSummaryRequired())
				|| (loyaltyCardTypeDefinition != null && loyaltyCardTypeDefinition.isItemSummaryRequired());
	}

	/**
	 * True when any card needs items listed, validated or summarized. The short-circuit stops at
	 * the first check that returns true, so it costs at most nine flag reads.
	 */
	public boolean retrieveItemListFromECR() {
		return isItemListRequired() || isItemValidationRequired() || isSummaryListRequired();
	}

	public boolean isDeferredTotalAmountRetrieved() {
		return deferredTotalAmountRetrieved;
	}

	public void setDeferredTotalAmountRetrieved(boolean retrieved) {
		this.deferredTotalAmountRetrieved = retrieved;
	}

	@Override
	public String toString() {
		// Builds a one-line description for logs. Null fields print as "null" through string
		// concatenation.
		StringBuilder buffer = new StringBuilder();
		buffer.append("CardExtensionData [");
		buffer.append("paymentCardTypeDefinition=" + paymentCardTypeDefinition);
		buffer.append(",paymentCardTrack=" + paymentCardTrack);
		buffer.append("vehicleCardTypeDefinition=" + vehicleCardTypeDefinition);
		buffer.append(",vehicleCardTrack=" + vehicleCardTrack);
		buffer.append(",customerId=" + customerId);
		buffer.append(",driverNumber=" + driverNumber);
		buffer.append(",vehicleId=" + vehicleId);
		buffer.append(",vehicleIdEntryMode=" + vehicleEntryIdMode);
		buffer.append(",mileage=" + mileage);
		buffer.append(",items=" + items);
		buffer.append(",secondCardSwiped=" + secondCardSwiped);
		buffer.append(",manualRestrictionCode=" + manualRestrictionCode);
		buffer.append(",retreivalReferenceNumber=" + retrievalReferenceNumber);
		buffer.append(",deferredTotalAmountRetrieved=" + deferredTotalAmountRetrieved);
		buffer.append(",isFallback=" + isFallback);
		buffer.append(",upc=" + upc);
		buffer.append(",version=" + terminalVersion);
		// Only the PAN is appended for the loyalty card. When the track or its PAN is null,
		// Optional skips the append and leaves no loyalty entry at all.
		Optional.ofNullable(getLoyaltyCardTrack()).map(Track::getPan)
				.ifPresent(pan -> buffer.append(",loyaltyCardTrack=" + pan));
		buffer.append("]");

		return buffer.toString();
	}

	/**
	 * Tests whether any vehicle or fleet-style data has been captured. Card tracks other than the
	 * vehicle track do not count.
	 */
	public boolean hasPetrolData() {
		String typeCode = null;
		// The type code is read only when a payment definition exists; otherwise it stays null and
		// that test fails.
		if (paymentCardTypeDefinition != null) {
			typeCode = paymentCardTypeDefinition.getCardTypeCode();
		}
		// Each string must be non-null and non-blank after trim. For example, customerId "  "
		// trims to length 0 and does not count, while mileage "0" has length 1 and makes the
		// result true.
		if (vehicleCardTrack != null || (typeCode != null && typeCode.trim().length() > 0)
				|| (this.customerId != null && this.customerId.trim().length() > 0)
				|| (this.driverNumber != null && this.driverNumber.trim().length() > 0)
				|| (this.mileage != null && this.mileage.trim().length() > 0)
				|| (this.vehicleId != null && this.vehicleId.trim().length() > 0)) {

			return true;
		}
		return false;
	}

	public void setCashBackAmount(int cashBackAmount) {
		this.cashBackAmount = cashBackAmount;
	}

	public int getCashBackAmount() {
		return cashBackAmount;
	}

	public void setIsFallback(boolean isFallback) {
		this.isFallback = isFallback;
	}

	public boolean isFallback() {
		return isFallback;
	}

	public void setServiceType(String type) {
		this.serviceType = type;
	}

	public String getServiceType() {
		return this.serviceType;
	}

	public void setUpc(String upc) {
		this.upc = upc;
	}

	public String getUpc() {
		return upc;
	}

	public void setTerminalVersion(String version) {
		this.terminalVersion = version;
	}

	public String getTerminalVersion() {
		return this.terminalVersion;
	}

	/**
	 * Every field feeds the usual 31-multiplier chain, so changing any field after the object is
	 * put into a hash-based collection changes its hash and the collection can no longer find it.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((additionalDataItems == null) ? 0 : additionalDataItems.hashCode());
		result = prime * result + ((customerId == null) ? 0 : customerId.hashCode());
		result = prime * result + ((driverNumber == null) ? 0 : driverNumber.hashCode());
		result = prime * result + ((items == null) ? 0 : items.hashCode());
		result = prime * result + ((loyaltyCardTrack == null) ? 0 : loyaltyCardTrack.hashCode());
		result = prime * result + ((loyaltyCardTypeDefinition == null) ? 0 : loyaltyCardTypeDefinition.hashCode());
		result = prime * result + ((manualRestrictionCode == null) ? 0 : manualRestrictionCode.hashCode());
		result = prime * result + ((mileage == null) ? 0 : mileage.hashCode());
		result = prime * result + ((paymentCardTrack == null) ? 0 : paymentCardTrack.hashCode());
		result = prime * result + ((paymentCardTypeDefinition == null) ? 0 : paymentCardTypeDefinition.hashCode());
		// Each boolean maps to its own pair of constants, so the booleans contribute different
		// values depending on their state.
		result = prime * result + (secondCardSwiped ? 1232 : 1238);
		result = prime * result + ((vehicleCardTrack == null) ? 0 : vehicleCardTrack.hashCode());
		result = prime * result + ((vehicleCardTypeDefinition == null) ? 0 : vehicleCardTypeDefinition.hashCode());
		result = prime * result + ((vehicleEntryIdMode == null) ? 0 : vehicleEntryIdMode.hashCode());
		result = prime * result + ((vehicleId == null) ? 0 : vehicleId.hashCode());
		result = prime * result + ((retrievalReferenceNumber == null) ? 0 : retrievalReferenceNumber.hashCode());
		// The int is added as is, so a change of 1 in the cash-back amount changes the result by 1
		// at this step before later multiplications.
		result = prime * result + (cashBackAmount);
		result = prime * result + (deferredTotalAmountRetrieved ? 1233 : 1239);
		result = prime * result + (isFallback ? 1234 : 1240);
		result = prime * result + ((serviceType == null) ? 0 : serviceType.hashCode());
		result = prime * result + ((upc == null) ? 0 : upc.hashCode());
		result = prime * result + ((terminalVersion == null) ? 0 : terminalVersion.hashCode());
		return result;
	}

	/**
	 * Checks the same fields as hashCode, which keeps equal objects giving equal hashes.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
		// plain instance, even with the same fields.
		if (getClass() != obj.getClass())
			return false;
		CardExtensionData other = (CardExtensionData) obj;
		// Each reference field uses the same null-safe pattern: two nulls match, a null and a
		// non-null differ, and anything else uses the field's own equals.
		if (additionalDataItems == null) {
			if (other.additionalDataItems != null)
				return false;
		} else if (!additionalDataItems.equals(other.additionalDataItems))
			return false;
		if (customerId == null) {
			if (other.customerId != null)
				return false;
		} else if (!customerId.equals(other.customerId))
			return false;
		if (driverNumber == null) {
			if (other.driverNumber != null)
				return false;
		} else if (!driverNumber.equals(other.driverNumber))
			return false;
		// The list is compared element by element, so order matters.
		if (items == null) {
			if (other.items != null)
				return false;
		} else if (!items.equals(other.items))
			return false;
		if (loyaltyCardTrack == null) {
			if (other.loyaltyCardTrack != null)
				return false;
		} else if (!loyaltyCardTrack.equals(other.loyaltyCardTrack))
			return false;
		if (loyaltyCardTypeDefinition == null) {
			if (other.loyaltyCardTypeDefinition != null)
				return false;
		} else if (!loyaltyCardTypeDefinition.equals(other.loyaltyCardTypeDefinition))
			return false;
		if (manualRestrictionCode == null) {
			if (other.manualRestrictionCode != null)
				return false;
		} else if (!manualRestrictionCode.equals(other.manualRestrictionCode))
			return false;
		if (mileage == null) {
			if (other.mileage != null)
				return false;
		} else if (!mileage.equals(other.mileage))
			return false;
		if (paymentCardTrack == null) {
			if (other.paymentCardTrack != null)
				return false;
		} else if (!paymentCardTrack.equals(other.paymentCardTrack))
			return false;
		if (paymentCardTypeDefinition == null) {
			if (other.paymentCardTypeDefinition != null)
				return false;
		} else if (!paymentCardTypeDefinition.equals(other.paymentCardTypeDefinition))
			return false;
		if (secondCardSwiped != other.secondCardSwiped)
			return false;
		if (vehicleCardTrack == null) {
			if (other.vehicleCardTrack != null)
				return false;
		} else if (!vehicleCardTrack.equals(other.vehicleCardTrack))
			return false;
		if (vehicleCardTypeDefinition == null) {
			if (other.vehicleCardTypeDefinition != null)
				return false;
		} else if (!vehicleCardTypeDefinition.equals(other.vehicleCardTypeDefinition))
			return false;
		if (vehicleEntryIdMode == null) {
			if (other.vehicleEntryIdMode != null)
				return false;
		} else if (!vehicleEntryIdMode.equals(other.vehicleEntryIdMode))
			return false;
		if (vehicleId == null) {
			if (other.vehicleId != null)
				return false;
		} else if (!vehicleId.equals(other.vehicleId))
			return false;
		if (retrievalReferenceNumber == null) {
			if (other.retrievalReferenceNumber != null)
				return false;
		} else if (!retrievalReferenceNumber.equals(other.retrievalReferenceNumber))
			return false;
		// Primitive fields are compared directly with no null handling.
		if (cashBackAmount != other.cashBackAmount) {
			return false;
		}
		if (deferredTotalAmountRetrieved != other.deferredTotalAmountRetrieved) {
			return false;
		}
		if (isFallback != other.isFallback) {
			return false;
		}
		if (serviceType == null) {
			if (other.serviceType != null)
				return false;
		} else if (!serviceType.equals(other.serviceType))
			return false;
		if (upc == null) {
			if (other.upc != null)
				return false;
		} else if (!upc.equals(other.upc))
			return false;

		// Reached only when every earlier field has matched.
		if (terminalVersion == null) {
			if (other.terminalVersion != null)
				return false;
		} else if (!terminalVersion.equals(other.terminalVersion))
			return false;
		return true;
	}

}
