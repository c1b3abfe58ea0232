/*
 * Contract with one operation, showDialog, that takes no arguments.
 */
package com.obvoza.pospay.protel.ui;

public interface EventDisplayer {

    void showDialog();

}
