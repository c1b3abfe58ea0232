/*
 * Defines an AbstractInput subclass whose behaviour comes from two overrides: a constant base
 * property name and a singleton flag of true. The constructor only forwards its resource bundles.
 */
package com.obvoza.pospay.client.cardextensions.inputs;

import java.util.ResourceBundle;

/**
 * An alphanumeric input for prompting purchase items.
 *
 */
public class PurchaseItemsInput extends AbstractInput {

    /**
     * Because the constructor is protected, instances come from this package or from subclasses.
     * The bundles reach AbstractInput unchanged.
     */
    protected PurchaseItemsInput(final ResourceBundle... inputResourceBundles) {
        super(inputResourceBundles);
    }

    /* (non-Javadoc)
     * @see com.obvoza.pospay.client.cardextensions.inputs.AbstractInput#getBasePropertyName()
     */
    @Override
    public String getBasePropertyName() {
        return "purchase_items_input";
    }

    /* (non-Javadoc)
     * @see com.obvoza.pospay.client.cardextensions.inputs.AbstractInput#isSingleton()
     */
    @Override
    public boolean isSingleton() {
        return true;
    }

}
