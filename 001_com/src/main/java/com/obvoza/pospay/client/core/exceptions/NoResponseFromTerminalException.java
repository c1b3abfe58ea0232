/*
 * Checked exception, outside the ServiceException tree, that carries only a message.
 */
package com.obvoza.pospay.client.core.exceptions;

public class NoResponseFromTerminalException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoResponseFromTerminalException(String msg) {
        super(msg);
        
    }

}
