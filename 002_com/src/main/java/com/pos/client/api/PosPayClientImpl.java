/*
 * Sends each payment-terminal operation to a single NewServiceInvoker under a fixed service name
 * and returns its long result. Most operations pass through requestService, which fills missing
 * merchant and terminal ids from the PosPayContext and then calls serviceController.request.
 * getListener can put the shared EventDialog in place of the caller's listener, and the dialog
 * forwards events to that listener. Shared state is the reusable standardRequest, which initialize
 * replaces, and the one eventDialog, which each wrapping call points at a new listener. Create the
 * client with a context, set the flags and helper, then call initialize.
 */
package com.pos.client.api;

import com.obvoza.pospay.client.communication.NewServiceInvoker;
import com.obvoza.pospay.client.core.ServiceNames;
import com.obvoza.pospay.client.eventdialog.EventDialog;
import com.obvoza.pospay.client.util.PosPayContext;
import com.obvoza.pospay.client.util.stringapi.APIRequestHelper;
import com.pos.pospayinterface.IPosPayClient;
import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.MerchantVo;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ReportRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.commons.util.TmsUpdateRequest;
import com.obvoza.pospay.client.commons.util.Version;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosPayClientImpl implements IPosPayClient, ServiceNames
{
	static final Logger LOG = LoggerFactory.getLogger(PosPayClientImpl.class);
	
	/**
	 * Shared request object sent by reconciliation, getCardInfo, pingPosPayServer and
	 * getMerchantInformation. Ids written into it on first use stay there until initialize swaps
	 * in a new instance.
	 */
	private PosPayRequest standardRequest; 

	/**
	 * One invoker per client. Nearly every operation ends in a request, execute or control call on
	 * it.
	 */
	private final NewServiceInvoker serviceController = new NewServiceInvoker();

    /**
     * When true, getListener puts eventDialog in place of the caller's listener, and initialize
     * calls eventDialog.init.
     */
    private boolean enableEventDialog;
	
    /**
     * Read only by the two-argument getListener, which balance and deposit use.
     */
    private boolean showBalanceDepositEventDialog;
    
    private Version version;

    /**
     * Supplies the default merchant and terminal ids. Only the one-argument constructor sets it,
     * and setMerchantAndTerminalIdIfNotPresent reads it.
     */
    private PosPayContext context;

	/**
	 * One dialog shared by all requests. Each call that wraps a listener replaces the listener it
	 * forwards to, so it serves the most recent request.
	 */
	private EventDialog eventDialog;

	/**
	 * Must be set through setRequestHelper before sendRequest is called, since sendRequest
	 * dereferences it.
	 */
	private APIRequestHelper requestHelper;
    
   
  
    public PosPayClientImpl()
    {
    	standardRequest = new PosPayRequest(); 
    }

    public PosPayClientImpl(PosPayContext context) 
    {
    	// Chaining to the no-argument constructor ensures standardRequest exists before any
    	// operation uses it.
    	this();
		this.context = context;
	}

	// setters
	public void setEnableEventDialog(boolean enableEventDialog) 
	{
		this.enableEventDialog = enableEventDialog;
	}

	public void setShowBalanceDepositEventDialog(
			boolean showBalanceDepositEventDialog) 
	{
		this.showBalanceDepositEventDialog = showBalanceDepositEventDialog;
	}
	
	public void setVersionInfo(  Version version )
	{
		this.version = version;
	}
	
	public void setRequestHelper(APIRequestHelper requestHelper) 
	{
		this.requestHelper = requestHelper;
	}


	@Override
	public synchronized long initialize(String nativeVersion )
	{
		 // A fresh standardRequest starts with no ids, so the next shared-request call fills them
		 // again from the context. The method always returns 0.
		 standardRequest = new PosPayRequest();
	     
		 LOG.info( "Initializing client..." );
	     
		 // The dialog is set up only if the flag is already true, so setEnableEventDialog must be
		 // called before initialize for the dialog to be prepared.
		 if( enableEventDialog )
		 {	 
		     eventDialog.init();
		 }	     
		 return 0l;
	}
	
	@Override
	public synchronized boolean isReady()
	{
		return serviceController.isReady();
	}
	
	@Override
	public long openPED(int reqProfile, PosPayRequest request, IPosPayEventListener listener) 
	{
		return requestService( "openPEDService", request, getListener( listener ) );
	}

	@Override
	public long closePED(int reqProfile, PosPayRequest request, IPosPayEventListener listener) 
	{
		// Unlike openPED, the caller's request and listener go straight to the invoker. Ids are
		// not filled from the context and the dialog is not put in front of the listener.
		return serviceController.request( "closePEDService", request, listener );
	}

	@Override
	public synchronized long purchase(int reqProfile, FinancialRequest request,
			IPosPayEventListener listener)
	{
		// A non-null, non-empty ARN turns the purchase into a late debit. For example, arn "123"
		// goes to lateDebitService, while null or "" goes to purchaseService. The check is
		// isEmpty, so an ARN of only spaces still counts as present.
		if( request.getArn() != null && ! request.getArn().isEmpty() )
			return requestService( "lateDebitService", request, getListener( listener ) );
		
		return requestService( "purchaseService", request, getListener( listener ) );
	}

	@Override
	public synchronized long purchaseWithCashback(int reqProfile,
			FinancialRequest request, IPosPayEventListener l) 
	{
		return requestService( "purchaseWithCashBackService", request, getListener(l) );
	}

	@Override
	public synchronized long loyaltyCash(int reqProfile,
			FinancialRequest request, IPosPayEventListener l) 
	{
		return requestService( "cashService", request, getListener( l ) );
	}

	@Override
	public synchronized long returnOfGoods(int reqProfile,
			FinancialRequest request, IPosPayEventListener listener) 
	{
		// Same ARN routing as purchase: a present ARN sends the request to lateCreditService,
		// otherwise to returnService.
		if( request.getArn() != null && ! request.getArn().isEmpty() )
			return requestService( "lateCreditService", request, getListener( listener ) );
		
		return requestService( "returnService", request, getListener( listener ) );
	}

	@Override
	public synchronized long cancel() 
	{
		return serviceController.cancel();
	}

	@Override
	public synchronized long reverseTransaction( int reqProfile, PosPayRequest request, IPosPayEventListener listener) 
	{
		return requestService( "manualReversalService", request, getListener( listener ) );
	}

	@Override
	public long verification( int reqProfile, FinancialRequest request, IPosPayEventListener listener )
	{
		return requestService( "verificationService", request, getListener( listener ) );
	}

	@Override
	public long activation( int reqProfile, FinancialRequest request, IPosPayEventListener listener )
	{
		return requestService( "activationService", request, getListener( listener ) );
	}
	
	@Override
	public long voidActivation( int reqProfile, FinancialRequest request, IPosPayEventListener listener )
	{
		return requestService( "voidActivationService", request, getListener( listener ) );
	}

	@Deprecated
	@Override
	public synchronized long addVoiceAuthCode(String authCode) 
	{
		// These deprecated calls forward the value to the invoker without a request object or
		// listener, so no id filling or dialog wrapping takes place.
		return serviceController.addVoiceAuthCode(authCode);
	}

	@Deprecated
	@Override
	public synchronized long acceptPersonalId(boolean accept) 
	{
		return serviceController.acceptPersonalId( accept );
	}


	@Deprecated
	@Override
	public synchronized long verifyTransaction(boolean nack) 
	{
		return serviceController.verifyTransaction( nack );
	}

	@Override
	public synchronized long reconciliation( int reqProfile, PosPayRequest request, IPosPayEventListener listener ) 
	{
		// The shared standardRequest is what gets sent, so its ids come from the context on first
		// use and persist until initialize.
		return requestService( "reconciliationService", standardRequest, getListener( listener ) );
	}

	@Override
	public synchronized long requestReport( int reqProfile, int reportType, 
											int acquirerId, PosPayRequest ppRequest, IPosPayEventListener listener )
	{
		// Ids are filled on the caller's object first, so the full overload copies ids that are
		// already resolved. It is then called with shift 0 and no date range.
		setMerchantAndTerminalIdIfNotPresent( ppRequest );
		return requestReport( reqProfile, reportType, acquirerId, 0, null, null, ppRequest, listener );
	}
	
	@Override
	public synchronized long requestReport( 
			int reqProfile, 
			int reportType, 
			int acquirerId, 
			int shiftNum,
			String fromDate, 
			String toDate, 
			PosPayRequest ppRequest,
			IPosPayEventListener listener ) 
	{
		// A fresh ReportRequest is built from the numeric arguments, so of ppRequest only its
		// merchant and terminal ids reach the service.
		PosPayRequest request = new ReportRequest( 
				reqProfile, reportType, acquirerId, shiftNum, fromDate, toDate );
		
		if( ppRequest != null )
		{
			request.setMerchantId( ppRequest.getMerchantId() );
			request.setTerminalId( ppRequest.getTerminalId() );
		}
		
		// Any id still zero after the copy, or both ids when ppRequest is null, is taken from the
		// context. That is why this call can go to serviceController.request directly.
		setMerchantAndTerminalIdIfNotPresent( request );
		return serviceController.request( "reportService", request, getListener( listener ) );
	}

	@Override
	public synchronized long sendRequest(int profileNumber, String request,
			IPosPayEventListener listener) 
	{
		// The raw string request goes to requestHelper together with this client and a profile
		// number of 0. The listener may be wrapped by the dialog.
		return requestHelper.callRequestService( this, 0, request, getListener( listener ) );
	}

	@Override
	public synchronized long sendInput(String input) 
	{
		return serviceController.sendInput( input );
	}

	@Override
	public synchronized long cancelInput(String id) 
	{
		return serviceController.cancelInput( id );
	}


	@Override
	public synchronized ResponseVo getResponse(int profileNumber,
			String responseType, String extra) 
	{
		 // The invoker's result is cast, so any other response type fails here with
		 // ClassCastException.
		 return (ResponseVo) serviceController.getResponse( profileNumber, responseType, extra );
	}


	@Override
	public synchronized ResponseVo getReceipt(int profileNumber, String extra) 
	{
		return (ResponseVo) serviceController.getReceipt( profileNumber, extra );
	}

	@Override
	public synchronized long getCardInfo(String operId, String extra,
			IPosPayEventListener listener) 
	{
		// Sends the shared standardRequest rather than a request built from operId or extra.
		return requestService( "cardInfoService", standardRequest, getListener( listener ) );
	}

	@Override
	public synchronized long balance(int reqProfile, FinancialRequest request,
			IPosPayEventListener listener) 
	{
		// Uses the typed getListener, so whether the dialog wraps the listener depends on
		// showBalanceDepositEventDialog as well as enableEventDialog.
		return requestService( "balanceService", request, getListener( listener, "balanceService" ) );
	}

	@Override
	public synchronized long deposit(int reqProfile, FinancialRequest request,
			IPosPayEventListener listener) 
	{
		return requestService( "depositService", request, getListener( listener, "depositService" ) );
	}

	@Override
	public synchronized long withdrawal( int reqProfile, FinancialRequest request, IPosPayEventListener listener )
	{
		return requestService( "withdrawalService", request, getListener( listener ) );
	}
	
	@Override
	public synchronized long pingPosPayServer( int reqProfile, int pingType, IPosPayEventListener listener ) 
	{
		return requestService( "pingService", standardRequest, getListener( listener ) );
	}
	
	@Override
	public synchronized long preAuth(int reqProfile, FinancialRequest request,
			IPosPayEventListener listener) 
	{
		return requestService( "preAuthService", request, getListener( listener ) );
	}

	@Override
	public synchronized long preAuthAdjust( int reqProfile, PreAuthRequest request, IPosPayEventListener listener )
	{
		// getRequest builds a new PreAuthRequest with resolved ids and an ARN, so the caller's
		// object is not modified by the id filling.
		return requestService( "preAuthAdjustService", getRequest( request ), getListener( listener ) );
	}
	
	@Override
	public synchronized long closePreAuth(int reqProfile, PreAuthRequest request,
			IPosPayEventListener listener) 
	{
		return requestService( "closeService", getRequest( request ), getListener( listener ) );
	}
	

	@Override
	public synchronized long deletePreAuth( int reqProfile,	PreAuthRequest request, IPosPayEventListener listener) 
	{
		return requestService( "deletePreAuthService", getRequest( request ), getListener( listener ) );
	}

	@Override
	public synchronized long getPreAuth(int reqProfile,
			PreAuthRequest request, IPosPayEventListener listener) 
	{
		return requestService( "getPreAuthService", getRequest( request ), getListener( listener ) );
	}
	
	@Override
	public synchronized long getAllPreAuths(int reqProfile, PosPayRequest request, IPosPayEventListener listener) 
	{
		return getAllPreAuths( reqProfile, request, listener, false );
	}
	
	@Override
	public synchronized long getAllPreAuths(int reqProfile, PosPayRequest request, IPosPayEventListener listener, boolean whenReady) 
	{
		// Ids are filled in on the caller's request, which is then sent.
		setMerchantAndTerminalIdIfNotPresent( request );
		// Goes to the invoker directly because the ids were resolved on the caller's request just
		// above.
		return serviceController.request( "getAllPreAuthsService", request, getListener( listener ) );
	}

	
	@Override
	public synchronized Map getAllPreAuthsResponse(int reqProfile, String extra) 
	{ 
		Object responseValue = null;
		if(  responseValue != null && responseValue instanceof Map )
		{
			return ( Map ) responseValue;
		}
		else
		{
			LOG.error( "Response data missing" );
		}
	    
	    return null;
	}
	
	@Override
	public synchronized long closeAllPreAuthTransactions( int reqProfile, PosPayRequest request, IPosPayEventListener listener) 
	{
		// Passing null for the id map selects the all-transactions form of
		// closePreAuthTransactions.
		return closePreAuthTransactions( reqProfile, null, request, listener );
	}
	
	@Override
	public synchronized long closePreAuthTransactions( int reqProfile, Map preAuthIds, PosPayRequest request, IPosPayEventListener listener ) 
	{
		// The listener goes through unwrapped here, so the event dialog never sits in front of
		// close-all requests.
		return requestService( "closePreAuthTransactionsService", request, listener );
	}

	@Override
	public synchronized long startPreAuthClient(PosPayRequest ppRequest) 
	{
		return 0;
	}

	@Override
	public synchronized MerchantVo getMerchantInformation() 
	{
		// execute returns the result directly, typed by the class argument, instead of a status
		// code. It uses standardRequest as it stands, without filling ids from the context.
		MerchantVo merchant = ( MerchantVo ) 
				serviceController.execute(	"merchantInformationService", standardRequest, MerchantVo.class );
		
		return merchant;
	}
	
	@Override
  	public synchronized Version getVersion()
  	{	
        try 
		{
        	return version;
		} 
        catch ( Throwable t ) 
		{
			LOG.error( "Unknown exception", t );
		}

        return new Version( null, null, null, null, null, 111L );
	}

	@Override
	public void validate(int merchantId, int terminalId)
			throws MultiplePosPayClientException,
			PosPayClientNotFoundException 
	{		
	}

	/**
	 * Builds a new PreAuthRequest from the caller's and fills its missing ids. A blank ARN (null,
	 * empty or whitespace) is replaced by the pre-auth id. For example, arn "" with preAuthId "77"
	 * gives arn "77".
	 */
	private PreAuthRequest getRequest( PreAuthRequest request )
	{
		PreAuthRequest newRequest = new PreAuthRequest( request );

		setMerchantAndTerminalIdIfNotPresent( newRequest );
		
		if( StringUtils.isBlank( newRequest.getArn() ) )
			newRequest.setArn( newRequest.getPreAuthId() );
		
		return newRequest;
	}

	/**
	 * With the dialog enabled, the dialog is pointed at the caller's listener and returned in its
	 * place, so events reach the dialog first. Otherwise the caller's listener is returned
	 * unchanged.
	 */
	private IPosPayEventListener getListener(IPosPayEventListener listener) 
	{
		if( enableEventDialog )
		{
			eventDialog.setEventListener( listener );
			listener = eventDialog;
		}
		
		return listener;
	}
	
	private IPosPayEventListener getListener(
			IPosPayEventListener listener, String type )
	{
		// The only callers pass "balanceService" or "depositService", so when this flag is false
		// the inner test fails and the caller's listener is returned as is.
		if( !showBalanceDepositEventDialog )
		{
			if( !type.equals( "balanceService" ) && !type.equals( "depositService" ) )
			{
				eventDialog.setEventListener( listener );
				listener = eventDialog;
			}
			
			return listener;
		}
		else
		{
			// With the flag true, wrapping follows enableEventDialog exactly as in the
			// one-argument getListener.
			if( enableEventDialog  )
			{
				eventDialog.setEventListener( listener );
				listener = eventDialog;
			}

			return listener;
		}
		
	}

	private long requestService( 
		String serviceId, 
		PosPayRequest request,
		IPosPayEventListener listener )
	{
		// Ids are written into the request passed in, so callers that give their own object see it
		// changed.
		setMerchantAndTerminalIdIfNotPresent( request );
		return serviceController.request( serviceId, request, listener );
	}

	/**
	 * A value of 0 means "not set". For example, merchant 0 and terminal 42 becomes the context's
	 * merchant id with terminal 42. Requires a context from the one-argument constructor.
	 */
	private void setMerchantAndTerminalIdIfNotPresent( PosPayRequest request )
	{
		if( request.getMerchantId() == 0 )
			request.setMerchantId( context.getMerchantId() );
	        		
		if( request.getTerminalId() == 0 )
			request.setTerminalId( context.getTerminalId() );
	}

	@Override
	public synchronized long tmsUpdateRequest( 
		int tmsUpdateServer, IPosPayEventListener listener ) 
	{
		// A fresh TmsUpdateRequest has its ids filled from the context. The listener is passed
		// without dialog wrapping.
		PosPayRequest request = new TmsUpdateRequest( tmsUpdateServer );
		return requestService( "tmsUpdateService", request, listener ); 
	}
}
