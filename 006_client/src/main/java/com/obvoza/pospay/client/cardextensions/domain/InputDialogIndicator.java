/*
 * Instantiable form of the abstract InputDialogIndicatorType; it adds no fields or behaviour.
 */
package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Class InputDialogIndicator.
 */
@SuppressWarnings("serial")
public class InputDialogIndicator extends InputDialogIndicatorType implements java.io.Serializable {

    public InputDialogIndicator() {
        super();
    }

}
