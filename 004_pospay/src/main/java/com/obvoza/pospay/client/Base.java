package com.obvoza.pospay.client;

import java.io.Serializable;

/**
 * Common superclass of the value objects that are passed between the parts of the client.
 */
public abstract class Base implements Serializable {

    /**
     * Applies to Base alone; each serializable subclass needs its own serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
}
