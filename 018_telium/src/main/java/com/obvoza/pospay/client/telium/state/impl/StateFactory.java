/*
 * Builds the request-state objects of the terminal state machine, each wired with the shared
 * collaborators it needs. Each create method returns a new instance and passes this factory in, so
 * a state can ask for its successor when it handles a transition, as TMSConnectionRunningState and
 * TerminalWaitingForECRState do. Collaborators come partly from the constructor and partly from
 * field injection, and four boolean flags are read from configuration properties. Per-request
 * data, such as the merchant id, additional data, card extension data or the state being left, is
 * passed in by the caller. Flags are copied into each state when it is built, so later changes
 * reach only states created afterwards.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.cardextensions.CardExtensionsHandler;
import com.obvoza.pospay.client.cardextensions.data.ExtendedDataStore;
import com.obvoza.pospay.client.cardextensions.util.AdditionalDataCollector;
import com.obvoza.pospay.client.cardextensions.util.AdditionalDataHelper;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.FinancialUtils;
import com.obvoza.pospay.client.core.ResponseProvider;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.core.VoiceAuthorizationHandler;
import com.obvoza.pospay.client.core.dialog.generic.impl.VerificationFactory;
import com.obvoza.pospay.client.core.utils.IConfigHelper;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.receipt.ReceiptBuilder;
import com.obvoza.pospay.client.receipt.ReceiptUtils;
import com.obvoza.pospay.client.servercommunication.ServerAccess;
import com.obvoza.pospay.client.services.TransactionManagementService;
import com.obvoza.pospay.client.telium.additionaldata.AddAdditionalDataHandler;
import com.obvoza.pospay.client.telium.carddata.CardDataHandler;
import com.obvoza.pospay.client.telium.datadump.TerminalDataDumpWriter;
import com.obvoza.pospay.client.telium.dialog.ContinueTransactionHandler;
import com.obvoza.pospay.client.telium.request.TransactionCommand;
import com.obvoza.pospay.client.telium.request.impl.TerminalPropertiesHandler;
import com.obvoza.pospay.client.telium.response.impl.DelegatingResponseHandler;
import com.obvoza.pospay.client.telium.state.RequestState;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.util.DuplicateTransactionHandler;
import com.obvoza.pospay.client.util.APIConfigHelper;

import no.pospay.common.additionaldata.AdditionalData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Factory for creating the states used in telium processing.
 */
@Component
public class StateFactory {

	/**
	 * The constructor assigns these collaborators once; addAdditionalDataHandler can also be
	 * replaced through its setter.
	 */
	private DataStore dataStore;

	private MyntTerminal terminal;
	private StateProcessingQueue stateProcessingQueue;
	private AddAdditionalDataHandler addAdditionalDataHandler;
	/**
	 * The constructor's qualifier picks the bean named myntVoiceAuthorizationHandler, so this
	 * handler is chosen even when several VoiceAuthorizationHandler beans exist.
	 */
	private VoiceAuthorizationHandler voiceAuthorizationHandler;
	private VerificationFactory verificationFactory;

	private ResponseProvider responseProvider;

	private APIConfigHelper apiConfigHelper;
 	private IConfigHelper configHelper;
	
	private TransactionManagementService transactionManagementService;

    private EventDispatcher eventDispatcher;

    private CardDataHandler cardDataHandler;

    private DelegatingResponseHandler delegatingResponseHandler;

    private TerminalDataDumpWriter terminalDataDumpWriter;

    private DuplicateTransactionHandler duplicateTransactionHandler;
	
    /**
     * Spring sets field-injected collaborators after the constructor returns, so calling the
     * create methods from the constructor would pass null for them.
     */
    @Autowired
    private ContinueTransactionHandler continueTransactionHandler;
    
	@Autowired  
    private AdditionalDataHelper additionalDataHelper;
	
	@Autowired
    private CardExtensionsHandler cardExtensionsHandler;
	
	@Autowired
    private FinancialUtils financialUtils;
	
	@Autowired
	private ReceiptUtils receiptUtils;
	
	@Autowired
	private ReceiptBuilder receiptBuilder;
	
	@Autowired
    private ServerAccess serverAccess;
	
	@Autowired
	private ExtendedDataStore extendedDataStore;
	
	@Autowired
	private AdditionalDataCollector additionalDataCollector;
	
	@Autowired
	TerminalCancelHandler terminalCancelHandler;

    @Autowired
    TerminalPropertiesHandler terminalPropertiesHandler;

	/**
	 * Each placeholder has no default, so a missing property stops the Spring context from
	 * starting.
	 */
	@Value("${ecrContinueOnCardInfo}")
	private boolean ecrContinueOnCardInfo;
	
	/**
	 * Passed only to ConfirmTransactionState.
	 */
	@Value("${receipt.customerId.enabled}")
	private boolean printCustomerId;
	
	/**
	 * Passed only to CallingForAuthCodeState.
	 */
	@Value("${strictTLVEncoding}")
    private boolean strictTLVEncoding;
	
	@Value("${cardExtensions.enabled}")
	private boolean cardExtensionsEnabled;
	
	/**
	 * This flag is not injected and stays false until setUseNewCancelResponse is called. Because
	 * each state copies the value when it is created, states already built keep the old setting.
	 * With true, TerminalWaitingForECRState.cancel stays current and handles the cancel response
	 * itself instead of moving to CancelRequestState.
	 */
	private boolean useNewCancelResponse;
	
	public void setUseNewCancelResponse(boolean use) {
	    this.useNewCancelResponse = use;
	}
	
	@Autowired
    public StateFactory(DataStore dataStore,
            MyntTerminal terminal,
            StateProcessingQueue stateProcessingQueue,
            AddAdditionalDataHandler addAdditionalDataHandler,
            @Qualifier("myntVoiceAuthorizationHandler") VoiceAuthorizationHandler voiceAuthorizationHandler,
            VerificationFactory verificationFactory,
            ResponseProvider responseProvider,
            APIConfigHelper apiConfigHelper,
            IConfigHelper configHelper,
            TransactionManagementService transactionManagementService,
            EventDispatcher eventDispatcher,
            CardDataHandler cardDataHandler,
            DelegatingResponseHandler delegatingResponseHandler,
            @Qualifier("myntDataDumpWriter") TerminalDataDumpWriter terminalDataDumpWriter,
            DuplicateTransactionHandler duplicateTransactionHandler) {

        this.dataStore = dataStore;
        this.terminal = terminal;
        this.stateProcessingQueue = stateProcessingQueue;
        this.addAdditionalDataHandler = addAdditionalDataHandler;
        this.voiceAuthorizationHandler = voiceAuthorizationHandler;
        this.verificationFactory = verificationFactory;
        this.responseProvider = responseProvider;
        this.apiConfigHelper = apiConfigHelper;
        this.configHelper = configHelper;
        this.transactionManagementService = transactionManagementService;
        this.eventDispatcher = eventDispatcher;
        this.cardDataHandler = cardDataHandler;
        this.delegatingResponseHandler = delegatingResponseHandler;
        this.terminalDataDumpWriter = terminalDataDumpWriter;
        this.duplicateTransactionHandler = duplicateTransactionHandler;
    }

	/**
	 * Only TerminalWaitingForECRState instances created after this call get the new handler;
	 * instances already built keep the one they were given.
	 */
	public void setAddAdditionalDataHandler(AddAdditionalDataHandler addAdditionalDataHandler){
		this.addAdditionalDataHandler = addAdditionalDataHandler;
	}

	/**
	 * Both TMSConnectionRunningState paths and the cancelAndEndService handlers shown here return
	 * to this state; it gets the data dump writer and the properties and cancel handlers but no
	 * per-request data.
	 */
	public ReadyState createReadyState() {
        return new ReadyState(this, terminal, eventDispatcher, delegatingResponseHandler, terminalDataDumpWriter,
                              cardExtensionsEnabled, dataStore, terminalPropertiesHandler, terminalCancelHandler);
	}

	/**
	 * Carries one request's multi-merchant id, additional data and card extension data into the
	 * new state; ecrContinueOnCardInfo and useNewCancelResponse are captured here as well.
	 */
	public RequestSentState createRequestSentState(final int multiMerchantId, final AdditionalData additionalData, final CardExtensionData cardExtensionData) {
		return new RequestSentState(this, terminal, dataStore, stateProcessingQueue, voiceAuthorizationHandler, transactionManagementService, eventDispatcher,
				cardDataHandler, continueTransactionHandler, multiMerchantId, ecrContinueOnCardInfo, verificationFactory, duplicateTransactionHandler, additionalData, cardExtensionData, cardExtensionsEnabled, useNewCancelResponse, terminalCancelHandler);
	}

    public TMSConnectionRunningState createTMSConnectionRunningState() {
        return new TMSConnectionRunningState(this, eventDispatcher, terminalCancelHandler);
    }

	/**
	 * The new state hands this card extension data on to AdditionalDataAddedState or
	 * WaitForResponseState, except after an approved cancel, where it passes null.
	 */
	public TerminalWaitingForECRState createTerminalWaitingForECRState(final CardExtensionData cardExtensionData) {
		return new TerminalWaitingForECRState(this, terminal, addAdditionalDataHandler, dataStore, stateProcessingQueue, apiConfigHelper, eventDispatcher, cardExtensionData, useNewCancelResponse, terminalCancelHandler);
	}

	/**
	 * cardExtensionData may be null, as when TerminalWaitingForECRState moves here after an
	 * approved cancel.
	 */
	public WaitForResponseState createWaitForResponseState(final CardExtensionData cardExtensionData) {
        return new WaitForResponseState(this, terminal, voiceAuthorizationHandler, eventDispatcher, stateProcessingQueue, cardExtensionData,
                dataStore, continueTransactionHandler, cardDataHandler, ecrContinueOnCardInfo, useNewCancelResponse, terminalCancelHandler);
	}

	/**
	 * fromState is the state being left, and the new state receives it; strictTLVEncoding is
	 * passed along only here.
	 */
	public CallingForAuthCodeState createCallingForAuthCodeState(RequestState fromState, final CardExtensionData cardExtensionData) {
		return new CallingForAuthCodeState(this, terminal, fromState, stateProcessingQueue, dataStore, eventDispatcher, strictTLVEncoding, cardExtensionData, useNewCancelResponse, terminalCancelHandler);
	}

	public ConfirmTransactionState createConfirmTransactionState(RequestState fromState) {
		return new ConfirmTransactionState(this, terminal, fromState, stateProcessingQueue, verificationFactory, eventDispatcher, printCustomerId, dataStore, terminalCancelHandler);
	}

	public AdditionalDataAddedState createAdditionalDataAddedState(final CardExtensionData cardExtensionData) {
		return new AdditionalDataAddedState(this, stateProcessingQueue, eventDispatcher, cardExtensionData, terminalCancelHandler);
	}

    /**
     * The PosPayRequest is stored in the new state. Only this state also receives the response
     * provider, server access, financial and receipt helpers.
     */
    public WaitingForCardDataState createWaitingForCardDataState(final PosPayRequest request) {
        return new WaitingForCardDataState(this, terminal, responseProvider, stateProcessingQueue, eventDispatcher, dataStore, cardExtensionsHandler, serverAccess, cardDataHandler, financialUtils, 
        										receiptUtils, receiptBuilder, request, useNewCancelResponse, terminalCancelHandler);
    }

    /**
     * Declared to return RequestState rather than PingSentState, so callers see only the
     * interface.
     */
    public RequestState createPingSentState() {
	    return new PingSentState(this, eventDispatcher, terminalCancelHandler);
    }

    /**
     * Unlike most transaction states built here, this state receives terminalPropertiesHandler and
     * no terminalCancelHandler.
     */
    public OpenPEDState createOpenPEDState() {
        return new OpenPEDState(this, terminal, dataStore, eventDispatcher, cardDataHandler, stateProcessingQueue, continueTransactionHandler, 
        							ecrContinueOnCardInfo, verificationFactory, useNewCancelResponse, terminalPropertiesHandler);
    }

    /**
     * Built with only the factory and the event dispatcher; it gets no cancel handler.
     */
    public CancelFromReadyState createCancelFromReadyState() {
	    return new CancelFromReadyState(this, eventDispatcher);
    }

    public DataDumpRequestedState createDataDumpRequestedState() {
        return new DataDumpRequestedState(this, terminal, terminalDataDumpWriter, stateProcessingQueue, eventDispatcher, terminalCancelHandler);
    }
    
    /**
     * The TransactionCommand is stored in the new state. Only this state also receives
     * extendedDataStore and additionalDataHelper.
     */
    public PrepareCardExtensionsState createPrepareCardExtensionsState(final TransactionCommand request) {
        return new PrepareCardExtensionsState(this, terminal, request, dataStore, stateProcessingQueue, cardDataHandler, cardExtensionsHandler, eventDispatcher, extendedDataStore, additionalDataHelper,
        									verificationFactory, useNewCancelResponse, terminalCancelHandler);
    }

    /**
     * expireDate is passed through unchanged, and only this state receives
     * additionalDataCollector.
     */
    public RequestState createCardExtensionsState(String expireDate) {
    	return new CardExtensionsState(this, terminal, dataStore, stateProcessingQueue, cardDataHandler, cardExtensionsHandler, additionalDataCollector,
    								expireDate, eventDispatcher, terminalCancelHandler, useNewCancelResponse, verificationFactory);
    }

    /**
     * requestState is the state being cancelled, and the new cancel state holds a reference to it;
     * TerminalWaitingForECRState passes itself here.
     */
    public CancelRequestState createCancelRequestState(final RequestState requestState) {
        return new CancelRequestState(this, requestState, eventDispatcher, stateProcessingQueue, terminalCancelHandler);
    }

}
