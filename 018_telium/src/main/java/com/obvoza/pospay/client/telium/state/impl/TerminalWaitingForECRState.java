/*
 * Handles RequestService.State.TERMINAL_WAITING_FOR_ECR, where progress comes from moveAlong,
 * addAdditionalData or cancel. moveAlong switches to WaitForResponseState, fires
 * AUTHORIZATION_IN_PROGRESS and sends a ContinueRequest. addAdditionalData first checks that the
 * transaction request has a card issuer and that its amounts are within that issuer's limits, and
 * queues a Cancel on any failure. Otherwise it moves to AdditionalDataAddedState and sends the
 * data. A cancel either moves to CancelRequestState or, with useNewCancelResponse, stays here and
 * handles the cancel response itself.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.exceptions.CardIssuerNotFoundException;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.CardService;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.additionaldata.AddAdditionalDataHandler;
import com.obvoza.pospay.client.telium.request.ContinueRequest;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.util.APIConfigHelper;
import com.pos.client.api.config.ServiceType;

import java.io.IOException;

import no.pospay.common.additionaldata.AdditionalData;
import no.pospay.common.additionaldata.exceptions.AdditionalDataException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalWaitingForECRState extends NullState {
	
	private static final Logger LOG = LoggerFactory.getLogger(TerminalWaitingForECRState.class);
	
	private StateFactory stateFactory;
	private MyntTerminal terminal;
	private AddAdditionalDataHandler addAdditionalDataHandler;
	private DataStore dataStore;
	private StateProcessingQueue stateProcessingQueue;
	private APIConfigHelper apiConfigHelper;
	private final EventDispatcher eventDispatcher;
	private CardExtensionData cardExtensionData;
	/**
	 * Only createContinueRequest sets this flag; it stops a refused cancel from sending a second
	 * ContinueRequest from this instance.
	 */
	private boolean isContinueRequestSent = false;
    private boolean useNewCancelResponse;
    private TerminalCancelHandler terminalCancelHandler;
	
	TerminalWaitingForECRState(StateFactory stateFactory, 
				MyntTerminal terminal, 
				AddAdditionalDataHandler addAdditionalDataHandler,
				DataStore dataStore,
				StateProcessingQueue stateProcessingQueue,
				APIConfigHelper apiConfigHelper,
				EventDispatcher eventDispatcher,
				CardExtensionData cardExtensionData,
                boolean useNewCancelResponse,
                TerminalCancelHandler terminalCancelHandler) {
		this.stateFactory = stateFactory;
		this.terminal = terminal;
		this.addAdditionalDataHandler = addAdditionalDataHandler;
		this.dataStore = dataStore;
		this.stateProcessingQueue = stateProcessingQueue;
		this.apiConfigHelper = apiConfigHelper;
		this.eventDispatcher = eventDispatcher;
		this.cardExtensionData = cardExtensionData;
		this.useNewCancelResponse = useNewCancelResponse;
		this.terminalCancelHandler = terminalCancelHandler;
		setState(RequestService.State.TERMINAL_WAITING_FOR_ECR);
	}
	

	@Override
	public void terminalDialogInputReceived(String rawData, StateTransition stateTransition) {
		super.terminalDialogInputReceived(rawData, stateTransition);
	}

	@Override
	public void carddataReceived(CardDataResponse cardDataResponse, StateTransition stateTransition) {
		super.carddataReceived(cardDataResponse, stateTransition);
	}
	

	
	/**
	 * Both arguments are ignored; the continue path uses the card extension data given at
	 * construction.
	 */
	@Override
	public void moveAlong(StateTransition stateTransition, AdditionalData additionalData, final CardExtensionData cardExtensionData) {
    	createContinueRequest(stateTransition);
	}
	
	/**
	 * In the old mode the state changes to CancelRequestState before the request goes out, so that
	 * state is current when the terminal answers. In the new mode this state stays current and
	 * handleCancelResponse receives the reply. In both modes the outgoing request is sent.
	 */
	@Override
	public void cancel(OutgoingRequest outgoingRequest, EventDispatcher eventDispatcher, StateTransition stateTransition) {
	    
	     if (!useNewCancelResponse) stateTransition.changeStateTo(stateFactory.createCancelRequestState(this));
	      
	        terminal.sendRequest(outgoingRequest);
	    
	}

    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException exception) {
        terminalCancelHandler.reset();
        eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }

    @Override
	public void addAdditionalData(StateTransition stateTransition, int multiMerchantId, boolean isSignatureOnline, AdditionalData additionalData, String expireDateFromCardData) {
	    ServerRequest serverRequest = null;
        try {
            serverRequest = dataStore.getTransaction().getRequest();
            validateCardIssuer(serverRequest);
            validateAmounts(serverRequest);
        } catch (Exception e) {
            if (e instanceof TransactionRejectedException) {
                eventDispatcher.fireEvent(((TransactionException) e).getEventId());
            }
            LOG.info(e.getMessage() + ", cancelling transaction.");
            stateProcessingQueue.putProcessQueueAction(new Cancel());
            return;
        }
	    // The state changes before the data is sent, so AdditionalDataAddedState is already
	    // current when the terminal replies.
	    stateTransition.changeStateTo(stateFactory.createAdditionalDataAddedState(cardExtensionData));
		try {
			addAdditionalDataHandler.createAndSendAdditionalData(multiMerchantId, additionalData, expireDateFromCardData);
		} catch (AdditionalDataException e) {
		    LOG.error("Additional data could not be sent, cancelling transaction. ", e);
			stateProcessingQueue.putProcessQueueAction(new Cancel());
		}
	}
	
	/**
	 * This callback only logs; the state stays the same and nothing is sent.
	 */
	@Override
	public void forceSignatureVerificationReturned(boolean forceSignatureVerifyOk, StateTransition stateTransition) {
		 LOG.debug("Force signature dialog closed, transaction proceeds as normal.");
	}
	
    /**
     * An approved cancel moves to WaitForResponseState with no card extension data. A refused one
     * fires CANCEL_NOT_ALLOWED and resumes with a ContinueRequest, unless one was already sent.
     */
    @Override
    public void handleCancelResponse(CompleteResponse completeResponse, ResponseHandler responseHandler, StateTransition stateTransition) {
        if (completeResponse.isCancelApproved()) {
            stateTransition.changeStateTo(stateFactory.createWaitForResponseState(null));
        }
        else {
            eventDispatcher.fireEvent(Events.CANCEL_NOT_ALLOWED);
            if (!isContinueRequestSent) createContinueRequest(stateTransition);
        }
    }
    
    /**
     * This check must run before validateAmounts, which dereferences the track data and its issuer
     * without null checks.
     */
    private void validateCardIssuer(ServerRequest serverRequest) throws CardIssuerNotFoundException {
        Track trackData = serverRequest.getTrackData();
        if (trackData == null || trackData.getCardIssuer() == null) {
            throw new CardIssuerNotFoundException("CardIssuer not found");
        }
    }
    
    /**
     * Only the three named services are checked, and any other service name passes.
     * PurchaseWithCashBack checks amount type 0 against the Purchase limit and amount type 1
     * against its own limit. Purchase and Return check type 0 against their own limits.
     */
    private void validateAmounts(ServerRequest serverRequest) throws TransactionRejectedException {
        String serviceName = serverRequest.getServiceName();
        if (serviceName.equals("Purchase")) {
            validateTotalAmount(serverRequest, serviceName);
        }
        if (serviceName.equals("PurchaseWithCashBack")) {
            validateTotalAmount(serverRequest, "Purchase");
            validateCashBackAmount(serverRequest);
        }
        if (serviceName.equals("Return")) {
            validateTotalAmount(serverRequest, serviceName);
        }
    }
    
    /**
     * serviceName picks the limit to apply, which for a cashback purchase is Purchase rather than
     * the request's own service.
     */
    private void validateTotalAmount(ServerRequest serverRequest, String serviceName) throws TransactionRejectedException {
        if (!isAmountValid(serverRequest, serviceName, 0)) {
            throw new TransactionRejectedException(1539, "Amount exceeds issuer limit");
        }
    }
     
    private void validateCashBackAmount(ServerRequest serverRequest) throws TransactionRejectedException {
        if (!isAmountValid(serverRequest, "PurchaseWithCashBack", 1)) {
            throw new TransactionRejectedException(1540, "Cashback amount exceeds issuer limit");
        }
    }

    /**
     * The comparison is inclusive: with a limit of 500000, an amount of 500000 passes and 500001
     * is rejected.
     */
    private boolean isAmountValid(ServerRequest serverRequest, String serviceName, int amountType) throws TransactionRejectedException {
        CardIssuer cardIssuer = serverRequest.getTrackData().getCardIssuer();
        int amountLimit = getAmountLimit(cardIssuer, serviceName);
        int amount = serverRequest.getAmountByType(serverRequest.getAmounts(), amountType);
        LOG.debug(serviceName + ", amount type " + amountType + ", amount " + amount + ", amount limit " + amountLimit);
        return amount <= amountLimit;
    }
    
    /**
     * The long description maps to a ServiceType, whose short description looks up the issuer's
     * CardService. A missing service throws a RuntimeException, which addAdditionalData catches
     * and turns into a Cancel. A maxAmount of 5000 gives a limit of 500000.
     */
    private int getAmountLimit(CardIssuer cardIssuer, String serviceDescription) {
        ServiceType serviceType = apiConfigHelper.getServiceTypeByDescrL(serviceDescription);
        CardService cardService = cardIssuer.getService(serviceType.getServiceTypeDescrS());
        if (cardService == null) {
            LOG.warn("CardService not found for service type: " + serviceType.getServiceTypeDescrS());
            throw new RuntimeException("CardService not found for service type: " + serviceType.getServiceTypeDescrS());
        }
        // Convert to øre
        return cardService.getMaxAmount() * 100;
    }
    
    /**
     * The state changes to WaitForResponseState before the ContinueRequest is sent, so the new
     * state is current when the terminal answers; the flag is set last.
     */
    private void createContinueRequest(StateTransition stateTransition) {
        stateTransition.changeStateTo(stateFactory.createWaitForResponseState(cardExtensionData));
        eventDispatcher.fireEvent(Events.AUTHORIZATION_IN_PROGRESS);
        terminal.sendRequest(new ContinueRequest());
        isContinueRequestSent = true;
    }
    

}
