/*
 * Base class for Telium payment services that runs one transaction per start call and blocks until
 * the terminal reports READY or the timeout passes. start may ask the terminal for properties,
 * registers as a state observer and enables cancelling. It then loads the parent merchant, calls
 * the subclass's execute and waits. Subclasses use prepareTransaction to clear the previous stored
 * transaction and save a new one. They use performTransaction to queue the request and route its
 * response to ReceiptResponseHandler. The isComplete flag, guarded by waitForReadyStateLock, links
 * receiveNotification on the observer's side to the thread waiting in start.
 */
package com.obvoza.pospay.client.telium.services;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ReversalRequest;
import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.core.Cancellable;
import com.obvoza.pospay.client.core.FinancialUtils;
import com.obvoza.pospay.client.core.PospayService;
import com.obvoza.pospay.client.core.exceptions.TransactionCompletionException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.core.utils.IConfigHelper;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.AdditionalDataTransaction;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.events.DefaultEventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.services.TransactionManagementService;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.adapter.CompleteEventAdapter;
import com.obvoza.pospay.client.telium.receipt.ReceiptHandler;
import com.obvoza.pospay.client.telium.request.CancelRequest;
import com.obvoza.pospay.client.telium.request.TransactionCommand;
import com.obvoza.pospay.client.telium.request.impl.TerminalPropertiesHandler;
import com.obvoza.pospay.client.telium.response.impl.CompleteResponseHandler;
import com.obvoza.pospay.client.telium.response.impl.DelegatingResponseHandler;
import com.obvoza.pospay.client.telium.response.impl.ReceiptResponseHandler;
import com.obvoza.pospay.client.telium.state.StateObserver;
import com.obvoza.pospay.client.telium.state.StateObserverListener;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.SendRequest;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

public abstract class TeliumService implements PospayService, Cancellable, StateObserverListener {

    private static final Logger LOG = LoggerFactory.getLogger(TeliumService.class);

    @Autowired
    public DefaultEventDispatcher eventDispatcher;
    @Autowired
    public DataStore dataStore;
    @Autowired
    public FinancialUtils financialUtils;
    @Autowired
    public RequestService requestService;
    @Autowired
    private CompleteResponseHandler completeResponseHandler;
    @Autowired
    private CompleteEventAdapter completeEventAdapter;
    @Autowired
    private ReceiptHandler receiptHandler;
    @Autowired
    public CancelController cancelController;

    /**
     * Milliseconds passed to Object.wait in waitForReadyState; 0 waits with no time limit, and a
     * negative value makes wait throw IllegalArgumentException.
     */
    @Value("${timeout.transaction}")
    protected int timeout;

    @Autowired
    protected DelegatingResponseHandler delegatingResponseHandler;

    @Autowired
    private ReceiptResponseHandler receiptResponseHandler;

    @Autowired
    @Qualifier("stateProcessingQueue")
    protected StateProcessingQueue stateProcessingQueue;

    @Autowired
    private StateObserver<StateObserverListener> stateObserver;

    @Autowired
    protected IConfigHelper configHelper;

    @Autowired
    @Qualifier("transactionManagementService")
    private TransactionManagementService transactionManagementService;

    @Autowired
    protected MyntTerminal terminal;

    /**
     * When true, start calls execute only for requests with a non-zero merchant id.
     */
    @Value("${multiMerchantEnabled}")
    private boolean isMultiMerchantEnabled;

    /**
     * Bound to pinBeforeAmount; decides whether start may skip the properties request and whether
     * it clears the sent flag at the end.
     */
    @Value("${pinBeforeAmount}")
    private boolean openPedEnabled;

    /**
     * Re-read at each start from config "merchantIdEnabled"; Boolean.parseBoolean gives false for
     * null or any text other than "true" in any case.
     */
    protected boolean sendMerchantId;

    /**
     * Reloaded at each start; null when the data store lookup fails.
     */
    protected Merchant parentMerchant;

    /**
     * start does not clear this flag, so a true value left from an earlier run skips the wait
     * unless reset or setServiceAsIncomplete ran first.
     */
    private boolean isComplete = false;

    /**
     * Guards isComplete between waitForReadyState and receiveNotification.
     */
    protected final Object waitForReadyStateLock = new Object();

    @Autowired
    TerminalPropertiesHandler terminalPropertiesHandler;

    /**
     * @return the receiptHandler
     */
    public ReceiptHandler getReceiptHandler() {
        return receiptHandler;
    }

    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * @param receiptHandler the receiptHandler to set
     */
    public void setReceiptHandler(ReceiptHandler receiptHandler) {
        this.receiptHandler = receiptHandler;
    }

    /**
     * @param completeResponseHandler the completeResponseHandler to set
     */
    public void setCompleteResponseHandler(CompleteResponseHandler completeResponseHandler) {
        this.completeResponseHandler = completeResponseHandler;
    }

    /**
     * @param requestService the requestService to set
     */
    public void setRequestService(RequestService requestService) {
        this.requestService = requestService;
    }

    /**
     * @param financialUtils the financialUtils to set
     */
    public void setFinancialUtils(FinancialUtils financialUtils) {
        this.financialUtils = financialUtils;
    }

    /**
     * @param eventDispatcher the eventDispatcher to set
     */
    public void setEventDispatcher(DefaultEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void setCompleteEventAdapter(CompleteEventAdapter completeEventAdapter) {
        this.completeEventAdapter = completeEventAdapter;
    }

    /**
     * @param cancelController the cancelController to set
     */
    public void setCancelController(CancelController cancelController) {
        this.cancelController = cancelController;
    }

    public void setStateProcessingQueue(StateProcessingQueue stateProcessingQueue) {
        this.stateProcessingQueue = stateProcessingQueue;
    }

    public void setConfigHelper(IConfigHelper configHelper) {
        this.configHelper = configHelper;
    }

    public void setDelegatingResponseHandler(DelegatingResponseHandler delegatingResponseHandler) {
        this.delegatingResponseHandler = delegatingResponseHandler;
    }

    public void setTerminal(MyntTerminal terminal) {
        this.terminal = terminal;
    }

    @PostConstruct
    public void init() {
        // Registers with CancelController once injection is done, so cancel requests can reach
        // this service.
        cancelController.register(this);
    }

    protected abstract void execute(PosPayRequest posPayRequest) throws TransactionException;

    @Override
    public Object start(PosPayRequest posPayRequest) throws TransactionException {
        //If openPED has supplied the property response , no need to resend it.
        if(!isPropertiesRequestSent()){
            LOG.debug("Sending get properties request to terminal");
            terminalPropertiesHandler.sendPropertiesRequest();
        }
        // Registered before execute so a READY notification raised during execute is still caught;
        // the finally block deregisters on every exit.
        stateObserver.register(this);
        cancelController.setAllowed(true);
        if(posPayRequest != null) {
            LOG.info("Merchant id in request: " + posPayRequest.getMerchantId());
        }
        parentMerchant = getMerchantId();
        sendMerchantId = Boolean.parseBoolean(configHelper.getConfig("merchantIdEnabled"));
        try {
        	// With multi-merchant on, a merchant id of 0 skips execute, but the wait below still
        	// runs unless isComplete is already true.
        	if(isMultiMerchantEnabled){
        		if(posPayRequest.getMerchantId() != 0){
        			execute(posPayRequest);
        		}
        	}else{
        		execute(posPayRequest);
        	}
            if (!isComplete) {
                waitForReadyState();
            }
        } catch (TransactionCompletionException tce) {
            LOG.error("Transaction failed to complete, must be reversed.", tce);
            eventDispatcher.fireEvent(Events.TECHNICAL_REVERSAL, "Please reverse this transaction.");

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException that wraps a TransactionRejectedException is unwrapped
            // so callers see the rejection; any other one is rethrown unchanged.
            if (e.getCause() instanceof TransactionRejectedException) {
                throw (TransactionRejectedException) e.getCause();
            }
            throw e;
        } finally {
            stateObserver.deregister(this);
        }
        LOG.debug("Telium service finished");

        //Resetting flag to send properties to terminal
        if(openPedEnabled) {
            // Reached only after a normal finish; if an exception leaves start, the sent flag
            // stays set.
            terminalPropertiesHandler.setPropertiesRequestSentStatus(false);
        }

        return 0;
    }

    private boolean isPropertiesRequestSent() {
        if(openPedEnabled && terminalPropertiesHandler.isPropertiesSent()){
            return true;
        }
        return false;
    }

    /**
     * Clears the previous transaction, stamps the request with the current time in milliseconds
     * and saves a new transaction; returns the saved request's id.
     */
    protected long prepareTransaction(ServerRequest serverRequest) throws TransactionException {
        deletePreviousData();
        long processStart = System.currentTimeMillis();
        serverRequest.setProcessStart(processStart);
        return createNewTransaction(serverRequest);
    }

    /**
     * Cleanup runs only if a previous transaction exists, in this order: buffered card data,
     * transaction, then request. Any DataAccessException is reported as
     * TransactionRejectedException.
     */
    private void deletePreviousData() throws TransactionRejectedException {
        try {
            Transaction previousTransaction = dataStore.getTransaction();
            if (previousTransaction != null) {
                deleteBufferedCardData();
                deletePreviousTransaction(previousTransaction);
                deletePreviousRequest(previousTransaction);
            }
        } catch (DataAccessException e) {
            throw new TransactionRejectedException("Failed to delete previous transaction data", e);
        }
    }

    private void deletePreviousTransaction(Transaction previousTransaction) throws DataAccessException {
    	// The previous transaction is handed to TransactionManagementService before it is deleted
    	// from the store.
    	transactionManagementService.setPrevious(previousTransaction);
    	LOG.debug("Trying to delete previous transaction: "+previousTransaction.toString());
        dataStore.deleteTransaction();
    }

    private void deleteBufferedCardData() throws DataAccessException {
        if (dataStore.getBufferedCardData() != null) {
        	LOG.debug("Trying to delete buffered card data");
            dataStore.deleteBufferedCardData();
        }
    }

    /**
     * If the stored request has an additional-data record, only that record is deleted; otherwise
     * the plain request is deleted.
     */
    private void deletePreviousRequest(Transaction previousTransaction) throws DataAccessException {
        if (previousTransaction.getRequest() != null) {
            ServerRequest previousRequest = dataStore.getRequest(previousTransaction.getRequest().getId());
            if (previousRequest != null) {
            	AdditionalDataTransaction addTrans = dataStore.getAdditionalDataTransaction(previousRequest.getId());
                if(addTrans !=null){
                	LOG.debug("Trying to delete previous request: "+addTrans.toString());
                	dataStore.delete(addTrans);
                }else{
                	LOG.debug("Trying to delete previous request: "+previousRequest.toString());
                	dataStore.delete(previousRequest);
                }
            }
        }
    }

    /**
     * Saves the transaction, then the request, and reads the id from the request after both saves.
     * A save failure becomes TransactionRejectedException.
     */
    private long createNewTransaction(ServerRequest serverRequest) throws TransactionRejectedException {
        try {
            Transaction transaction = new Transaction();
            transaction.setRequest(serverRequest);
            dataStore.save(transaction);
            dataStore.save(serverRequest);

            long id = serverRequest.getId();
            LOG.info("Created request with ID " + id);
            return id;
        } catch (DataAccessException dae) {
            throw new TransactionRejectedException("Failed to save new request", dae);
        }
    }

    /**
     * Queues the request, tells listeners a response is awaited, then routes responses for this
     * server request id to ReceiptResponseHandler.
     */
    protected void performTransaction(TransactionCommand request) throws TransactionException {
        stateProcessingQueue.putProcessQueueAction(new SendRequest(request));
        eventDispatcher.fireEvent(Events.WAIT_RESPONSE);

        delegatingResponseHandler.register(request.getServerRequestId(), receiptResponseHandler);
    }

    /**
     * Requires a FinancialRequest whose posRef is non-null, non-empty and at least 12 characters.
     * An 11-character posRef is rejected and a 12-character one passes. Returns the same request
     * cast.
     */
    protected FinancialRequest validateFinancialRequest(PosPayRequest request) throws TransactionRejectedException {
        if (!(request instanceof FinancialRequest)) {
            throw new TransactionRejectedException("Request must be of type " + FinancialRequest.class.getName());
        }
        if (request.getPosRef() == null || request.getPosRef().equalsIgnoreCase("")) {
            throw new TransactionRejectedException("Pos reference not specified.");
        }
        if (request.getPosRef().length() < 12) {
            throw new TransactionRejectedException("Pos reference is not of minimum length.");
        }
        return (FinancialRequest) request;
    }

    /**
     * Unlike the financial check, a reversal has no minimum posRef length.
     */
    protected void validateReversalRequest(PosPayRequest request) throws TransactionRejectedException {
        if (!(request instanceof ReversalRequest)) {
            throw new TransactionRejectedException("Request must be of type " + ReversalRequest.class.getName());
        }
        if (request.getPosRef() == null || request.getPosRef().equalsIgnoreCase("")) {
            throw new TransactionRejectedException("Pos reference not specified.");
        }
    }

    /**
     * Same checks as a financial request, plus a non-null, non-empty ARN.
     */
    protected void validatePreAuthRequest(PosPayRequest request) throws TransactionRejectedException {
        if (!(request instanceof PreAuthRequest)) {
            throw new TransactionRejectedException("Request must be of type " + FinancialRequest.class.getName());
        }
        if (request.getPosRef() == null || request.getPosRef().equalsIgnoreCase("")) {
            throw new TransactionRejectedException("Pos reference not specified.");
        }
        if (request.getPosRef().length() < 12) {
            throw new TransactionRejectedException("Pos reference is not of minimum length.");
        }
        if (request.getArn() == null || request.getArn().isEmpty()) {
            throw new TransactionRejectedException("ARN is not specified");
        }
    }

    /**
     * Builds a FinancialRequest from the pre-auth's amount value, currency, merchant id, terminal
     * id and posRef. It then copies the pre-auth id, card token, ARN and manual card data.
     */
    protected FinancialRequest createFinancialRequest(PreAuthRequest preAuthRequest) {
        FinancialRequest r = new FinancialRequest(preAuthRequest.getAmount().getValue(), preAuthRequest.getCurrency(),
                preAuthRequest.getMerchantId(), preAuthRequest.getTerminalId(), preAuthRequest.getPosRef());
        r.setPreAuthId(preAuthRequest.getPreAuthId());
        r.setCardToken(preAuthRequest.getCardToken());
        r.setArn(preAuthRequest.getArn());
        r.setManualCardData(preAuthRequest.getManualCardData());
        return r;
    }

    @Override
    public void stop() throws Exception {
        LOG.debug("TeliumService:stop()");
    }

    /**
     * Clearing isComplete here makes the next start wait for a fresh READY notification.
     */
    public void reset() {
        LOG.debug("TeliumService:reset()");
        terminal.resetTerminalCommunication();
        isComplete = false;
    }

    protected void setServiceAsCompleted() {
        isComplete = true;
    }

    protected void setServiceAsIncomplete() {
        isComplete = false;
    }

    @Override
    public void cancel() {

    }

    /**
     * Waits on the lock for up to timeout ms. If still not complete, it sends a CancelRequest to
     * the terminal and pauses 200 ms. It then resets requestService and throws
     * TransactionFailedException 1542. An interrupt is logged and the method returns without an
     * exception.
     */
    private void waitForReadyState() throws TransactionException {
        try {
            synchronized (waitForReadyStateLock) {
                // A notification can arrive before this wait begins. isComplete, set under the
                // same lock, is checked before waiting, so a notify that came first still counts.
                if (!isComplete) {
                    waitForReadyStateLock.wait(timeout);
                }
            }
            // Read after the lock is released: true after a notification, false after a timeout or
            // a wake-up with no notification.
            if (!isComplete) {
                LOG.warn("Timeout on incomplete service, sending cancel request to terminal");
                terminal.sendRequest(new CancelRequest());
                Thread.sleep(200);
                requestService.reset();
                throw new TransactionFailedException(1542, "Timed out waiting for READY state.");
            }
        } catch (InterruptedException e) {
            LOG.error("Interrupted while waiting for ready state", e);
        }
    }

    /**
     * Called through the StateObserver registration; sets the flag under the lock and wakes the
     * thread waiting in waitForReadyState.
     */
    @Override
    public void receiveNotification() {
        synchronized (waitForReadyStateLock) {
            isComplete = true;

            waitForReadyStateLock.notify();
        }
    }

    /**
     * True only when manual card data is present and its PAN is non-null and not blank, so a PAN
     * of spaces counts as absent.
     */
    protected boolean requestGotPan(FinancialRequest financialRequest) {
        return (financialRequest.getManualCardData() != null)
                && (financialRequest.getManualCardData().getPan() != null)
                && !financialRequest.getManualCardData().getPan().trim().isEmpty();
    }

    /*
     * fetching mid
     */
    private Merchant getMerchantId() {
    	Merchant mid = null;
    	LOG.debug("getMerchant()");
    	try {
    		mid = dataStore.getMerchant();
    		LOG.debug("parent merchant id: "+mid);
    	} catch (DataAccessException e) {
        	LOG.error( "Failed to get Merchant Id from database", e );
    		LOG.debug("parent merchant id: "+mid);
    	}

    	return mid;
    }
}
