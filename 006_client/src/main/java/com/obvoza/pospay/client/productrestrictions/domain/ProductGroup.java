/*
 * Serializable concrete subclass of ProductGroupType that adds nothing beyond calling the
 * superclass constructor.
 */
package com.obvoza.pospay.client.productrestrictions.domain;

/**
 * Class ProductGroup.
 */
@SuppressWarnings("serial")
public class ProductGroup extends ProductGroupType implements java.io.Serializable {

    public ProductGroup() {
        super();
    }

}
