/*
 * Gives each PinPadListener callback an empty body so a subclass overrides only the pin pad
 * responses it needs, and ignored callbacks do nothing. Being Serializable, it passes that on to
 * subclasses.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.domain.util.ToHostDataRsp;
import com.obvoza.pospay.client.pinpad.IPinPad;
import com.obvoza.pospay.client.pinpad.PinPadListener;
import com.obvoza.pospay.client.pinpad.util.Card;
import com.obvoza.pospay.client.pinpad.util.HostVerifyRsp;

import java.io.Serializable;

public class PinPadListenerAdapter implements PinPadListener, Serializable {

    private static final long serialVersionUID = 1L;

    public PinPadListenerAdapter() {

    }

    @Override
    public void onWaitCardRsp(IPinPad source, int statusCode, Card[] cards) {

    }

    @Override
    public void onOpenRsp(IPinPad source, int errorCode) {

    }

    @Override
    public void onCloseRsp(IPinPad source, int errorCode) {

    }

    @Override
    public void onVerifyHostRsp(IPinPad source, int errorCode, HostVerifyRsp hostVerifyRsp) {

    }

    @Override
    public void onGenerateToHostDataRsp(IPinPad source, int errorCode, ToHostDataRsp toHostDataRsp) {

    }

}
