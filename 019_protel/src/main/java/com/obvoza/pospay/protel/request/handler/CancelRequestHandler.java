/*
 * Cancels the current operation on the payment interface, then records the cancellation in the
 * bridge context; the context is updated only when cancel returns normally. A PosPayException is
 * logged as a warning and swallowed, so unlike the transaction handlers no error response is
 * produced and the context stays unchanged.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.CancelRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CancelRequestHandler implements RequestHandler<CancelRequest> {

    private static final Logger LOG = LoggerFactory.getLogger(CancelRequestHandler.class);

    private PosPayInterface posPayInterface;
    /**
     * Final, so the context cannot be swapped after construction, whereas the interface has a
     * setter.
     */
    private final BridgeContext context;

    @Autowired
    public CancelRequestHandler(final PosPayInterface posPayInterface, final BridgeContext context) {
        this.posPayInterface = posPayInterface;
        this.context = context;
    }

    public void handleRequest(CancelRequest request) {
        try {
            posPayInterface.cancel();
            context.registerCancellation();
        } catch (PosPayException e) {
            LOG.warn("Cancel failed", e);
        }
    }

    public void setPosPayInterface(final PosPayInterface posPayInterface) {
        this.posPayInterface = posPayInterface;
    }

    public PosPayInterface getPosPayInterface() {
        return posPayInterface;
    }
}
