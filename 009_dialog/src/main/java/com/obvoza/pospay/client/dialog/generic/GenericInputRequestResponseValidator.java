/*
 * Checks an input response against the request that produced it, and rejects it by throwing a
 * checked exception.
 */
package com.obvoza.pospay.client.dialog.generic;

import com.obvoza.pospay.client.dialog.InputResponse;
import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInvalidInputRequestResponseException;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestImpl;

public interface GenericInputRequestResponseValidator
{
    /**
     * A throw here makes the executor re-queue the request instead of failing it.
     */
    public void vaildate(GenericInputRequestImpl inputRequest, InputResponse inputResponse) throws GenericInvalidInputRequestResponseException;
}
