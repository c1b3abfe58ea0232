package com.obvoza.pospay.client.core;

/**
 * Contract for objects that can be reset through one no-argument method.
 */
public interface Resetable {
    public abstract void reset();
}
