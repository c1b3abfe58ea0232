/*
 * Declares the contract for a payment-terminal client: version and readiness queries, setup from a
 * properties string, PED open and close, financial, pre-authorization and card operations,
 * reports, and interactive calls that answer a process already running. Most operations take a
 * caller-chosen request id, a request object and an IPosPayEventListener, and return a long. The
 * interactive calls take no request id or listener. The int constants form code ranges: 0 for a
 * started process or a good sync, 101–114 for process and state conditions, and 200–299 for
 * initialization failures.
 */
package com.pos.pospayinterface;

import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.MerchantVo;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.commons.util.Version;

import java.util.Map;

public interface IPosPayClient {

    /**
     * Shares the value 0 with SYNCH_OK, so a bare 0 cannot tell the two cases apart without
     * knowing which call produced it.
     */
    public static final int PROCESS_STARTED = 0;

    /**
     * Process and state codes sit in the 100s, below INIT_ERROR_MIN, so they never count as
     * initialization errors under the range test.
     */
    public static final int PROCESS_BUSY = 101;
    public static final int PROCESS_MISSING_ACK = 102;
    public static final int PROCESS_NOT_IN_VERIFY_STATE = 104;
    public static final int INVALID_PARAMETER = 110;
    public static final int SYNCH_FAILED = 111;
    public static final int POSPAY_CLIENT_BLOCKED = 112;
    public static final int POSPAY_IN_READY_STATE = 113;
    public static final int POSPAY_IN_PEDOPEN_STATE = 114;

    /**
     * Initialization failure codes start at 200 and match INIT_ERROR_MIN exactly.
     */
    public static final int INIT_ERROR_CONFIG = 200;
    public static final int INIT_ERROR_DIALUP = 201;
    public static final int INIT_ERROR_PCSCHANNEL = 202;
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
     * Sits at the top of the init range and equals INIT_ERROR_MAX, so a range test counts a failed
     * start as an initialization error.
     */
    public static final int PROCESS_FAILED_TO_START = 299;

    /**
     * Inclusive bounds for init failures: a code c is an init error when 200 <= c <= 299. For
     * example, 210 (pinpad COM port) falls inside the range and 113 (ready state) does not.
     */
    public static final int INIT_ERROR_MIN = 200;
    public static final int INIT_ERROR_MAX = 299;

    public static final int SYNCH_OK = 0;

    public abstract Version getVersion();

    /**
     * Takes the whole configuration as one string rather than a structured object.
     */
    public abstract long initialize(String initProperties);

    public abstract boolean isReady();

    /**
     * Open and close take the general PosPayRequest, while the money operations below take the
     * richer FinancialRequest.
     */
    public abstract long openPED(int requestId, PosPayRequest openPedRequest, IPosPayEventListener listener);

    public abstract long closePED(int requestId, PosPayRequest closePedRequest, IPosPayEventListener listener);

    public abstract long purchase(int requestId, FinancialRequest request, IPosPayEventListener listener);

    public abstract long purchaseWithCashback(int requestId, FinancialRequest request, IPosPayEventListener listener);

    public abstract long loyaltyCash(int requestId, FinancialRequest request, IPosPayEventListener listener);

    public abstract long returnOfGoods(int requestId, FinancialRequest request, IPosPayEventListener listener);

    /**
     * Cancels the current process, if it can be cancelled.
     */
    public abstract long cancel();

    public abstract long reverseTransaction(int requestId, PosPayRequest request, IPosPayEventListener listener);

    /**
     * Add a voice authorized pan/expDate to the card.
     *
     * @param cardNumberExpiryDate Track2 data.
     */
    public abstract long addVoiceAuthCode(String cardNumberExpiryDate);

    /**
     * Notify the PosPayClient of the handheld user's decision to accept or
     * reject the personal ID.
     *
     * @param acceptPersonalIdValue
     */
    public abstract long acceptPersonalId(boolean acceptPersonalIdValue);

    /**
     * For verification of the transaction.
     *
     * @param verifyException If true a payment exception shall be thrown
     */
    public abstract long verifyTransaction(boolean verifyException);

    /**
     * PED reconciliation
     */
    public abstract long reconciliation(int requestId, PosPayRequest request, IPosPayEventListener listener);

    /**
     * Report selection is by int report type and response format. Their meanings are not declared
     * in this interface.
     */
    public abstract long requestReport(int requestId, int reportType, int responseFormat, PosPayRequest request, IPosPayEventListener listener);

    /**
     * Extends the shorter overload with an hour count and from and to date strings. No date format
     * is declared here.
     */
    public abstract long requestReport(int requestId, int reportType, int responseFormat, int hours, String fromDate, String toDate, PosPayRequest request, IPosPayEventListener listener);

    /**
     * The request type is passed as a free string, not as a typed request object.
     */
    public abstract long sendRequest(int requestId, String requestType, IPosPayEventListener listener);

    /**
     * Sends the input to the Jpos Component, to be sent to the Payment
     * WebServer in the Request
     *
     * @param inputData
     */
    public abstract long sendInput(String inputData);

    /**
     * Cancels a operation on the Jpos Component while the Jpos Component is getting input,
     * with the error message as a reason for cancellation.
     *
     * @param errorMessage
     */
    public abstract long cancelInput(String errorMessage);

    /**
     * Retrieve response.
     *
     * @param id
     * @param responseTypeName
     * @param responseCkey
     */
    public abstract ResponseVo getResponse(int id, String responseTypeName, String responseCkey);

    /**
     * Takes the same id and ckey pair as getResponse, but with no response type name.
     */
    public abstract ResponseVo getReceipt(int id, String responseCkey);

    /**
     * Get card information.
     *
     * @param cardInfoRequestData Pan or Track2 data
     * @param cardInfoRequestType Type of data in cardInfoRequestData
     * @param listener            listener for posPayEvents
     */
    public abstract long getCardInfo(String cardInfoRequestData, String cardInfoRequestType, IPosPayEventListener listener);

    public abstract long balance(int requestId, FinancialRequest request, IPosPayEventListener listener);

    public abstract long deposit(int requestId, FinancialRequest request, IPosPayEventListener listener);

    public abstract long withdrawal(int requestId, FinancialRequest request, IPosPayEventListener listener);

    /**
     * Takes a timeout along with the id. Its unit is not stated here.
     */
    public abstract long pingPosPayServer(int id, int timeout, IPosPayEventListener listener);

    public abstract long preAuth(int requestId, FinancialRequest request, IPosPayEventListener listener);

    /**
     * The adjust, close, delete and get operations on a single pre-authorization take
     * PreAuthRequest. Listing all pre-auths uses the general PosPayRequest.
     */
    public abstract long preAuthAdjust(int requestId, PreAuthRequest request, IPosPayEventListener listener);

    public abstract long closePreAuth(int requestId, PreAuthRequest request, IPosPayEventListener listener);

    public abstract long deletePreAuth(int requestId, PreAuthRequest request, IPosPayEventListener listener);

    public abstract long getPreAuth(int requestId, PreAuthRequest request, IPosPayEventListener listener);

    public abstract long getAllPreAuths(int requestId, PosPayRequest request, IPosPayEventListener listener);

    /**
     * Same as the four-argument form, plus a clean flag.
     */
    public abstract long getAllPreAuths(int requestId, PosPayRequest request, IPosPayEventListener listener, boolean clean);

    /**
     * Returns a raw Map with no declared key or value types, so callers must cast entries.
     */
    public abstract Map getAllPreAuthsResponse(int requestId, String cKey);

    public abstract long closeAllPreAuthTransactions(int requestId, PosPayRequest request, IPosPayEventListener listener);

    /**
     * Takes the pre-authorizations to close as a raw, untyped Map, next to the usual request and
     * listener.
     */
    public abstract long closePreAuthTransactions(int requestId, Map preAuths, PosPayRequest request, IPosPayEventListener listener);

    /**
     * Starts the local preauth client.
     */
    public long startPreAuthClient(PosPayRequest request);

    public MerchantVo getMerchantInformation();

    /**
     * Unlike most members, this returns nothing. It reports failure only by throwing one of the
     * two checked exceptions.
     */
    public abstract void validate(int merchantId, int terminalId) throws MultiplePosPayClientException, PosPayClientNotFoundException;

    public abstract long verification(int id, FinancialRequest request, IPosPayEventListener listener);

    public abstract long activation(int id, FinancialRequest request, IPosPayEventListener listener);

    public abstract long voidActivation(int id, FinancialRequest request, IPosPayEventListener listener);

    /**
     * Takes no request object at all, only an id and a listener.
     */
    public abstract long tmsUpdateRequest(int id, IPosPayEventListener listener);
}
