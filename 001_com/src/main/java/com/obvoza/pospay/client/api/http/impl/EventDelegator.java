package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Event delegating entry point. Provides implementations of supported versions for GET
 */
@Component
public class EventDelegator extends AbstractServiceDelegator {

    /**
     * Serves only GET and maps version "1.0" to EventV1_0.
     */
    @Autowired
    public EventDelegator(EventV1_0 eventV1_0) {
        supportedHttpMethod = "GET";
        implementedVersions.put("1.0", eventV1_0);
    }
}
