package com.obvoza.pospay.client.pinpad;

import com.obvoza.pospay.client.commons.exceptions.PinPadException;
import com.obvoza.pospay.client.domain.util.ToHostDataRsp;
import com.obvoza.pospay.client.pinpad.util.AmountVerifyReq;
import com.obvoza.pospay.client.pinpad.util.Card;
import com.obvoza.pospay.client.pinpad.util.HostVerifyReq;
import com.obvoza.pospay.client.pinpad.util.HostVerifyRsp;
import com.obvoza.pospay.client.pinpad.util.OpenReq;
import com.obvoza.pospay.client.pinpad.util.PinPadVersion;
import com.obvoza.pospay.client.pinpad.util.ToHostDataReq;

/**
 * <p>The {@code IPinPadNativeProxy} serves as an interface to a native
 * library written for the purpose of handling communication to and from
 * a FORSS Pinpad.</p>
 *
 * <p>There are no methods for configuration of the pin pad, however you can
 * set optional properties by calling {@link #setPPCProperty(String,String)}.</p>
 */
public interface IPinPadNativeProxy {

    /**
     * Blocking calls return their result directly, while the Req variants only start the request
     * and report through the IPinPad callbacks.
     */
    public void open(OpenReq openReq) throws PinPadException;

    public void close(int profile) throws PinPadException;

    public Card[] waitCard(int profile) throws PinPadException;

    public HostVerifyRsp verifyHost(HostVerifyReq hostVerifyReq) throws PinPadException;

    public ToHostDataRsp generateToHostData(ToHostDataReq toHostDataReq) throws PinPadException;

    public void cancel(int profile) throws PinPadException;

    public PinPadVersion getPPCVersion(int profile) throws PinPadException;

    public void setPPCProperty(String propertyName, String value) throws PinPadException;

    /**
     * The Req variants return at once; completion arrives later through the IPinPad registered
     * with initialize.
     */
    public void openReq(OpenReq openReq) throws PinPadException;

    public void closeReq(int profile) throws PinPadException;

    public void waitCardReq(int profile) throws PinPadException;

    public void verifyHostReq(HostVerifyReq hostVerifyReq) throws PinPadException;

    public void verifyAmountReq(AmountVerifyReq verifyAmountReq) throws PinPadException;

    public void generateToHostDataReq(ToHostDataReq toHostDataReq) throws PinPadException;

    public void cancelReq(int profile) throws PinPadException;

    /**
     * Registers the callback object; must be called before any Req method so results have
     * somewhere to go.
     */
    public void initialize(IPinPad pinPad);
}
