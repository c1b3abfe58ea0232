/*
 * Binds ClosePreAuthV1_0 to version "1.0" and sets POST as the supported HTTP method, using fields
 * inherited from AbstractServiceDelegator.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.apache.http.client.methods.HttpPost;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClosePreAuthDelegator extends AbstractServiceDelegator {

    @Autowired
    public ClosePreAuthDelegator(ClosePreAuthV1_0 closePreAuthV1_0) {
        supportedHttpMethod = HttpPost.METHOD_NAME;
        implementedVersions.put("1.0", closePreAuthV1_0);
    }
    
}
