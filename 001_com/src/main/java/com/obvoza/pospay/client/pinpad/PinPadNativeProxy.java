/*
 * Loads a native library from a file and binds the IPinPadNativeProxy methods to its functions.
 * Call setLibraryFile first, then init, and both before any native method, which otherwise fails
 * to link. Blocking calls such as waitCard and verifyHost return their results directly. The *Req
 * variants return nothing; PinPadProxy instead waits for the matching IPinPad callback registered
 * through initialize.
 */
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

import java.io.File;

/**
 * <p>The {@code PinPadNativeProxy} class wraps the native pin-pad library
 * loaded from the configured library file.</p>
 */
public class PinPadNativeProxy implements IPinPadNativeProxy {

    /**
     * This stays null until setLibraryFile is called, and init dereferences it.
     */
    private File libraryFile;

    public void setLibraryFile(File libraryFile) {
        this.libraryFile = libraryFile;
    }

    /**
     * Loads the native library.
     *
     * @throws ClassNotFoundException
     */
    public void init() throws ClassNotFoundException {
        // System.load needs an absolute path, so a relative file is resolved against the working
        // directory here.
        System.load(libraryFile.getAbsolutePath());
    }

    /**
     * All native methods except cancel synchronize on this instance, so only one other call into the
     * library runs at a time; a blocking call holds the lock until the device answers.
     */
    @Override
    public synchronized native void open(OpenReq openReq) throws PinPadException;

    @Override
    public synchronized native void close(int profile) throws PinPadException;

    @Override
    public synchronized native Card[] waitCard(int profile) throws PinPadException;

    @Override
    public synchronized native HostVerifyRsp verifyHost(HostVerifyReq hostVerifyReq) throws PinPadException;

    @Override
    public synchronized native ToHostDataRsp generateToHostData(ToHostDataReq toHostDataReq) throws PinPadException;

    /**
     * This is left unsynchronized so it can run while another thread holds this monitor inside a
     * blocking call. cancelReq, by contrast, waits for the monitor.
     */
    @Override
    public native void cancel(int profile) throws PinPadException;

    @Override
    public synchronized native PinPadVersion getPPCVersion(int profile) throws PinPadException;

    /**
     * PinPadProxy calls this once per configured property, after stripping a leading "<digit>."
     * from the name.
     */
    @Override
    public synchronized native void setPPCProperty(String propertyName, String value) throws PinPadException;

    @Override
    public synchronized native void openReq(OpenReq openReq) throws PinPadException;

    @Override
    public synchronized native void closeReq(int profile) throws PinPadException;

    /**
     * This returns without cards. PinPadProxy then blocks until fireWaitCardRsp sets a status.
     */
    @Override
    public synchronized native void waitCardReq(int profile) throws PinPadException;

    @Override
    public native synchronized void verifyHostReq(HostVerifyReq hostVerifyReq) throws PinPadException;

    @Override
    public native synchronized void verifyAmountReq(AmountVerifyReq amountVerifyReq) throws PinPadException;

    @Override
    public synchronized native void generateToHostDataReq(ToHostDataReq toHostDataReq) throws PinPadException;

    @Override
    public synchronized native void cancelReq(int profile) throws PinPadException;

    /**
     * PinPadProxy registers its callback here before setting properties and opening the device.
     */
    @Override
    public synchronized native void initialize(IPinPad pinPad);
}
