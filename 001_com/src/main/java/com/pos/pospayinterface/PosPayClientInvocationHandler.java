package com.pos.pospayinterface;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosPayClientInvocationHandler implements InvocationHandler {
    private Object readyLock = new Object();
    private CoreIPosPayClient client = null;
    private int initStatus;
    private static final Logger LOG = LoggerFactory.getLogger(PosPayClientInvocationHandler.class);

    /**
     * Creates a PosPayClientInvocationHandler object
     */
    public PosPayClientInvocationHandler(int initStatus) {
        this.initStatus = initStatus;
    }

    /*
     * This is the callback passed to the dynamic proxy class. Whenever any of
     * the dynamic proxy's objects' methods are called the invoke method is
     * called. In case the spring bean is not yet initialized, the caller will
     * block in invoke, until someone else (typically the thread created in
     * CorePosPayClientProxy) calls setPosPayClient to notify us about the new
     * instance.
     */
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // Times the whole call, including any wait for the client, so the logged duration covers
        // blocking too.
        long timer = System.currentTimeMillis();
        try {
            StringBuffer buf = new StringBuffer(50);
            buf.append(method.getName());
            // Argument values of sendInput calls are left out of the log.
            if (method.getName().indexOf("sendInput") == -1) {
                buf.append("(");
                if (args != null) {
                    for (int i = 0; i < args.length; i++) {
                        Object o = removeSensitive(args[i]);
                        buf.append(o);
                        if (i < args.length - 1) {
                            buf.append(", ");
                        }
                    }
                }
            }
            buf.append(")");

            LOG.trace("preparing to call " + buf.toString());
            // an initialization error is returned as the result of every call.
            if (initStatus != 0) {
                LOG.warn("error, initStatus: " + initStatus);
                if (!(method.getReturnType().equals(long.class))) {
                    return null;
                } else {
                    return Long.valueOf(initStatus);
                }
            } else if (client == null) {
                synchronized (readyLock) {
                    // Checked again under the lock so that a setPosPayClient landing between the
                    // outer check and the wait is not missed; a single wait with no loop means an
                    // interrupt or a spurious wakeup falls through while client may still be null.
                    if (client == null) {
                        try {
                            LOG.debug("waiting for client-instance");
                            readyLock.wait();
                        } catch (InterruptedException e) {
                            LOG.warn("", e);
                        }
                    }
                }
            }

            LOG.debug("calling " + buf.toString());
            // InvocationTargetException thrown by the target is unwrapped so the proxy caller
            // receives the original exception.
            try {
                return method.invoke(client, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

        } finally {
            LOG.debug("completed call in " + (System.currentTimeMillis() - timer) + "ms");
        }
    }

    /**
     * Values that are neither String nor Integer are logged as an empty string; a match keeps the
     * first three characters of the text, not the characters of the matched tag.
     */
    private Object removeSensitive(Object o) {
        StringBuffer response = new StringBuffer();
        try {

            String temp = "";

            if (o instanceof String) {
                temp = (String) o;
            } else if (o instanceof Integer) {
                temp = ((Integer) o).toString();
            }

            if (temp.indexOf("c1{") != -1 || temp.indexOf("c0{") != -1
                    || temp.indexOf("c9{") != -1) {
                response.append(temp.substring(0, 3));
                response.append("REMOVED}");
            } else {
                response.append(temp);
            }
        } catch (Throwable t) {
            LOG.warn("Failed to remove sensitive data", t);
        }

        return response.toString();
    }

    /**
     * The method will be called when the CorePosPayClientProxy has finished
     * creating the real Spring-instance. It will notify any blocked callers to
     * invoke and soon enough the invocations will be forwarded to the real
     * instance.
     */
    public void setPosPayClient(CoreIPosPayClient client) {
        synchronized (readyLock) {
            this.client = client;
            readyLock.notifyAll();
        }
    }
}
