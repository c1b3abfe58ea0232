package com.obvoza.pospay.client.exceptions;

/**
 * Thrown to indicate an "unexpected" or an internal state error.
 * 
 */
public class InternalException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Optional text naming the PPP state at failure; null unless a constructor or setPppState
     * supplies it.
     */
    private String pppState;

    /**
     * Constructs an InternalException with a detailed message and an original
     * cause
     * 
     * @param msg
     * @param cause
     */
    public InternalException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public InternalException(String msg, String pppState, Throwable cause) {
        super(msg, cause);
        this.pppState = pppState;
    }

    /**
     * Constructs an InternalException with a detailed msg
     * 
     * @param msg
     */
    public InternalException(String msg) {
        super(msg);
    }

    /**
     * Chains through the single-message constructor, so no cause is set.
     */
    public InternalException(String msg, String pppState) {
        this(msg);
        this.pppState = pppState;
    }

    /**
     * @return the pppState
     */
    public String getPppState() {
        return pppState;
    }

    /**
     * @param pppState
     *            the pppState to set
     */
    public void setPppState(String pppState) {
        this.pppState = pppState;
    }
}
