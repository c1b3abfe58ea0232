/*
 * Runs payment-terminal services one at a time, using four states guarded by a lock: ready, ready
 * to run, running and PED opened. A caller first reserves a service with one of the request
 * methods. That call fills in merchant, terminal and currency on the request and marks the service
 * ready to run. The caller then runs it on its own thread through execute, or hands it to the
 * internal daemon thread through startService. While a service runs, other callers are either
 * refused with ServiceBusyException or parked in a queue of waiting threads, and doExecute hands
 * the slot to the head of the queue once the service finishes. Failures thrown by a service become
 * dispatcher events instead of propagating, and registered IServiceListeners are told when each
 * service starts and stops.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.terminal.CancelStatus;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.AcknowledgeTimeoutException;
import com.obvoza.pospay.client.core.exceptions.CancelAlreadyInitiatedException;
import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.NoResponseFromTerminalException;
import com.obvoza.pospay.client.core.exceptions.NonCancellableServiceException;
import com.obvoza.pospay.client.core.exceptions.RejectedByAcquirerException;
import com.obvoza.pospay.client.core.exceptions.ServiceBusyException;
import com.obvoza.pospay.client.core.exceptions.ServiceException;
import com.obvoza.pospay.client.core.exceptions.ServiceFailureException;
import com.obvoza.pospay.client.core.exceptions.ServiceNotRunningException;
import com.obvoza.pospay.client.core.exceptions.ServiceStateException;
import com.obvoza.pospay.client.core.exceptions.ServiceUnknownException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Attribute;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.dialog.InputController;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.EventUtils;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.exceptions.ExtendedTransactionRejectedException;
import com.obvoza.pospay.client.util.APIConfigHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceController implements Runnable {

    /**
     * Starts the daemon worker thread at once; it only waits on runLock until startService wakes
     * it, so the collaborators set later through the setters must be in place before the first
     * startService call.
     */
    public ServiceController() {
        Thread t = new Thread(this, "ServiceController");
        t.setDaemon(true);
        t.start();
    }

    private final static Logger LOG = LoggerFactory.getLogger(ServiceController.class);

    /**
     * READY and PED_OPENED both accept a new request; the other two states mean a service is
     * reserved or executing.
     */
    private final static int STATE_READY = 0;
    private final static int STATE_READY_TO_RUN = 1;
    private final static int STATE_RUNNING = 2;
    private final static int STATE_PED_OPENED = 3;
    /**
     * Guards currentState, the queue and the current* fields; the state-checking methods take it
     * before reading or changing them.
     */
    private ReentrantLock stateLock = new ReentrantLock();
    /**
     * Monitor the worker thread waits on in run; startService notifies it so the worker runs the
     * reserved service.
     */
    private Object runLock = new Object();
    private int currentState = STATE_READY;

    private PospayService currentService = null;
    private PosPayRequest currentRequest = null;
    private IPosPayEventListener currentListener = null;
    private String currentServiceName = null;

    /**
     * Threads parked in request, waiting for the running service to end; index 0 is woken next,
     * and high-priority callers insert themselves there.
     */
    private ArrayList<Thread> queue = new ArrayList<>();

    private DataStore dataStore;
    private ReversalUtils reversalUtils;
    private Map<String, PospayService> services;
    private EventDispatcher eventDispatcher;
    private ResponseProvider responseProvider;
    private InputController inputController;
    private VoiceAuthorizationHandler voiceAuthorizationHandler;
    private CustomerAuthenticator customerAuthenticator;
    private CancelController cancelController;
    private APIConfigHelper apiConfigHelper;
    private ArrayList<IServiceListener> listeners = new ArrayList<>();
    private String applicationVersion;
    /**
     * Volatile, so the flag can be set and read from different threads without locking; this class
     * only stores and returns it.
     */
    private volatile boolean pendingRequestServiceScheduled;

    public boolean isPendingRequestServiceScheduled() {
        return pendingRequestServiceScheduled;
    }
    public void setPendingRequestServiceScheduled(boolean isScheduled) {
        pendingRequestServiceScheduled = isScheduled;
    }

    public void setDataStore(DataStore dataStore) {
         this.dataStore = dataStore;
    }

    public void setEventDispatcher(EventDispatcher manager) {
         eventDispatcher = manager;
    }

    public void setResponseProvider(ResponseProvider responseProvider) {
         this.responseProvider = responseProvider;
    }

    public void setInputController(InputController inputController) {
         this.inputController = inputController;
    }

    public void setVoiceAuthorizationHandler(VoiceAuthorizationHandler handler) {
        voiceAuthorizationHandler = handler;
    }

    public void setCustomerAuthenticator(CustomerAuthenticator authenicator) {
        customerAuthenticator = authenicator;
    }

    public void setReversalUtils(ReversalUtils reversalUtils) {
         this.reversalUtils = reversalUtils;
    }

    public void setServices(Map<String, PospayService> services) {
         this.services = services;
    }

    public void setCancelController(CancelController cancelController) {
         this.cancelController = cancelController;
    }

    public void setApiConfigHelper(APIConfigHelper apiConfigHelper) {
         this.apiConfigHelper = apiConfigHelper;
    }

    public void setListeners(ArrayList<IServiceListener> listeners) {
         this.listeners = listeners;
    }

    /**
     * Must run after setDataStore, since extractVersion reads the stored "version" attribute.
     */
    public void init() {
        extractVersion();
    }

    /**
     * Leaves applicationVersion null when the attribute is missing or the store fails, so later
     * startup log lines print "null".
     */
    private void extractVersion() {
        try {
            Attribute versionAttr = dataStore.getAttribute("version");
            if (null == versionAttr) {
                LOG.warn("Version not found in database, initial installation or upgrade is faulty");
                LOG.info("*** PosPay client version: UNKNOWN ***  \n");
            } else {
                applicationVersion = versionAttr.getValue();
                LOG.info("*** PosPay client version: " + applicationVersion + " ***  \n");
            }
        } catch (DataAccessException e) {
            LOG.warn("Could not access database while retriving client version: " + e);
        }
    }

    /**
     * Returns false without replacing anything when the id is already registered, so the first
     * registration wins.
     */
    public synchronized boolean addService(String serviceId, PospayService service) {
        if (services.containsKey(serviceId))
            return false;

        services.put(serviceId, service);
        return true;
    }

    public synchronized void removeService(String serviceId) {
        services.remove(serviceId);
    }

    /**
     * Reserves the service without a listener; like the three-argument form, it fails fast when
     * busy and allows cancelling.
     */
    public PospayService request(String serviceId, PosPayRequest request) throws ServiceBusyException, ServiceUnknownException, ServiceFailureException {
        return request(serviceId, request, (IPosPayEventListener) null);
    }

    /**
     * Unlike request, this waits for a running service to end instead of throwing busy, but the
     * service it reserves is marked non-cancellable.
     */
    public PospayService requestWhenReady(String serviceId, PosPayRequest request, IPosPayEventListener listener) throws ServiceUnknownException, ServiceBusyException, ServiceFailureException {
        return requestWhenReady(serviceId, request, listener, false);
    }

    public PospayService requestWhenReady(String serviceId, PosPayRequest request, IPosPayEventListener listener, boolean highPriority) throws ServiceUnknownException, ServiceBusyException, ServiceFailureException {
        return request(serviceId, request, listener, true, false, highPriority);
    }

    public PospayService request(String serviceId, PosPayRequest request, IPosPayEventListener listener) throws ServiceBusyException, ServiceUnknownException, ServiceFailureException {
        return request(serviceId, request, listener, false, true, false);
    }

    /**
     * Reserves serviceId for the caller and returns it in READY_TO_RUN state without starting it.
     * When another service holds the slot, a background service is interrupted and the caller
     * waits. Otherwise a fail-fast caller triggers a cancel of the running service and gets
     * ServiceBusyException, while a waiting caller parks itself in the queue.
     */
    private PospayService request(String serviceId, PosPayRequest request, IPosPayEventListener listener, boolean waitUntilReady, boolean isCancellable, boolean highPriority) throws ServiceBusyException, ServiceUnknownException, ServiceFailureException {
        try {
            stateLock.lock();

            if (currentState != STATE_READY && currentState != STATE_PED_OPENED) {
                // A running BackgroundPospayService always yields: it is interrupted, and the
                // caller is forced onto the waiting path even if it asked to fail fast.
                final boolean interruptCurrent = currentService instanceof BackgroundPospayService;
                if (interruptCurrent) {
                    LOG.info("interrupting current service (" + currentServiceName + ":" + currentService.getClass() + ")");
                    ((BackgroundPospayService) currentService).interrupt();
                    waitUntilReady = true;
                }

                if (!waitUntilReady) {
                    // Rejecting the busy caller also asks the cancel controller to cancel whatever
                    // is currently running.
                    cancelController.cancel();
                    throw new ServiceBusyException("Another service is already running: " + currentServiceName);
                } else {
                    InterruptedException interrupted = null;
                    // The thread adds itself to the queue while holding its own monitor, then
                    // waits on that same monitor. doExecute must take this monitor to notify,
                    // which it can only do once wait has released it, so the wake-up cannot be
                    // lost between unlocking stateLock and waiting.
                    synchronized (Thread.currentThread()) {
                        if (highPriority) {
                            queue.add(0, Thread.currentThread());
                        } else {
                            queue.add(Thread.currentThread());
                        }

                        try {
                            LOG.debug("Service \"" + serviceId + "\" scheduled");
                            // stateLock must be released before waiting, so the running service
                            // can finish and doExecute can take the lock to hand over the slot.
                            stateLock.unlock();
                            Thread.currentThread().wait();
                            stateLock.lock();

                            // doExecute leaves the state RUNNING when it hands over to a queued
                            // thread, so no other caller can slip in; the woken thread resets it
                            // to READY here before reserving its own service.
                            setCurrentState(STATE_READY);
                        } catch (InterruptedException e) {
                            interrupted = e;
                        }
                    }
                    // stateLock is taken only after leaving this thread's monitor, which doExecute
                    // takes while holding stateLock.
                    if (interrupted != null) {
                        stateLock.lock();
                        if (!queue.remove(Thread.currentThread())) {
                            // The slot was already handed over to this thread: pass it on, as
                            // doExecute does, or give it back.
                            if (queue.isEmpty()) {
                                setCurrentState(STATE_READY);
                            } else {
                                Object next = queue.remove(0);
                                synchronized (next) {
                                    next.notifyAll();
                                }
                            }
                        }
                        throw new ServiceFailureException("Interrupted", interrupted);
                    }
                }
            }
            // In the PED-opened state, ping services are refused; isCurrentServicePing matches
            // them ignoring case.
            if (currentState == STATE_PED_OPENED && isCurrentServicePing(serviceId)) {
                throw new ServiceFailureException("PingService is not supported in OpenPed State");
            }
            // currentService is replaced before the unknown-id check, so a failed lookup leaves it
            // null while currentState stays as it was.
            currentService = services.get(serviceId);

            if (currentService == null) {
                throw new ServiceUnknownException("The requested service \"" + serviceId + "\" is unknown");
            }

            // A null request is replaced by a fresh one carrying the stored merchant and terminal
            // ids. A request whose merchant id is 0 gets both ids copied in, while a request with
            // a non-zero merchant id keeps its own terminal id too.
            Merchant merchant = null;
            // copy merchant and terminal id to request if needed
            try {
                merchant = dataStore.getMerchant();
                int merchantId = merchant.getMerchantId();
                int terminalId = merchant.getTerminalId();
                if (request == null) {
                    request = new PosPayRequest(merchantId, terminalId);
                } else if (request.getMerchantId() == 0) {
                    request.setMerchantId(merchantId);
                    request.setTerminalId(terminalId);
                }
            } catch (DataAccessException e) {
                // A store failure aborts the reservation with ServiceFailureException before any
                // state change.
                throw new ServiceFailureException("Failed to check blocked status", e);
            }

            // Only a missing currency is filled in, translated from the merchant's stored currency
            // through the API config helper.
            if (request.getCurrency() == null && merchant != null) {
                request.setCurrency(apiConfigHelper.getCurrencyTypeDescr(merchant.getCurrency()));
            }

            // Clears any previous cancel and records whether this reservation may be cancelled;
            // that is true only for the fail-fast request forms.
            cancelController.reset();
            cancelController.setAllowed(isCancellable);

            currentServiceName = serviceId;
            currentRequest = request;
            currentListener = listener;

            currentService.reset();
            if (customerAuthenticator != null) customerAuthenticator.reset();
            // Every path reaching here is in READY or PED_OPENED, since a woken waiter has just
            // set READY, so this transition never trips the duplicate READY_TO_RUN guard in
            // setCurrentState.
            setCurrentState(STATE_READY_TO_RUN);

            return currentService;
        }finally {
            if (stateLock.isLocked()) stateLock.unlock();
        }
    }

    private boolean isCurrentServicePing(String serviceId) {
        if (serviceId.equalsIgnoreCase("pingService") || serviceId.equalsIgnoreCase("pppPingService")) {
            return true;
        }
        return false;
    }

    public PospayService getService(String serviceId) {
        return services.get(serviceId);
    }

    /**
     * Hands the reserved service to the worker thread by switching READY_TO_RUN to RUNNING and
     * waking run. The worker holds runLock for the whole of doExecute, so this call blocks while
     * the worker is still busy with a previous service. If nothing is reserved, it only logs an
     * error and returns.
     */
    public void startService() {
        synchronized(runLock) {
            try {
                stateLock.lock();

                if (currentState != STATE_READY_TO_RUN) {
                    LOG.error("Service not ready to run, won't start");
                    return;
                }

                setCurrentState(STATE_RUNNING);
            } finally {
                if (stateLock.isLocked()) stateLock.unlock();
            }
            runLock.notifyAll();
        }
    }

    /**
     * Runs a service previously reserved with request on the calling thread, returning the
     * service's result, or null if the service threw; it throws if nothing is reserved.
     */
    public Object execute() throws ServiceStateException {
        try {
            stateLock.lock();

            if (currentState != STATE_READY_TO_RUN) {
                throw new ServiceStateException("Service not ready to run");
            }
            setCurrentState(STATE_RUNNING);
        } finally {
            if (stateLock.isLocked()) stateLock.unlock();
        }
        return doExecute();
    }

    public Object execute(String serviceName) throws ServiceFailureException, ServiceBusyException, ServiceUnknownException {
        return execute(serviceName, null, false);
    }

    public Object execute(String serviceName, PosPayRequest request) throws ServiceFailureException, ServiceBusyException, ServiceUnknownException {
        return execute(serviceName, request, false);
    }

    /**
     * Reserves the service, waiting if needed, and runs it on the calling thread in one step; it
     * is non-cancellable because it is reserved through requestWhenReady.
     */
    public Object execute(String serviceName, PosPayRequest request, boolean highPriority) throws ServiceFailureException, ServiceBusyException, ServiceUnknownException {
        requestWhenReady(serviceName, request, null, highPriority);
        stateLock.lock();
        try {
            setCurrentState(STATE_RUNNING);
        } finally {
            stateLock.unlock();
        }
        return doExecute();
    }

    public void schedule(String serviceName) {
        schedule(serviceName, 0L);
    }

    public void schedule(String serviceName, long delay) {
        schedule(serviceName, null, false, delay);
    }

    /**
     * Reserves and starts the service from a new daemon thread after an optional delay in
     * milliseconds, so the caller never blocks; reservation errors are only logged. An interrupted
     * delay is logged, and the service is still scheduled.
     */
    public void schedule(final String serviceName, final PosPayRequest request, final boolean highPriority, final long delay) {
        final Thread scheduled = new Thread() {
            @Override
            public void run() {
                if (delay > 0L) {
                    LOG.debug("Delaying scheduling of service \"" + serviceName + "\" for " + delay + "ms");
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        LOG.warn("Delaying of scheduled service interrupted", e);
                    }
                }

                try {
                    requestWhenReady(serviceName, request, null, highPriority);
                    startService();
                } catch (ServiceException e) {
                    LOG.error("Failed to schedule service \"" + serviceName + "\"", e);
                }
            }
        };

        scheduled.setDaemon(true);
        scheduled.start();
    }

    /**
     * Refused only in READY. In PED_OPENED or any reserved or running state, the cancel
     * controller's numeric status is mapped to CancelStatus, and each failure status becomes its
     * own exception. On any other status, PED_OPENED falls back to READY, while a running service
     * is left to end through doExecute.
     */
    public void cancel() throws ServiceNotRunningException, ServiceFailureException, NoResponseFromTerminalException, NonCancellableServiceException, CancelAlreadyInitiatedException {
        try {
            stateLock.lock();
            if (currentState == STATE_READY) {
                throw new ServiceNotRunningException("No running service to cancel and PED is closed");
            }
            int status = cancelController.cancel();
            CancelStatus cancelStatus = CancelStatus.getCancelStatus(status);
            switch (cancelStatus) {
                case CANCEL_STATUS_DECLINED:
                    throw new ServiceFailureException("Terminal declined to cancel service");
                case NOTHING_TO_CANCEL:
                    throw new NonCancellableServiceException("Nothing to cancel");
                case CANCEL_ALREADY_INITIALIZED:
                    throw new CancelAlreadyInitiatedException("Cancel already initialized, ignoring request..");
                case CANCEL_STATUS_NOT_SET:
                    throw new NoResponseFromTerminalException("No cancel response received from terminal, probably because of lost connection. Completing cancel to get in synch with terminal");
                default:
                    if (currentState == STATE_PED_OPENED) { // Cancel Success and goto Ready State from PEDOPEN
                        setCurrentState(STATE_READY);
                    }
                    break;
            }
        } finally {
            if (stateLock.isLocked()) stateLock.unlock();
        }
    }

    /**
     * Passes a voice authorization code to a running service, but only while the voice
     * authorization handler reports it is waiting for one.
     */
    public void authorize(String authorizationCode) throws ServiceNotRunningException, ServiceStateException, IllegalArgumentException {
        try {
            stateLock.lock();

            if (currentState != STATE_RUNNING) {
                throw new ServiceNotRunningException("No running service to authorize");
            } else if (!voiceAuthorizationHandler.isWaiting()) {
                throw new ServiceStateException("Service is not waiting for authorization code");
            } else {
                voiceAuthorizationHandler.setAuthorizationCode(authorizationCode);
            }
        } finally {
            if (stateLock.isLocked()) stateLock.unlock();
        }
    }

    /**
     * Forwards the customer's acknowledgement to the authenticator; allowed only while a service
     * is running.
     */
    public void acknowledge(boolean ack) throws ServiceNotRunningException, AcknowledgeTimeoutException {
        try {
            stateLock.lock();
            if (currentState != STATE_RUNNING) {
                throw new ServiceNotRunningException("No running service to acknowledge");
            } else {
                customerAuthenticator.verify(ack);
            }
        } finally {
            if (stateLock.isLocked()) stateLock.unlock();
        }
    }

    public boolean hasResponse() {
        return responseProvider.hasResponse();
    }

    /**
     * Does not check the state; it fails with ServiceStateException both when the provider reports
     * no response and when the response it hands back is null.
     */
    public Object getResponse() throws ServiceNotRunningException, ServiceStateException {
        if (!hasResponse()) {
            throw new ServiceStateException("no response to pick up");
        }

        Object response = responseProvider.getResponse();
        if (response == null) {
            throw new ServiceStateException("no response to pick up");
        }
        return response;
    }

    /**
     * Input is accepted only while a service runs; an IOException from the input controller is
     * wrapped as ServiceFailureException.
     */
    public void setInput(String input) throws ServiceNotRunningException, ServiceFailureException {
        try {
            stateLock.lock();

            if (currentState != STATE_RUNNING) {
                throw new ServiceNotRunningException("No running service to set input on");
            } else {
                try {
                    inputController.setInput(input);
                } catch (IOException e) {
                    throw new ServiceFailureException("Failed to set input", e);
                }
            }
        } finally {
            if (stateLock.isLocked()) stateLock.unlock();
        }
    }

    public void cancelInput() throws ServiceNotRunningException {
        try {
            stateLock.lock();

            if (currentState != STATE_RUNNING) {
                throw new ServiceNotRunningException("No running service to cancel input for");
            } else {
                inputController.cancel();
            }
        } finally {
            if (stateLock.isLocked()) stateLock.unlock();
        }
    }

    public boolean isReady() {
        try {
            stateLock.lock();
            return currentState == STATE_READY;
        } finally {
            if (stateLock.isLocked()) stateLock.unlock();
        }
    }

    public boolean isPEDOpen(){
        try {
            stateLock.lock();
            return currentState == STATE_PED_OPENED;
        } finally {
            if (stateLock.isLocked()) stateLock.unlock();
        }
    }

    public boolean isRunning() {
        try {
            stateLock.lock();
            return currentState == STATE_RUNNING;
        } finally {
            if (stateLock.isLocked()) stateLock.unlock();
        }
    }

    /**
     * Worker loop: each notify from startService runs one doExecute while still holding runLock,
     * then returns to waiting. Any Throwable escaping doExecute, including the RuntimeException
     * for a missing service, ends the loop and the worker for good.
     */
    @Override
    public void run() {
        try {
            synchronized(runLock) {
                while (true) {
                    runLock.wait();
                    doExecute();
                }
            }
        } catch (Throwable t) {
            LOG.error("Service controller died", t);
        }
    }

    /**
     * Runs the current service to completion on the calling thread, then releases the slot.
     * Failures inside the service never escape; the only exception thrown here is for a missing
     * reservation.
     */
    private Object doExecute() {
        Object returnValue = null;

        if (null == currentServiceName) {
            throw new RuntimeException("No service to run");
        }

        logServiceStartup(currentServiceName);

        // expedite event delay only in certain services
        expediteEventDelay(currentServiceName);

        logMemoryUsage();

        returnValue =  executeService();

        stopService();

        stateLock.lock();
        try {
            // With waiters, the head thread is woken and the current fields are cleared while the
            // state stays RUNNING, so the slot passes straight to that thread; it can only proceed
            // after stateLock is released below.
            if (!queue.isEmpty()) {
                Object o = queue.remove(0);
                synchronized (o) {
                    o.notifyAll();
                    reset();
                }
            } else {
                // Only a finished "openPEDService" (exact, case-sensitive name) leaves the
                // controller in PED_OPENED; every other service returns it to READY. The name is
                // read before reset clears it.
                int new_state = "openPEDService".equals(currentServiceName) ? STATE_PED_OPENED : STATE_READY;
                reset();
                setCurrentState(new_state);
            }
        } finally {
            stateLock.unlock();
        }

        // Called after stateLock is released, so the final event is dispatched without holding the
        // state lock.
        eventDispatcher.releaseFinalEvent();

        return returnValue;
    }

    /**
     * The per-request listener is attached to the dispatcher only for the service's run and is
     * removed in stopService. Any exception becomes an event through handleFailure, and the method
     * then returns null.
     */
    private Object executeService() {
        Object result = null;

        if (currentListener != null) {
            eventDispatcher.addExternalListener(currentListener);
        }

        informListenersOfStartup(currentServiceName);

        try {
            result = currentService.start(currentRequest);
        } catch (TransactionException e) {
            // The static type of the catch selects the TransactionException overload of
            // handleFailure; every other Throwable, Errors included, goes to the generic overload.
            handleFailure(e);
        } catch (Throwable t) {
            handleFailure(t);
        }

        return result;
    }

    /**
     * A failing stop is only logged, so listeners are still informed and the external listener is
     * still removed.
     */
    private void stopService() {
        LOG.debug("Trying to stop service");
        try {
            currentService.stop();
        } catch (Exception e) {
            LOG.warn("Failed to stop service", e);
        }
        finally {
            LOG.info("***** Service \"" + currentServiceName + " is done *****");
        }

        informListenersOfShutdown(currentServiceName);

        if (currentListener != null) {
            eventDispatcher.removeListener(currentListener);
        }
    }

    /**
     * Listeners are called in list order; one that throws is logged and skipped, so the rest are
     * still informed and the service still starts.
     */
    private void informListenersOfStartup(String serviceName) {
        for (IServiceListener l : listeners) {
            try {
                l.startingService(serviceName, eventDispatcher.hasExternalListener());
            } catch (Exception e) {
                LOG.error("unable to inform listener of service-startup", e);
            }
        }
    }

    private void informListenersOfShutdown(String serviceName) {
        for (IServiceListener l : listeners) {
            try {
                l.stoppingService(serviceName);
            } catch (Exception e) {
                LOG.error("unable to inform listener of service-shutdown", e);
            }
        }
    }

    /**
     * Every service except receiptService (ignoring case) gets the dispatcher's event delay
     * expedited.
     */
    private void expediteEventDelay(String serviceName) {
        if (!serviceName.equalsIgnoreCase("receiptService")) {
            eventDispatcher.expediteEventDelay();
        }
    }

    private void logServiceStartup(String serviceName) {
        LOG.info("\n\n*** PosPay client version:  " + applicationVersion + " ***");
        // For any name outside this case-insensitive list, the delay is expedited again and a
        // START marker line is logged.
        if (!serviceName.equalsIgnoreCase("receiptService")
                && !serviceName.equalsIgnoreCase("loginService")
                && !serviceName.equalsIgnoreCase("merchantInformationService")
                && !serviceName.equalsIgnoreCase("startupReceiptService")
                && !serviceName.equalsIgnoreCase("pendingRequestService")
                && !serviceName.equalsIgnoreCase("pingService")
                && !serviceName.equalsIgnoreCase("reportService")
                && !serviceName.equalsIgnoreCase("closeService")
                && !serviceName.equalsIgnoreCase("offlineCloseService")
                && !serviceName.equalsIgnoreCase("reconciliationService")) {
            // expedite event delay only in certain services
            eventDispatcher.expediteEventDelay();
            LOG.info("###START###\t" + serviceName);
        }
        LOG.info("***** Running service \"" + currentServiceName + "\" [" + getMerchantId() + "-" + getTerminalId() + "] *****");
    }

    /**
     * Returns 0 if the merchant cannot be read; it is used only for logging.
     */
    private int getMerchantId() {
        try {
            return dataStore.getMerchant().getMerchantId();
        } catch (DataAccessException e) {
            LOG.error("Failed to get Merchant id from database ", e);
            return 0;
        }
    }

    private int getTerminalId() {
        try {
            return dataStore.getMerchant().getTerminalId();
        } catch (DataAccessException e) {
            LOG.error("Failed to get Terminal id from database ", e);
            return 0;
        }
    }

    /**
     * Clears the reservation; callers hold stateLock when calling it.
     */
    private void reset() {
        currentService = null;
        currentServiceName = null;
        currentRequest = null;
        currentListener = null;
    }

    /**
     * The only guard is against entering READY_TO_RUN twice in a row; all other transitions are
     * accepted unchecked. The debug name is resolved only when debug logging is on.
     */
    private void setCurrentState(int currentState) {
        if (this.currentState == STATE_READY_TO_RUN && currentState == STATE_READY_TO_RUN) {
            throw new RuntimeException("Cannot set state to READY_TO_RUN, already in this state!");
        }

        if (LOG.isDebugEnabled()) {
            String stateName = null;
            switch (currentState) {
                case STATE_READY: stateName = "STATE_READY"; break;
                case STATE_READY_TO_RUN: stateName = "STATE_READY_TO_RUN"; break;
                case STATE_RUNNING: stateName = "STATE_RUNNING"; break;
                case STATE_PED_OPENED: stateName = "STATE_PED_OPENED"; break;
            }

            LOG.debug("Setting state to " + stateName);
        }

        this.currentState = currentState;
    }

    /**
     * Maps a service's TransactionException to a dispatcher event. Within rejections, acquirer
     * rejections fire the event looked up from their response code, cancelled requests fire their
     * own event id, and extended rejections fire their id with arguments. Any other rejection
     * fires its id, or REJECTED when the id is 0. Failed transactions fire their id, or
     * INTERNAL_ERROR when it is 0; other subtypes fire nothing.
     */
    private void handleFailure(TransactionException e) {
        // This method handles all API spec ed exceptions
        if (e instanceof TransactionRejectedException) {
            if (e instanceof RejectedByAcquirerException) {
                int eventId = EventUtils.getEventId(((RejectedByAcquirerException)e).getResponseCode());
                eventDispatcher.fireEvent(eventId);
                LOG.info("Transaction rejected: " + e.getMessage());
            }else if (e instanceof CancelledRequestException) {
                eventDispatcher.fireEvent(e.getEventId());
                LOG.info("Transaction cancelled: " + e.getMessage());
            } else if (e instanceof ExtendedTransactionRejectedException) {
                eventDispatcher.fireEvent(e.getEventId(), ((ExtendedTransactionRejectedException) e).getArgs());
                LOG.info("Transaction rejected: " + e.getMessage());
            }
            else {
                if (e.getEventId() != 0) {
                    eventDispatcher.fireEvent(e.getEventId());
                    LOG.info("Transaction rejected", e);
                } else {
                    eventDispatcher.fireEvent(Events.REJECTED);
                    LOG.info("Transaction rejected", e);
                }
            }
        } else if (e instanceof TransactionFailedException) {
            LOG.error("Transaction failed: " + e.getMessage(), e);
            if (e.getEventId() != 0) {
                eventDispatcher.fireEvent(e.getEventId());
            } else {
                eventDispatcher.fireEvent(Events.INTERNAL_ERROR);
            }
        }
    }

    // This method handles unexpected runtime exceptions
    private void handleFailure(Throwable t) {
        LOG.error("Unexpected runtime exception occured", t);
        eventDispatcher.fireEvent(Events.INTERNAL_ERROR);
    }

    /**
     * Each figure is in whole KiB, since integer division truncates, and usage is (total - free) /
     * max * 100, shown with one decimal. Example: total 262144, free 131072 and max 1048576 give
     * 131072 / 1048576 * 100 = 12.5%.
     */
    public void logMemoryUsage() {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        nf.setMinimumIntegerDigits(1);
        BigDecimal heapSize = new BigDecimal(Runtime.getRuntime().totalMemory() / 1024);
        BigDecimal heapMaxSize = new BigDecimal(Runtime.getRuntime().maxMemory() / 1024);
        BigDecimal heapFreeSize = new BigDecimal(Runtime.getRuntime().freeMemory() / 1024);
        double percentAllocated = ((heapSize.doubleValue() - heapFreeSize.doubleValue()) / heapMaxSize.doubleValue()) * 100;
        LOG.info("Memory Total=" + heapSize + " Max=" + heapMaxSize + " Free=" + heapFreeSize + " Usage=" + nf.format(percentAllocated) + '%');
    }
}
