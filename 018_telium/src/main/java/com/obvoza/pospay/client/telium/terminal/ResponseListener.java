/*
 * Callback receiving each decoded response a terminal gets back.
 */
package com.obvoza.pospay.client.telium.terminal;

import com.obvoza.pospay.client.telium.response.Response;

public interface ResponseListener {

    void responseReceived(Response response);
}
