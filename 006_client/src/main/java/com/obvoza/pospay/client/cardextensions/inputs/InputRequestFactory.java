/*
 * Spring component that creates a new input handler on each call. It always passes the ECR bundle
 * first and the PIN-pad bundle second, which AbstractInput uses for the dialog request and for the
 * CTM text and MAC respectively. Because every call returns a fresh object, the cached requests
 * last only as long as the caller keeps that handler.
 */
package com.obvoza.pospay.client.cardextensions.inputs;

import java.util.List;
import java.util.ResourceBundle;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class InputRequestFactory {

	private static final String ECR_PROPERTIES_BUNDLE_QUALIFIER = "ECRInputRequestText";
	private static final String PINPAD_MESSAGES_BUNDLE_QUALIFIER = "CtmInputRequest";

	@Value(ECR_PROPERTIES_BUNDLE_QUALIFIER)
	private ResourceBundle ecrpropertiesBundle;

	@Value(PINPAD_MESSAGES_BUNDLE_QUALIFIER)
	private ResourceBundle pinpadMessagesBundle;

	/**
	 * Lets a bundle be replaced after injection; handlers created earlier keep the bundles they
	 * were given.
	 */
	public void setEcrPropertiesBundle(ResourceBundle ecrpropertiesBundle) {
		this.ecrpropertiesBundle = ecrpropertiesBundle;
	}

	public void setPinPadPropertiesBundle(ResourceBundle pinpadMessagesBundle) {
		this.pinpadMessagesBundle = pinpadMessagesBundle;
	}

	public InputRequestHandler createCustomerIdInput() {
		return new CustomerIdInput(ecrpropertiesBundle, pinpadMessagesBundle);
	}

	public InputRequestHandler createDriverNumberInput() {
		return new DriverNumberInput(ecrpropertiesBundle, pinpadMessagesBundle);
	}

	public InputRequestHandler createMileageInput() {
		return new MileageInput(ecrpropertiesBundle, pinpadMessagesBundle);
	}

	public InputRequestHandler createPurchaseItemsInput() {
		return new PurchaseItemsInput(ecrpropertiesBundle, pinpadMessagesBundle);
	}

	public InputRequestHandler createVehicleIdInput() {
		return new VehicleIdInput(ecrpropertiesBundle, pinpadMessagesBundle);
	}

	public InputRequestHandler createRestrictionCodeInput() {
		return new RestrictionCodeInput(ecrpropertiesBundle, pinpadMessagesBundle);
	}

	/**
	 * The handler keeps the card list and reads it each time its input text is built.
	 */
	public InputRequestHandler createDeferredTotalAmountInput(List<Card> cards) {
		return new DeferredTotalAmountInput(cards, ecrpropertiesBundle, pinpadMessagesBundle);
	}

}
