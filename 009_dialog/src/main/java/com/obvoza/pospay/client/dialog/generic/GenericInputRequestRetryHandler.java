/*
 * Supplies the request to re-queue after its response failed validation.
 */
package com.obvoza.pospay.client.dialog.generic;

import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestImpl;

public interface GenericInputRequestRetryHandler
{
    public GenericInputRequestImpl retryRequest(GenericInputRequestImpl inputRequest);
}
