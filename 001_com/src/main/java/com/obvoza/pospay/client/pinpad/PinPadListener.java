package com.obvoza.pospay.client.pinpad;

import com.obvoza.pospay.client.domain.util.ToHostDataRsp;
import com.obvoza.pospay.client.pinpad.util.Card;
import com.obvoza.pospay.client.pinpad.util.HostVerifyRsp;

/**
 * {@code PinPadListener} defines a naive interface for listening for callback
 * from the FORSS Pin-pad.
 */
public interface PinPadListener {

    /**
     * Each method mirrors one IPinPad fire callback, with the pin pad that raised it passed first.
     */
    public void onOpenRsp(IPinPad pinpad, int statusCode);

    public void onCloseRsp(IPinPad pinpad, int statusCode);

    public void onWaitCardRsp(IPinPad pinpad, int statusCode, Card[] cards);

    public void onVerifyHostRsp(IPinPad pinpad, int statusCode, HostVerifyRsp hostVerifyRsp);

    public void onGenerateToHostDataRsp(IPinPad pinpad, int statusCode, ToHostDataRsp toHostDataRsp);
}
