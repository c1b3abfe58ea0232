/*
 * Looks up the handler for a request, throwing UnknownRequestException when none is registered.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.exception.UnknownRequestException;
import com.obvoza.pospay.protel.request.Request;

public interface HandlerMapper {

    RequestHandler getHandler(Request request) throws UnknownRequestException;
}
