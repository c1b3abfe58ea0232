/*
 * Checked exception that carries at most a message and no other state.
 */
package com.obvoza.pospay.client.exceptions;

public class SignatureExeption extends Exception {

    private static final long serialVersionUID = 1L;

    public SignatureExeption() {
        super();
    }

    public SignatureExeption(String msg) {
        super(msg);
    }

}
