package com.obvoza.pospay.client.api.http.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Input dialog delegating entry point. Provides implementations of supported versions for GET
 */
@Component
public class InputDialogDelegator extends AbstractServiceDelegator {

    /**
     * Serves only GET and maps version "1.0" to InputDialogV1_0.
     */
    @Autowired
    public InputDialogDelegator(InputDialogV1_0 inputDialogV1_0) {
        supportedHttpMethod = "GET";
        implementedVersions.put("1.0", inputDialogV1_0);
    }
}
