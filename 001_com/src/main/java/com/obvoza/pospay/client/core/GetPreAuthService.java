/*
 * Fetches a pre-authorization from the server and delivers it as a receipt. start opens server
 * access, fires WAIT_RESPONSE, checks for cancellation and then builds the pre-auth id. That id is
 * the first eight characters of the configured loyalty PAN, followed by the request's ARN and a
 * Luhn check digit. The request is then sent. Only status 0 is accepted. The approved receipt goes
 * to ResponseProvider rather than being returned, and server access is always finished, even on
 * rejection.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.core.preauth.PreAuthRequestHelper;
import com.obvoza.pospay.client.data.model.GetPreAuthResponse;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.receipt.ReceiptUtils;
import com.obvoza.pospay.client.servercommunication.ServerAccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class GetPreAuthService implements PospayService {

	private static final Logger LOG = LoggerFactory
			.getLogger(GetPreAuthService.class);

	@Autowired
	private ServerAccess serverAccess;
	@Autowired
	private ResponseProvider responseProvider;
	@Autowired
	private PreAuthRequestHelper preAuthRequestHelper;
	@Autowired
	private EventDispatcher eventDispatcher;
	@Autowired
	private CancelController cancelController;
	@Autowired
	private ReceiptUtils receiptUtils;
	
	@Value("${address}")
	private String serverAddress;
	/**
	 * Sent to the server as the request's extra field.
	 */
	@Value("${readtimeout}")
	private String readtimeout;
	/**
	 * Must have at least eight characters, or formatPreAuthId throws
	 * StringIndexOutOfBoundsException.
	 */
	@Value("${staticLoyaltyPan}")
	private String staticLoyaltyPan;

	@Override
	public void reset() {
	}

	@Override
	public void stop() throws Exception {
	}

	@Override
	public Object start(final PosPayRequest request)
			throws TransactionException {
		// prepare() runs outside the try, so a failure here skips finish().
		serverAccess.prepare();
		try {
		
		eventDispatcher.fireEvent(Events.WAIT_RESPONSE);
		// Cancellation is checked only once, before the server call.
		if (cancelController.isCancelled()) {
			throw new CancelledRequestException("Get pre auth cancelled");
		}
		LOG.info("Trying to get pre authorization");
		// The request must be a PreAuthRequest, or this cast throws ClassCastException.
		PreAuthRequest preAuthRequest = (PreAuthRequest) request;
		preAuthRequest.setExtra(String.valueOf(this.readtimeout));
		preAuthRequest.setPreAuthId(this.formatPreAuthId(request.getArn()));
		GetPreAuthResponse response = null;
		
		
		// A communication failure is only logged. The response stays null and is rejected below
		// with code 3050.
		try {
			response = serverAccess
					.getPreAuthorization(preAuthRequest, preAuthRequest.getMerchantId());
			
			
		} catch (CommunicationException e) {
			LOG.error("Get pre auth failed: " + e.getMessage());
		
		}
		
		if(response != null){
			int statusCode = response.getStatusCode();
			
			switch (statusCode) {
			case 0:
				break;

			// Any non-zero status is rejected with code 1512, and the status and its text go into
			// the message.
			default:
				throw new TransactionRejectedException(1512,
						"Status from server is " + statusCode + ": "
						+ response.getStatusText());
			}
		} else {
			throw new TransactionRejectedException(3050, "No response");
		}
		
		responseProvider.provideResponse(responseGenerator(response),
				1904);
		LOG.info("Pre auth recieved");
		
		} finally {
			// This also runs when any rejection above is thrown.
			serverAccess.finish();
		}

		// Callers get the result through responseProvider, never from this return value.
		return null;
	}
	
	/**
	 * The ARN must contain only digits, or the Luhn step throws NumberFormatException.
	 */
	private String formatPreAuthId(String arn) {
		String preAutId = null;

		String loyaltyPan = staticLoyaltyPan.substring(0, 8);
		preAutId = loyaltyPan + arn;

		preAutId = preAutId + calculateLuhn(preAutId);

		return preAutId;

	}
	
	/**
	 * A placeholder 0 is appended so the digits get the positions they will have once the check
	 * digit follows. For example, "1234" becomes "12340", which sums to 16; 16 mod 10 is 6, and
	 * (10 - 6) mod 10 gives check digit 4.
	 */
	private int calculateLuhn(String pan) {
		int remLuhnSum = 0;

		String placeHolder = "0";
		remLuhnSum = calculateLuhnSum(pan + placeHolder) % 10;
		return (10 - remLuhnSum) % 10;
	}
	
	private int calculateLuhnSum(String number) {
		int sum = 0;
		boolean alternate = false;
		// Working from the right, every second digit is doubled. A two-digit result is reduced
		// with n % 10 + 1; for example, 7 doubles to 14, which becomes 5.
		for (int i = number.length() - 1; i >= 0; i--) {
			int n = Integer.parseInt(number.substring(i, i + 1));
			if (alternate) {
				n *= 2;
				if (n > 9) {
					n = (n % 10) + 1;
				}
			}
			sum += n;
			alternate = !alternate;
		}
		return sum;
	}
	
	/**
	 * The receipt is always marked approved, online and not cancelled. Both amount and total come
	 * from the response's total amount, and the POS reference is filled from the auth code.
	 */
	private ReceiptVo responseGenerator(final GetPreAuthResponse result) {

		final ReceiptVo receiptVo = new ReceiptVo();

		receiptVo.setReceiptStatus(0);

		receiptVo.setPosRef(result.getAuthCode());
		receiptVo.setPreAuthId(preAuthRequestHelper.formatPreAuthIdForResponse(result.getRefNum()));
		receiptVo.setResponseCode(String.valueOf(result.getStatusCode()));

		receiptVo.setResponseTextHost(result.getStatusText());
		receiptVo.setCurrencyStr(String.valueOf(result.getCurrency()));
		receiptVo.setAmount(result.getTotalamount());
		receiptVo.setTotAmount(result.getTotalamount());
		receiptVo.setTipAmount(result.getTipAmount());
		receiptVo.setCardIssNumber(String.valueOf(result.getHost()));
		receiptVo.setCardNo(result.getPan());
		receiptVo.setCardNoScreened(receiptUtils.getPANScreened(result.getPan()));
		receiptVo.setMerchantId(result.getMerhcant());
		receiptVo.setTermId(result.getTerminal());
		receiptVo.setTransDateTime(result.getDate());
		receiptVo.setOfflineMode(0);
		receiptVo.setApproved(true);
		receiptVo.setCanceled(false);
		receiptVo.setVatOnReceipt(1);
		
		return receiptVo;

	}

}
