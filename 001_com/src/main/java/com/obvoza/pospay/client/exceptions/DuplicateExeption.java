/*
 * Checked exception that carries at most a message and no other state.
 */
package com.obvoza.pospay.client.exceptions;

public class DuplicateExeption extends Exception {

    private static final long serialVersionUID = 1L;

    public DuplicateExeption() {
        super();
    }

    public DuplicateExeption(String msg) {
        super(msg);
    }

}
