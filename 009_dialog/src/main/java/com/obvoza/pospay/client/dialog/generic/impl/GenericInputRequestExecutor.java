/*
 * Runs input requests one at a time, in queue order, on a single daemon worker thread. dispatch
 * wraps a request in a RequestHolder and queues it, then blocks on the holder's latch for
 * non-detached requests that expect a response; detached requests report through their
 * DetachedResponseHandler instead. The worker asks the InputController for input, validates the
 * response and converts it, and re-queues the request through the retry handler when validation
 * fails. abort, abortAll, drain and the timeout callback empty the queue and cancel the running
 * input, and listeners are called after each worker pass.
 */
package com.obvoza.pospay.client.dialog.generic.impl;

import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.core.ITimeoutListener;
import com.obvoza.pospay.client.dialog.InputController;
import com.obvoza.pospay.client.dialog.InputResponse;
import com.obvoza.pospay.client.dialog.InputValue;
import com.obvoza.pospay.client.dialog.XMLInputType;
import com.obvoza.pospay.client.dialog.generic.DetachedResponseHandler;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestResponseValidator;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestRetryHandler;
import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInputRequestException;
import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInvalidInputRequestResponseException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class GenericInputRequestExecutor implements InitializingBean, ITimeoutListener {

    private static final Logger LOG = LoggerFactory.getLogger(GenericInputRequestExecutor.class);

    @Autowired
    private GenericInputRequestResponseValidator genericInputRequestResponseValidator;

    @Autowired
    private GenericInputRequestRetryHandler genericInputRequestRetryHandler;

    @Autowired
    private InputController inputController;

    @Autowired
    private CancelController cancelController;

    /**
     * Created in afterPropertiesSet; abort, drain, isQueueEmpty and the timeout path dereference
     * it, so they need that call first.
     */
    private XmlInputExecutorThread executorThread;

    /**
     * Insertion-ordered, no duplicates, guarded by its own monitor.
     */
    private final Set<QueueListener> listeners = new LinkedHashSet<QueueListener>();

    /**
     * FIFO of pending holders; its monitor guards every access and is also the object the worker
     * waits on and dispatch notifies.
     */
    private final Queue<RequestHolder> requests = new LinkedList<RequestHolder>();

    public void setGenericInputRequestResponseValidator(GenericInputRequestResponseValidator genericInputRequestResponseValidator)

    {
        this.genericInputRequestResponseValidator = genericInputRequestResponseValidator;
    }

    public void setGenericInputRequestRetryHandler(GenericInputRequestRetryHandler genericInputRequestRetryHandler)
    {
        this.genericInputRequestRetryHandler = genericInputRequestRetryHandler;
    }

    public void setCancelController(CancelController cancelController)
    {
        this.cancelController = cancelController;
    }

    public void setInputController(InputController inputController)
    {
        this.inputController = inputController;
    }

    public void addListener(QueueListener listener)
    {
        synchronized (this.listeners)
        {
            this.listeners.add(listener);
        }
    }

    public void removeListener(QueueListener listener)
    {
        synchronized (this.listeners)
        {
            this.listeners.remove(listener);
        }
    }

    @Override
    public void afterPropertiesSet()
    {
        // Only the two controllers are checked; startup fails with a RuntimeException if either is
        // missing.
        if (null == this.inputController || null == this.cancelController)
        {
            throw new RuntimeException("invalid configuration");
        }

        this.executorThread = new XmlInputExecutorThread();
        this.executorThread.start();
    }

    /**
     * As an ITimeoutListener, fails everything queued with "timeout", cancels the running input,
     * then interrupts the InputController.
     */
    @Override
    public void prepareTimeoutResolve()
    {
        LOG.info("killing input-requests because of timeout");

        abortAll();
        this.inputController.interrupt();

    }

    private void abortAll()
    {
        LOG.info("aborting all input-requests from XmlInputExecutor");

        // Polls until the queue yields null, so each holder is removed and failed once; detached
        // handlers run here on the calling thread while the queue lock is held.
        synchronized (this.requests)
        {
            RequestHolder req;
            do
            {
                req = this.requests.poll();

                if (null != req)
                {
                    req.fail(new GenericInputRequestException("timeout"));
                }
            }
            while (null != req);
        }

        // Outside the queue lock: cancels the running input if there is one, then calls cancel on
        // the controller again unconditionally, so it is called even when the worker is idle.
        this.executorThread.abortCurrentRequest();
        this.inputController.cancel();
    }

    /**
     * Fails and removes only the queued requests whose type is the same reference as type, then
     * cancels the running request only if its type matches.
     */
    public void abort(XMLInputType type)
    {
        LOG.info("aborting all input-requests from XmlInputExecutor of type " + type);

        synchronized (this.requests)
        {
            Iterator<RequestHolder> iRequest = this.requests.iterator();

            while (iRequest.hasNext())
            {
                RequestHolder req = iRequest.next();
                if (type == req.request.getType())
                {
                    req.fail(new GenericInputRequestException("aborted"));
                    iRequest.remove();
                }
            }
        }

        this.executorThread.abortCurrentRequest(type);
    }

    /**
     * Optional requests are failed and dropped under the queue lock; mandatory ones are awaited
     * after it is released.
     */
    public void drain()
    {
        LOG.info("draining all input-requests from XmlInputExecutor");

        // Mandatory holders are awaited in queue order, so drain returns only after the worker has
        // completed or failed every one of them.
        List<RequestHolder> pending = new LinkedList<RequestHolder>();
        synchronized (this.requests)
        {
            Iterator<RequestHolder> iRequest = this.requests.iterator();
            while (iRequest.hasNext())
            {
                RequestHolder req = iRequest.next();

                LOG.debug("Looking at request " + req.request.getId());
                if (!req.request.isOptional())
                {
                    LOG.debug("Request is not optional. Waiting for it to complete.");
                    // Waited on after the queue lock is released, so the worker can poll it.
                    pending.add(req);
                }
                else
                {
                    LOG.debug("Request is optional. Aborting execution.");
                    req.fail(new GenericInputRequestException("aborted"));
                    iRequest.remove();
                }
            }
        }

        for (RequestHolder pendingReq : pending)
        {
            pendingReq.synchronize();
        }

        // Read after the queued waits, so this is whatever is running now; requests dispatched
        // during drain are awaited only if they are the one running at this point.
        RequestHolder req = this.executorThread.getCurrentRequest();

        if(req == null)
        {
            LOG.debug("No active request. Draining complete.");
            return;
        }

        if (!req.request.isOptional())
        {
            LOG.debug("Current request is not optional. Wait for it to complete.");
            this.executorThread.currentRequest.synchronize();
        }
        else
        {
            LOG.debug("Current request is optional. Cancel it.");
            this.executorThread.abortCurrentRequest();
        }

        LOG.debug("Draining complete.");
    }

    /**
     * Reports empty only when the worker holds no current request and the queue is empty; a
     * request re-queued for retry stays current, so this returns false meanwhile.
     */
    public boolean isQueueEmpty()
    {
        if (!this.executorThread.isIdle())
        {
            return false;
        }

        synchronized (this.requests)
        {
            return this.requests.isEmpty();
        }
    }

    /**
     * Returns the converted response for blocking requests; other requests return without waiting,
     * and detached ones always get null here because their results go only to the handler.
     */
    Object dispatch(GenericInputRequestImpl request) throws GenericInputRequestException
    {
        logXMLInput(request.getType());

        RequestHolder requestHolder;
        synchronized (this.requests)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("adding new request to queue: " + request + ", queuesize: " + this.requests.size());
            }

            requestHolder = new RequestHolder(request);
            this.requests.add(requestHolder);
            this.requests.notifyAll();
        }

        if (requestHolder.isSynchronized())
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("waiting for response to request: " + request);
            }

            requestHolder.synchronize();
        }

        if (null != requestHolder.exception)
        {
            throw requestHolder.exception;
        }

        return requestHolder.response;
    }

    /**
     * Null response or null value list gives null; exactly one value gives that value's string;
     * any other count, zero included, gives a Hashtable from value id to value. For example ids a
     * and b with values "1" and "2" give {a=1, b=2}, while one value "7" gives "7".
     */
    private Object convertResponse(InputResponse response) {
        if (response == null) {
            LOG.debug("Response from ECR is null, returning null");
            return null;
        } else {
            if (response.getInputValues() == null) {
                LOG.debug("InputValues in response is null, returning null");
                return null;
            }

            if (response.getInputValues().size() != 1) {
                // Hashtable rejects null keys and values, so a value with a null id or value
                // throws NullPointerException, which the worker turns into a failed request; a
                // repeated id keeps the last value.
                Hashtable<String, String> table = new Hashtable<String, String>();
                for (InputValue value : response.getInputValues()) {
                    table.put(value.getId(), value.getValue());
                }
                return table;
            } else if (response.getInputValues().size() == 1) {
                return (response.getInputValues().get(0)).getValue();
            }

            return null;
        }
    }

    private final class XmlInputExecutorThread extends Thread {

        /**
         * Guards currentRequest in isIdle, abortCurrentRequest and setCurrentRequest, so a cancel
         * cannot interleave with a change of the current request.
         */
        private final Object lock = new Object();
        private RequestHolder currentRequest;

        public XmlInputExecutorThread() {
            super("XmlInputExecutorThread");
            setDaemon(true);
        }

        public boolean isIdle() {
            synchronized (this.lock) {
                return null == this.currentRequest;
            }
        }

        public void abortCurrentRequest() {
            abortCurrentRequest(null);
        }

        /**
         * A null type cancels whatever is running; otherwise only a running request whose type is
         * the same reference is cancelled.
         */
        public void abortCurrentRequest(XMLInputType type) {
            synchronized (this.lock) {
                if (null == this.currentRequest) {
                    return;
                }

                if (null == type || type == this.currentRequest.request.getType()) {
                    LOG.info("cancelling current input-request");
                    inputController.cancel();
                }
            }
        }

        @Override
        public void run() {
            // Loops forever: take the next holder, run it, complete or fail it, and notify
            // listeners unless the request was re-queued for retry.
            while (true) {
                boolean resendRequest = false;
                RequestHolder request = null;
                try {

                    synchronized (requests) {
                        // Waits only when the queue is empty; an interrupt or spurious wakeup
                        // leads to a null poll, which the continue below handles.
                        if (null == requests.peek()) {
                            try {
                                requests.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                        request = requests.poll();
                    }

                    // The continue still passes through the outer finally, so listeners are
                    // notified even when no request was taken.
                    if (null == request) {
                        continue;
                    }

                    final long timer = System.currentTimeMillis();
                    try {
                        setCurrentRequest(request);

                        if (LOG.isDebugEnabled()) {
                            LOG.debug("executing request: " + request);
                        }

                        Object resp = executeRequest(request.request, request.request.getDisplayPeriod());

                        request.complete(resp);

                    } catch (GenericInvalidInputRequestResponseException re) {
                        LOG.warn(re.toString());

                        // The retry handler's result replaces the held request; the holder and its
                        // latch stay the same, so a blocked dispatch caller keeps waiting through
                        // the retry.
                        request.request = genericInputRequestRetryHandler.retryRequest(request.request);
                        // Added under the queue lock but without notifyAll; the loop finds it on
                        // its next poll.
                        synchronized (requests) {
                            requests.add(request);
                        }
                        // Keeps the holder as the current request and skips listener notification,
                        // so isQueueEmpty stays false until the retry finishes.
                        resendRequest = true;

                    } catch (Exception e) {
                        // Any other failure, including the cancelled-transaction check in
                        // executeRequest, fails the holder with the original exception as its
                        // cause.
                        LOG.warn("request: " + request + ", failed: " + e.getMessage());

                        request.fail(new GenericInputRequestException("unable to execute input-request", e));
                    } finally {
                        if (!resendRequest) {
                            setCurrentRequest(null);
                        }
                        LOG.info("request: " + request + ", completed in " + (System.currentTimeMillis() - timer) + "ms");
                    }
                } catch (Exception e) {
                    // Reached only if something escapes the inner handling, such as the retry
                    // handler throwing; the 100 ms pause keeps a repeating error from spinning the
                    // loop.
                    LOG.error("unable to execute input-request", e);

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException exc) {
                    }
                } finally {
                    if (!resendRequest) {
                        notifyListeners();

                    }
                }
            }
        }

        private Object executeRequest(GenericInputRequestImpl request, long displayPeriod) throws Exception {

            // Only WITH_RESPONSE requests are refused once the transaction is cancelled; requests
            // without a response still go out.
            boolean requiresResponse = GenericInputRequestImpl.ResponseType.WITH_RESPONSE == request.getResponseType();
            if (requiresResponse && cancelController.isCancelled()) {
                throw new RuntimeException("transaction is cancelled, input can't be requested");
            }

            // Runs only on the worker thread, so at most one getInput call from this executor is
            // active at a time.
            InputResponse resp = inputController.getInput(request, 4002, requiresResponse, displayPeriod);

            genericInputRequestResponseValidator.vaildate(request, resp);

            convertResponse(resp);

            return convertResponse(resp);
        }

        private void setCurrentRequest(RequestHolder req) {
            synchronized (this.lock) {
                this.currentRequest = req;
            }
        }

        private RequestHolder getCurrentRequest() {
            return this.currentRequest;
        }

        /**
         * Copies the listeners under their lock and calls them outside it, so a listener that adds
         * or removes listeners neither deadlocks nor disturbs the iteration.
         */
        private void notifyListeners() {
            QueueListener[] tmp;
            synchronized (listeners) {
                tmp = listeners.toArray(new QueueListener[listeners.size()]);
            }

            for (QueueListener l : tmp) {
                l.inputRequestCompleted();
            }
        }
    }

    /**
     * Pairs a request with its outcome and a one-shot latch: complete or fail records the result
     * or calls the detached handler, then opens the latch that synchronize waits on.
     */
    private static final class RequestHolder {

        private static AtomicInteger requestCounter = new AtomicInteger();

        private final int requestId;
        private final CountDownLatch completeLatch = new CountDownLatch(1);
        public GenericInputRequestImpl request;

        public volatile Object response;
        public volatile GenericInputRequestException exception;

        public RequestHolder(GenericInputRequestImpl request) {
            this.requestId = requestCounter.incrementAndGet();
            this.request = request;
        }

        /**
         * True only for non-detached WITH_RESPONSE requests, the only ones dispatch waits on.
         */
        public boolean isSynchronized() {
            return !this.request.isDetached()
                    && GenericInputRequestImpl.ResponseType.WITH_RESPONSE == this.request.getResponseType();
        }

        /**
         * An interrupt ends the wait early and returns with whatever result the holder has so far.
         */
        public void synchronize() {
            try {
                this.completeLatch.await();
            } catch (InterruptedException e) {
            }
        }

        /**
         * Non-detached requests store the response for dispatch; detached ones pass it to the
         * handler, if any, on the calling thread, and the latch opens only after that handler
         * returns.
         */
        public void complete(Object response) {
            if (!this.request.isDetached()) {
                this.response = response;
            } else {
                DetachedResponseHandler handler = this.request.getDetachedResponseHandler();
                if (null != handler) {
                    handler.handleDetachedResponse(this.request, response);
                }
            }

            this.completeLatch.countDown();
        }

        /**
         * Mirrors complete; a detached request without a handler drops the exception.
         */
        public void fail(GenericInputRequestException exception) {
            if (!this.request.isDetached()) {
                this.exception = exception;
            } else {
                DetachedResponseHandler handler = this.request.getDetachedResponseHandler();
                if (null != handler) {
                    handler.handleDetachedException(this.request, exception);
                }
            }

            this.completeLatch.countDown();
        }

        @Override
        public String toString() {
            return "XmlInputRequest #" + this.requestId + ", request-type: " + this.request.getId();
        }
    }

    private interface QueueListener {

        void inputRequestCompleted();
    }

    /**
     * Logs the input type that is requested from the ECR.
     */
    private void logXMLInput(XMLInputType type) {

        // Writes a multi-line banner naming the requested type at info level on every dispatch.
        String newline = System.getProperty("line.separator");
        StringBuffer buf = new StringBuffer();

        buf.append(newline).append(newline).append("************** Requesting input from ECR **************")
                .append(newline).append("Input type:\t\t\t").append(type).append(newline)
                .append("********************************************************").append(newline);

        LOG.info(buf.toString());
    }
}
