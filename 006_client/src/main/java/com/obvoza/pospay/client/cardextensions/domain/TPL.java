package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Track position length of a recognition method.
 */
@SuppressWarnings("serial")
public class TPL extends TPLType implements java.io.Serializable {

    /**
     * Concrete form of the abstract TPLType; it adds no members.
     */
    public TPL() {
        super();
    }

}
