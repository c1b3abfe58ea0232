/*
 * Concrete serializable subclass of RestrictionTableType, adding nothing beyond a no-argument
 * constructor that calls the parent's.
 */
package com.obvoza.pospay.client.productrestrictions.domain;

/**
 * Class RestrictionTable.
 */
@SuppressWarnings("serial")
public class RestrictionTable extends RestrictionTableType implements java.io.Serializable {

    public RestrictionTable() {
        super();
    }

}
