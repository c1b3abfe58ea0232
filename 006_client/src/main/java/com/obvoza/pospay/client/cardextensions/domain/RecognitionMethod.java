/*
 * Concrete serializable subclass of RecognitionMethodType; its constructor only calls the
 * parent's.
 */
package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Class RecognitionMethod.
 */
@SuppressWarnings("serial")
public class RecognitionMethod extends RecognitionMethodType implements java.io.Serializable {

    public RecognitionMethod() {
        super();
    }

}
