/*
 * Binds DeletePreAuthV1_0 to version "1.0" and sets POST as the supported HTTP method, using
 * fields inherited from AbstractServiceDelegator.
 */
package com.obvoza.pospay.client.api.http.impl;

import org.apache.http.client.methods.HttpPost;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeletePreAuthDelegator extends AbstractServiceDelegator {

    @Autowired
    public DeletePreAuthDelegator(DeletePreAuthV1_0 deletePreAuthV1_0) {
        supportedHttpMethod = HttpPost.METHOD_NAME;
        implementedVersions.put("1.0", deletePreAuthV1_0);
    }
}
