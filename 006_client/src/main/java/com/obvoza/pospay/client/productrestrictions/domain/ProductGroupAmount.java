/*
 * Serializable concrete subclass of ProductGroupAmountType; it declares no members and only calls
 * the superclass constructor.
 */
package com.obvoza.pospay.client.productrestrictions.domain;

/**
 * Class ProductGroupAmount.
 */
@SuppressWarnings("serial")
public class ProductGroupAmount extends ProductGroupAmountType implements java.io.Serializable {

    public ProductGroupAmount() {
        super();
    }

}
