package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.exceptions.ValidatorException;
import com.obvoza.pospay.client.exceptions.InternalException;

/**
 * Lifecycle shared by client services: reset, start with a PosPayRequest and return a result
 * object, and stop, which may throw any Exception.
 */
public interface PospayService {
    
    public abstract void reset();
    
    public abstract Object start(PosPayRequest request) throws TransactionException, InternalException, ValidatorException ;

    public abstract void stop() throws Exception;
}
