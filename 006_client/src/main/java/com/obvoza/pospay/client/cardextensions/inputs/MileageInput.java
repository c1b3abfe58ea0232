package com.obvoza.pospay.client.cardextensions.inputs;

import java.util.ResourceBundle;

/**
 * An alphanumeric input used to prompt for the mileage.
 *
 */
public class MileageInput extends AbstractInput {

    protected MileageInput(final ResourceBundle... inputResourceBundles) {
        // Protected, so only this package or subclasses can create it; the resource bundles are
        // passed to AbstractInput unchanged.
        super(inputResourceBundles);
    }

    /* (non-Javadoc)
     * @see com.obvoza.pospay.client.cardextensions.inputs.AbstractInput#getBasePropertyName()
     */
    @Override
    public String getBasePropertyName() {
        // Fixed name, distinct from the other inputs in this package; changing it changes what
        // AbstractInput receives.
        return "mileage_input";
    }

    /* (non-Javadoc)
     * @see com.obvoza.pospay.client.cardextensions.inputs.AbstractInput#isSingleton()
     */
    @Override
    public boolean isSingleton() {
        return true;
    }

}
