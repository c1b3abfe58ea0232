/*
 * Concrete subclass of CardComboRuleType that adds only a public no-argument constructor.
 */
package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Class CardComboRule.
 */
@SuppressWarnings("serial")
public class CardComboRule extends CardComboRuleType implements java.io.Serializable {

    public CardComboRule() {
        super();
    }

}
