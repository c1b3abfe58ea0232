/*
 * Input prompt whose bundle keys start with "driver_number_input". It is a singleton, so its CTM
 * request is built once and reused.
 */
package com.obvoza.pospay.client.cardextensions.inputs;

import java.util.ResourceBundle;

public class DriverNumberInput extends AbstractInput {

	public String getBasePropertyName() {
		return "driver_number_input";
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	protected DriverNumberInput(ResourceBundle... bundles) {
		super(bundles);
	}
}
