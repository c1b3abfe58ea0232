/*
 * Extends the server request with an adjustment amount and a preauthorization reference, both
 * stored without checks; addedAdjustment reads 0 and preauthorizationId null until set.
 */
package com.obvoza.pospay.client.data.model;

public class AuthorizationRequest extends ServerRequest {

    private int addedAdjustment;
    private String preauthorizationId;

    public void setAddedAdjustment(int addedAdjustment) {
        this.addedAdjustment = addedAdjustment;
    }

    public int getAddedAdjustment() {
        return addedAdjustment;
    }

    public void setPreauthorizationId(String preauthorizationId) {
        this.preauthorizationId = preauthorizationId;
    }

    public String getPreauthorizationId() {
        return preauthorizationId;
    }

}
