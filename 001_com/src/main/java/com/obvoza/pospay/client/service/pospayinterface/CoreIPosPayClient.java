package com.obvoza.pospay.client.service.pospayinterface;

import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.MerchantVo;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.commons.util.Version;

public interface CoreIPosPayClient {

	/**
	 * Shares the value 0 with SYNCH_OK, so a zero return means success in both the synchronous and
	 * the asynchronous sense.
	 */
	public static final int PROCESS_STARTED = 0;
	
	/**
	 * Return codes from synchronous methods of the POS PAY API
	 */
	public static final int SYNCH_OK = 0;
	public static final int PROCESS_BUSY = 101;
	public static final int PROCESS_MISSING_ACK = 102;
	public static final int PROCESS_NOT_IN_VERIFY_STATE = 104;
	public static final int INVALID_PARAMETER = 110;
	public static final int SYNCH_FAILED = 111;
	public static final int POSPAY_IN_READY_STATE = 113;
	public static final int POSPAY_IN_PEDOPEN_STATE = 114;
	public static final int COULD_NOT_CONNECT_TO_TERMINAL = 150;

	/***  Asynch,  INIT_ERROR commands **/
	public static final int INIT_ERROR_CONFIG = 200;
	public static final int INIT_ERROR_DIALUP = 201;
	public static final int INIT_ERROR_PCSCHANNEL = 202 ;
	public static final int INIT_ERROR_APICONFIG = 203;
	public static final int INIT_ERROR_MODEL = 204;
	public static final int INIT_ERROR_CLIENTDYNAMIC = 205;
	public static final int INIT_ERROR_MAC = 206;
	public static final int INIT_ERROR_PPP = 207;
	public static final int INIT_ERROR_INTERNAL = 208;
	public static final int INIT_ERROR_PINPAD = 209;
	public static final int INIT_ERROR_PINPAD_COM_PORT = 210;
	public static final int INIT_ERROR_ALREADY_RUNNING = 211;
	
	/**
	 * This is the last value of the INIT_ERROR range, so a range check also counts a failed start
	 * as an init error.
	 */
	public static final int PROCESS_FAILED_TO_START = 299;
	
	/**
	 * Bounds are inclusive: a code c is an init error when INIT_ERROR_MIN <= c <= INIT_ERROR_MAX,
	 * for example 207.
	 */
	public static final int INIT_ERROR_MIN = 200;
	public static final int INIT_ERROR_MAX = 299;
	
	/** HTTP 403 (Access forbidden) **/
	public static final int FORBIDDEN = 403;
	public static final int REQUEST_TIMEOUT = 408;

	/**
	 * @return the API version
	 */
	public abstract Version getVersion();

	
	/**
	 * Initiates the POSPAY service
	 * 
	 * @param configFile
	 * @return
	 */
	public abstract long initialize(String configFile);


	/**
	 * Reports if the POSPAY-harness is in the ready state.
	 * 
	 * @return true if the the POSPAY-harness is ready to receive commands
	 */
	public boolean isReady();


	/**
	 * Start the sale process
	 * @param financialRequest	Amount, referenceId, timeout
	 * @param listener			Callback listener
	 * @return
	 */
	public abstract long purchase(int serviceCode, FinancialRequest financialRequest, IPosPayEventListener listener);


	public abstract long purchaseWithCashback(int serviceCode, FinancialRequest financialRequest, IPosPayEventListener listener);


	public abstract long loyaltyCash(int serviceCode, FinancialRequest financialRequest, IPosPayEventListener listener);


	public abstract long returnOfGoods(int serviceCode, FinancialRequest request, IPosPayEventListener listener);

	/**
	 * Call cancel
	 * @return 
	 */
	public abstract long cancel();


	/**
	 * Sale reverse request
	 * @param request
	 * @param listener
	 * @return
	 */
	public abstract long reverseTransaction(int serviceCode, PosPayRequest request, IPosPayEventListener listener);


	/**
	 * Function call to send manually entered authcode to Terminal
	 * 
	 * @param manualAuthCode
	 * @return
	 */
	public abstract long addVoiceAuthCode(String manualAuthCode);


	public abstract long acceptPersonalId(boolean accept);


	/**
	 * Send reconciliation request
	 * @param request
	 * @param listener
	 * @return
	 */
	public abstract long reconciliation(int serviceCode, PosPayRequest request, IPosPayEventListener listener);


	/**
	 * Open PED
	 */
	public abstract long openPED(int serviceCode, PosPayRequest request, IPosPayEventListener listener);


	/**
	 * Close PED
	 */
	public abstract long closePED(int serviceCode, IPosPayEventListener listener);
	
	/**
	 * Start sending the offlines
	 * @param serviceCode
	 * @param listener
	 * @return
	 */
	public abstract long sendOfflines(int serviceCode, IPosPayEventListener listener);

	/**
	 * Report request that takes no filter on unreconciled payments, date or time.
	 */
	public abstract long requestReport(int serviceCode, int reportType, int reportFormat, PosPayRequest request, IPosPayEventListener listener);
	
	/**
	 * dateDDMM and timeHHMM give day-month and hour-minute, as their names state.
	 */
	public abstract long requestReport(int serviceCode, int reportType, int reportFormat, int numLastUnreconciledPayments, String dateDDMM, String timeHHMM, PosPayRequest request, IPosPayEventListener listener);
	
	public abstract long requestTmspdate(int serviceCode, int numLastUnreconciledPayments, PosPayRequest request, IPosPayEventListener listener);
	
	/**
	 * Send input data
	 * @param input
	 * @return
	 */
	public abstract long sendInput(String input);

	
	public abstract long cancelInput(String errorMsg);

	/**
	 * Get last response for a specific transaction
	 */
	public abstract ResponseVo getResponse(int serviceCode, String agentReference, String transPCPSernr);


	/**
	 * Get last receipt for a specific pipeline
	 */
	public abstract ResponseVo getReceipt(int pipeLine, String transPCPSernr);


	/**
	 * Read card info
	 * @param termPass
	 * @param termId
	 * @param listener
	 * @return
	 */
	public abstract long getCardInfo(String termPass, String termId, IPosPayEventListener listener);


	/**
	 * Read card quietly
	 * @param termPass
	 * @param termId
	 * @param listener
	 * @return
	 */
	public abstract long readCardQuietly(String termPass, String termId, IPosPayEventListener listener);

	public abstract long stopReadCardQuietly(String termPass, String termId, IPosPayEventListener listener);
	
	public abstract long recurringPaymentCardToken(int serviceCode, FinancialRequest request, IPosPayEventListener listener);


	/**
	 * Start the balance process
	 * @param financialRequest	Amount, referenceId, timeout
	 * @param listener			Callback listener
	 * @return
	 */
	public abstract long balance(int serviceCode, FinancialRequest financialRequest, IPosPayEventListener listener);


	/**
	 * Start the deposit process
	 * @param financialRequest	Amount, referenceId, timeout
	 * @param listener			Callback listener
	 * @return
	 */
	public abstract long deposit(int serviceCode, FinancialRequest financialRequest, IPosPayEventListener listener);


	/**
	 * Start the withdrawal process
	 * @param financialRequest	Amount, referenceId, timeout
	 * @param listener			Callback listener
	 * @return
	 */
	public abstract long withdrawal(int serviceCode, FinancialRequest financialRequest, IPosPayEventListener listener);


	public abstract long pingPosPayServer(int serviceCode, int timeout, IPosPayEventListener listener);


	public abstract long preAuth(int serviceCode, FinancialRequest financialRequest, IPosPayEventListener listener);


	public abstract long preAuthAdjust(int serviceCode, PreAuthRequest preAuthRequest, IPosPayEventListener listener);


	public abstract long closePreAuth(int serviceCode, PreAuthRequest preAuthRequest, IPosPayEventListener listener);


	public abstract long deletePreAuth(int serviceCode, PreAuthRequest preAuthRequest, IPosPayEventListener listener);


	public abstract long getPreAuth(int serviceCode, PreAuthRequest preAuthRequest, IPosPayEventListener listener);


	public abstract long lateDebit(int serviceCode, FinancialRequest request, IPosPayEventListener listener);


	public abstract long lateCredit(int serviceCode, FinancialRequest request, IPosPayEventListener listener);


	public abstract MerchantVo getMerchantInformation();


	/**
	 * Both exceptions are checked, so callers must tell "no client" apart from "more than one
	 * client" for the merchant and terminal.
	 */
	public abstract void validate(int merchantId, int terminalNumber) throws MultiplePosPayClientException, PosPayClientNotFoundException;


	/**
	 * Start the verification process
	 * @param request	Amount, referenceId, timeout
	 * @param listener	Callback listener
	 * @return
	 */
	public abstract long verification(int serviceCode, FinancialRequest request, IPosPayEventListener listener);


	public abstract long activation(int serviceCode, FinancialRequest request, IPosPayEventListener listener);


	public abstract long voidActivation(int serviceCode, FinancialRequest request, IPosPayEventListener listener);
}
