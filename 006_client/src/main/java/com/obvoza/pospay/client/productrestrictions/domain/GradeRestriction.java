/*
 * Serializable concrete subclass of GradeRestrictionType; it adds no members and only runs the
 * superclass constructor.
 */
package com.obvoza.pospay.client.productrestrictions.domain;

/**
 * Class GradeRestriction.
 */
@SuppressWarnings("serial")
public class GradeRestriction extends GradeRestrictionType implements java.io.Serializable {

    public GradeRestriction() {
        super();
    }

}
