/*
 * Plain data bean for card extensions: the value preHandleExtensions returns and
 * postHandleExtensions takes back. It has no logic. Each getter returns its field, and each setter
 * stores the given value as is, with no copy or check. Unset ints therefore read 0 and unset
 * references read null.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.dialog.Item;

import java.util.List;

public class CardExtensionsData {

	private int cardExtensionId;
	/**
	 * Payment and vehicle cards are each kept as a definition type id paired with that card's
	 * Track.
	 */
	private int paymentCardDefTypeId;
	private Track paymentCardTrack;
	private int vehicleCardDefTypeId;
	private Track vehicleCardTrack;
	private String customerId;
	private String driverNumber;
	private String vehicleId;
	/**
	 * Mileage is kept as text, not as a number.
	 */
	private String mileage;
	/**
	 * The wildcard lets setItems take a list of any Item subtype. Readers get Items back but
	 * cannot add to the list through this type.
	 */
	private List<? extends Item> items;

	public int getCardExtensionId() {
		return cardExtensionId;
	}

	public void setCardExtensionId(int cardExtensionId) {
		this.cardExtensionId = cardExtensionId;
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

	public List<? extends Item> getItems() {
		return items;
	}

	public void setItems(List<? extends Item> items) {
		this.items = items;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public int getPaymentCardDefTypeId() {
		return paymentCardDefTypeId;
	}

	public void setPaymentCardDefTypeId(int paymentCardDefTypeId) {
		this.paymentCardDefTypeId = paymentCardDefTypeId;
	}

	public Track getPaymentCardTrack() {
		return paymentCardTrack;
	}

	public void setPaymentCardTrack(Track paymentCardTrack) {
		this.paymentCardTrack = paymentCardTrack;
	}

	public int getVehicleCardDefTypeId() {
		return vehicleCardDefTypeId;
	}

	public void setVehicleCardDefTypeId(int vehicleCardDefTypeId) {
		this.vehicleCardDefTypeId = vehicleCardDefTypeId;
	}

	public Track getVehicleCardTrack() {
		return vehicleCardTrack;
	}

	public void setVehicleCardTrack(Track vehicleCardTrack) {
		this.vehicleCardTrack = vehicleCardTrack;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

}
