/*
 * Concrete subclass of InputDialogIndicatorRuleType with no members of its own beyond a
 * no-argument constructor.
 */
package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Class InputDialogIndicatorRule.
 */
@SuppressWarnings("serial")
public class InputDialogIndicatorRule extends InputDialogIndicatorRuleType implements java.io.Serializable {

    public InputDialogIndicatorRule() {
        super();
    }

}
