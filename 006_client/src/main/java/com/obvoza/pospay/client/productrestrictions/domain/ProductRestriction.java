/*
 * Serializable concrete subclass of ProductRestrictionType; it declares no members and only calls
 * the superclass constructor.
 */
package com.obvoza.pospay.client.productrestrictions.domain;

/**
 * Class ProductRestriction.
 */
@SuppressWarnings("serial")
public class ProductRestriction extends ProductRestrictionType implements java.io.Serializable {

    public ProductRestriction() {
        super();
    }

}
