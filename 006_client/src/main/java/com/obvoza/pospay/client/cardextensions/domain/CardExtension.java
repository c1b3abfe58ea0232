/*
 * Concrete subclass of CardExtensionType that adds only a public no-argument constructor.
 */
package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Class CardExtension.
 */
@SuppressWarnings("serial")
public class CardExtension extends CardExtensionType implements java.io.Serializable {

    public CardExtension() {
        super();
    }

}
