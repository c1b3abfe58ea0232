/*
 * Resolves a request's handler by its exact runtime class in a class-to-handler map, supplied by
 * resource injection, the constructor or the setter. Lookup uses getClass(), so a subclass of a
 * mapped request type is not found unless it has its own entry.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.exception.UnknownRequestException;
import com.obvoza.pospay.protel.request.Request;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class HandlerMapperImpl implements HandlerMapper {

    @Resource
    private Map<Class, RequestHandler> requestMapping;

    public HandlerMapperImpl(final Map<Class, RequestHandler> requestMapping) {
        this.requestMapping = requestMapping;
    }

    @Override
    public RequestHandler getHandler(Request request) throws UnknownRequestException {
        // A key present with a null value passes containsKey and returns null rather than
        // throwing.
        if (requestMapping.containsKey(request.getClass())) {
            return requestMapping.get(request.getClass());
        } else {
            throw new UnknownRequestException("Unknown request " + request.getClass());
        }
    }

    public Map<Class, RequestHandler> getRequestMapping() {
        return requestMapping;
    }

    public void setRequestMapping(final Map<Class, RequestHandler> requestMapping) {
        this.requestMapping = requestMapping;
    }

    public HandlerMapperImpl() {

    }
}
