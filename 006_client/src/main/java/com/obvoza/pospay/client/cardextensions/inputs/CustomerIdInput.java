/*
 * Input prompt whose bundle keys start with "customer_id_input". It is a singleton, so its CTM
 * request is built once and reused.
 */
package com.obvoza.pospay.client.cardextensions.inputs;

import java.util.ResourceBundle;

public class CustomerIdInput extends AbstractInput {

	public String getBasePropertyName() {
		return "customer_id_input";
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	protected CustomerIdInput(ResourceBundle... bundles) {
		super(bundles);
	}
}
