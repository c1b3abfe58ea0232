/*
 * Generic contract in which each implementation processes one Request subtype T.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.request.Request;

public interface RequestHandler<T extends Request> {

    void handleRequest(T request);
}
