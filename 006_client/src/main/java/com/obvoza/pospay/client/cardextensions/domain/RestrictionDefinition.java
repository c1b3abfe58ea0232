/*
 * Concrete serializable subclass of RestrictionDefinitionType, adding nothing beyond a no-argument
 * constructor that calls the parent's.
 */
package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Class RestrictionDefinition.
 */
@SuppressWarnings("serial")
public class RestrictionDefinition extends RestrictionDefinitionType implements java.io.Serializable {

    public RestrictionDefinition() {
        super();
    }

}
