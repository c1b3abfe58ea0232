package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Blocks a signature request until the POS calls verify or the request is cancelled through the
 * CancelController.
 */
@Component("customerAuthenticator")
public class PinPadCustomerAuthenticator extends PinPadListenerAdapter implements CustomerAuthenticator, Cancellable {

    private static final Logger LOG = LoggerFactory.getLogger(PinPadCustomerAuthenticator.class);

    private static final long serialVersionUID = 8250947043945679581L;

    /**
     * cancel and verify both lock stateLock first and then lock, keeping one lock order so the two
     * cannot deadlock each other.
     */
    public Object stateLock = new Object();
    private Object lock = new Object();
    
    @Autowired
    private EventDispatcher eventDispatcher;
    
    @Autowired
    private CancelController cancelController;
    
    private boolean isWaiting;
    private boolean verified;
    private boolean cancelled;

    @Override
    public void signatureAuthenticate() throws TransactionRejectedException {

        // Registered before waiting so a cancel can wake the waiter; the finally block deregisters
        // and clears the flags for the next request.
        cancelController.register(this);
        try {
            
            synchronized (lock) {
                //fire get signature event and wait for the user entry
                eventDispatcher.fireEvent(Events.WAIT_SIGNATURE_ACCEPTED);
                isWaiting = true;
                // The wait has no timeout and no loop, so it returns on the first notifyAll; the
                // outcome is then read from the cancel flag and verified. A cancel that came before
                // the wait is kept in cancelled, so the wait is skipped.
                if (!cancelled) {
                    lock.wait();
                }
                if(cancelController.isCancelled()){
                    throw new CancelledRequestException();
                }
                if (!verified) {
                    throw new TransactionRejectedException("Signature not approved");
                }
            }
        } catch(InterruptedException e) {
            throw new TransactionRejectedException(3021, e);
        } finally {
            cancelController.deregister(this);
            verified = false;
            isWaiting = false;
            cancelled = false;
        }
    }
    

    @Override
    public void verify(boolean verified) {
        // Sets the result before notifying, so the woken waiter sees the new verified value.
        synchronized (stateLock) {
            this.verified = verified;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
    
    @Override
    public void cancel() {
        synchronized (stateLock) {
            synchronized (lock) {
                // Notifies only while a signature wait is in progress; a cancel arriving before it
                // is kept for the wait to see.
                cancelled = true;
                if(isWaiting){
                    lock.notifyAll();
                    LOG.debug("Cancelled");
                }
            }
        }
    }    
    
    @Override
    public void reset() {
    }

}
