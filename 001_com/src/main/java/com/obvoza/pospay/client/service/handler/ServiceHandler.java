/*
 * Routes each service request to a per-service handler by comparing the target name against a
 * fixed set of service names. Every matching branch passes the inherited client, the raw request
 * text and the target to that handler's static handle method and returns its serialized text
 * unchanged. Targets with no match end in a ServiceNotFoundException, and client-lookup exceptions
 * from handlers pass through to the caller.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;

import javax.management.ServiceNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles all service requests by dispatching them to the handler
 * registered for the request target.
 */
public class ServiceHandler extends Handler
{
	/**
	 * Shared by all calls to this class; used only to trace incoming requests at debug level.
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(ServiceHandler.class);

	/**
	 * Checks the target against each name in turn and returns on the first match, so the order of
	 * the branches matters only if names were repeated.
	 */
	@Override
	protected String doHandle(String request, String target)
			throws MultiplePosPayClientException,
			PosPayClientNotFoundException, ServiceNotFoundException
	{
		// Logs the full request text, including any financial request body, whenever debug logging
		// is enabled.
		LOG.debug("Request: " + request);
		// Matching uses equals, so it is exact and case-sensitive: "purchaseService" matches but
		// "PurchaseService" does not; a null target throws NullPointerException here before any
		// branch is tried.
		if(target.equals("recurringPaymentCardTokenService"))
		{
			return RecurringPaymentCardTokenHandler.handle(client, request, target);
		}
		else if (target.equals("purchaseService"))
		{
			return PurchaseHandler.handle(client, request, target);			
		}	
		else if (target.equals("purchaseWithCashBackService"))
		{
			return PurchaseWithCashbackHandler.handle(client, request, target);
		}
		else if (target.equals("merchantInformationService"))
		{
			return MerchantInformationHandler.handle(client, request, target);
		}
		else if (target.equals("returnService"))
		{
			return ReturnHandler.handle(client, request, target);			
		}			
		else if (target.equals("manualReversalService"))
		{
			return ReversalHandler.handle(client, request, target);
		}
		else if (target.equals("cashService"))
		{
			return CashHandler.handle(client, request, target);			
		}
		else if (target.equals("reconciliationService"))
		{
			return ReconciliationHandler.handle(client, request, target);			
		}
		else if (target.equals("balanceService"))
		{
			return BalanceHandler.handle(client, request, target);			
		}
		else if (target.equals("depositService"))
		{
			return DepositHandler.handle(client, request, target);			
		}
		else if (target.equals("withdrawalService"))
		{
			return WithdrawalHandler.handle(client, request, target);			
		}
		else if (target.equals("pingService"))
		{
			return PingHandler.handle(client, request, target);			
		}
		else if (target.equals("verificationService"))
		{
			return VerificationHandler.handle(client, request, target);			
		}		
		else if (target.equals("activationService"))
		{
			return ActivationHandler.handle(client, request, target);			
		}
		else if (target.equals("cardInfoService"))
		{
			return CardInfoHandler.handle(client, request, target);			
		}
		else if (target.equals("cardTokenService"))
		{
			return ReadCardQuietlyHandler.handle(client, request, target);			
		}
		else if (target.equals("stopCardTokenService"))
		{
			return StopReadCardQuietlyHandler.handle(client, request, target);			
		}
		else if(target.equals("reportService"))
		{
			return ReportServiceHandler.handle(client, request, target);
		}
		else if (target.equals("preAuthService"))
		{
			return PreAuthHandler.handle(client, request, target);
		}
		else if (target.equals("preAuthAdjustService"))
		{
			return PreAuthAdjustHandler.handle(client, request, target);
		}
		else if(target.equals("deletePreAuthService"))
		{
			return DeletePreAuthHandler.handle(client, request, target);
		}
		else if(target.equals("getPreAuthService"))
		{
			return GetPreAuthHandler.handle(client, request, target);
		}
		else if (target.equals("openPEDService"))
		{
			return OpenPEDHandler.handle(client, request, target);
		}
		else if (target.equals("closePEDService"))
		{
			return ClosePEDHandler.handle(client, request, target);
		}
		
		// Reached only when no branch matched; the unknown target name is placed in the exception
		// message for the caller.
		throw new ServiceNotFoundException("Could not find service: " + target);
	}
}
