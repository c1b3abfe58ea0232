/*
 * Defines an AbstractInput subclass set only by a constant base property name and a singleton flag
 * of true. Its constructor adds nothing beyond forwarding the bundles.
 */
package com.obvoza.pospay.client.cardextensions.inputs;

import java.util.ResourceBundle;

/**
 * A restriction code selector input.
 *
 */
public class RestrictionCodeInput extends AbstractInput {

    /**
     * Being protected, this constructor is reachable only from this package or from subclasses.
     * The bundle array goes to super as given.
     */
    protected RestrictionCodeInput(final ResourceBundle... inputResourceBundles) {
        super(inputResourceBundles);
    }

    /* (non-Javadoc)
     * @see com.obvoza.pospay.client.cardextensions.inputs.AbstractInput#getBasePropertyName()
     */
    @Override
    public String getBasePropertyName() {
        return "restriction_code_input";
    }

    /* (non-Javadoc)
     * @see com.obvoza.pospay.client.cardextensions.inputs.AbstractInput#isSingleton()
     */
    @Override
    public boolean isSingleton() {
        return true;
    }

}
