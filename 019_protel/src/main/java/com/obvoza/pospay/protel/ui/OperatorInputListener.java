/*
 * Callback that button handlers fire before sending the operator's answer.
 */
package com.obvoza.pospay.protel.ui;

public interface OperatorInputListener {

    void notifyListener();

}
