/*
 * Stands in for a real POS payment terminal client: each transaction-style call stores its request
 * as the current one, reports the call by name to its observers and returns 0 without doing any
 * terminal work. init must run first. It creates the XML helper and the Swing window, and the
 * window registers itself as an observer of this object, so each reported call shows up as a row
 * in its log. Data also flows back the other way: getResponse serialises the input request the
 * window last built, and getReceipt fills a fixed receipt whose posRef comes from the last stored
 * request. getPosPayClient returns this same object, so it acts as both provider and client.
 */
package com.obvoza.pospay.protel.fakepos;

import com.obvoza.pospay.protel.communication.client.PosPayClientProvider;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.util.dependencies.XMLDialogUtils;
import com.pos.pospayinterface.IPosPayClient;
import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.MerchantVo;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.commons.util.Version;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the package's Observable so the FakePosUI can watch it. The listener passed to
 * notifyObservers is the caller's event listener, or null for calls that take none.
 */
public class FakePosPayClientImpl extends Observable implements IPosPayClient, PosPayClientProvider {

    private static final Logger LOG = LoggerFactory.getLogger(FakePosPayClientImpl.class);
    /**
     * ui and xmlDialogUtils are both created in init and stay null until it runs, yet getResponse
     * dereferences both.
     */
    private FakePosUI ui;
    private XMLDialogUtils xmlDialogUtils;
    /**
     * Holds the last request handed to any request-taking method. Each such call overwrites it and
     * nothing clears it. getReceipt reads its posRef.
     */
    private PosPayRequest currentRequest;

    /**
     * Builds the window with this client as its Observable, so the window subscribes itself while
     * it is constructed. The given listener becomes the target of the events the tester fires by
     * hand. Calling init again creates a second window and helper and replaces both references.
     */
    public void init(PosPayEventListener eventListener) {
    	this.xmlDialogUtils = new XMLDialogUtils();
    	this.ui = new FakePosUI(this, eventListener);
    	this.ui.setVisible(true);
    }

    @Override
    public Version getVersion() {
        // Reported with a null listener because this call receives none. Every field of the
        // returned Version is a fixed placeholder.
        notifyObservers(null, new FakePosPayClientState("version"));
        return new Version("FakeJavaVersion", "FakeNativeVersion", "FakePinPadVersion", "FakePinPadDriverVersion",
                "FakePreparedNativeVersion", 0);
    }

    @Override
    public long initialize(String version) {
        // The version argument is ignored and 0 is returned whatever is passed.
        notifyObservers(null, new FakePosPayClientState("initialize"));
        return 0;
    }

    /**
     * Always reports ready, so callers never wait on the fake.
     */
    public boolean isReady() {
        notifyObservers(null, new FakePosPayClientState("isReady"));
        return true;
    }

    @Override
    public long purchase(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
        // This is the pattern shared by the financial calls: remember the request for getReceipt,
        // then report the call with the request attached. reqProfile is not used.
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("purchase", request));
        return 0;
    }

    public long purchaseWithCashback(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("purchaseWithCashback", request));
        return 0;
    }

    public long loyaltyCash(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("loyaltyCash", request));
        return 0;
    }

    public long returnOfGoods(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("returnOfGoods", request));
        return 0;
    }

    @Override
    public long cancel() {
        // Only reports the call. currentRequest keeps the last request.
        notifyObservers(null, new FakePosPayClientState("cancel"));
        return 0;
    }

    @Override
    public long reverseTransaction(int reqProfile, PosPayRequest request, IPosPayEventListener listener) {
        // updateCurrentRequest accepts any PosPayRequest, so financial, pre-auth and plain
        // requests all end up in the same field.
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("reverseTransaction", request));
        return 0;
    }

    /**
     * This method returns 0 without notifying, as do acceptPersonalId, sendRequest, cancelInput,
     * openPED, closePED, voidActivation and sendOfflines. None of these calls leaves a row in the
     * window's log.
     */
    public long addVoiceAuthCode(String authCode) {
        return 0;
    }

    public long acceptPersonalId(boolean accept) {
        return 0;
    }

    public long verifyTransaction(boolean verifyException) {
        // The verifyException flag is not used. Only the call name is reported.
        notifyObservers(null, new FakePosPayClientState("verifyTransaction"));
        return 0;
    }

    public long reconciliation(int reqProfile, PosPayRequest ppRequest, IPosPayEventListener listener) {
        updateCurrentRequest(ppRequest);
        notifyObservers(listener, new FakePosPayClientState("reconciliation", ppRequest));
        return 0;
    }

    public long requestReport(int reqProfile, int reportType, int acquirerId, PosPayRequest ppRequest,
                              IPosPayEventListener listener) {
        // Both requestReport overloads report under the same name, so the window cannot tell them
        // apart. Report type, acquirer, shift and date range are ignored.
        updateCurrentRequest(ppRequest);
        notifyObservers(listener, new FakePosPayClientState("requestReport", ppRequest));
        return 0;
    }

    public long requestReport(int reqProfile, int reportType, int acquirerId,
                              int shiftNum, String fromDate, String toDate, PosPayRequest ppRequest,
                              IPosPayEventListener listener) {
        updateCurrentRequest(ppRequest);
        notifyObservers(listener, new FakePosPayClientState("requestReport", ppRequest));
        return 0;
    }

    public long sendRequest(int profileNumber, String request, IPosPayEventListener listener) {
        return 0;
    }

    /**
     * The input string is neither stored nor parsed. The call only shows up in the log.
     */
    public long sendInput(String input) {
        notifyObservers(null, new FakePosPayClientState("sendInput"));
        return 0;
    }

    public long cancelInput(String id) {
        return 0;
    }

    @Override
    public ResponseVo getResponse(int profileNumber, String responseType, String extra) {
        try {
            // Only the input-request type gets real content, and it is matched case-insensitively,
            // so "ir" also works. Every other responseType yields an empty ResponseVo and sends no
            // notification.
            if ("IR".equalsIgnoreCase(responseType)) {
                notifyObservers(null, new FakePosPayClientState("getResponse"));
                // Serialises the InputRequest most recently set by the window's Send IR button.
                return new ResponseVo(xmlDialogUtils.toXML(ui.getInputRequest()), 0);
            } else {
                return new ResponseVo();
            }
        } catch (IOException e) {
            // A serialisation failure is logged and turned into the same empty response as an
            // unknown type, so callers never see the IOException.
            LOG.error("Failed to create input request response", e);
            return new ResponseVo();
        }
    }

    @Override
    public ResponseVo getReceipt(int profileNumber, String extra) {
        notifyObservers(null, new FakePosPayClientState("getReceipt"));
        // posRef is the only value taken from a real request. It is read from currentRequest, so a
        // request-taking call must come before this one. profileNumber and extra are copied into
        // their slots, and every other field is a fixed literal.
        ReceiptVo rVo = new ReceiptVo(1, currentRequest.getPosRef(), "cashierRef", "1.23", "0.00", "0.00", "1.23",
                "preAuthId", "orgRequestType", "responsCode", "responseTextLong", "responseTextShort",
                "responseTextPrint", "responseTextHost", "responseTextS1", "responseTextS2", "responseTextS3",
                "responseText4", "receiptType", "NOK", "authRef", "stan", "sessionNum", "1", "cardIssName", "cardNo",
                "cardNoScreened", "expireDate", "acquirer", "merchantId", "termId", "transDateTime", "extra",
                "branchCode", profileNumber, false, "aid", false, "aidVersion", "verificationMethod", "cryptogram",
                "usageMethod", "checkId", extra, extra, extra, extra, extra,
                extra, extra, extra, extra, extra, extra, extra, profileNumber,
                extra, extra, extra, extra, extra, extra, extra, extra,
                extra, extra, extra, extra, extra);
        // Wraps the receipt in fixed placeholder strings. Apart from posRef, the content does not
        // depend on which transaction was stored.
        return new ResponseVo("someResponse", "Receipt1", "Receipt2", rVo, 0);
    }

    public long getCardInfo(String operId, String extra, IPosPayEventListener listener) {
        // Reported with the caller's listener but without a request, so currentRequest keeps its
        // previous value.
        notifyObservers(listener, new FakePosPayClientState("getCardInfo"));
        return 0;
    }

    public long balance(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("balance", request));
        return 0;
    }

    public long deposit(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("deposit", request));
        return 0;
    }

    public long withdrawal(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("withdrawal", request));
        return 0;
    }

    public long pingPosPayServer(int profileId, int pingType, IPosPayEventListener listener) {
        notifyObservers(listener, new FakePosPayClientState("pingPosPayServer"));
        return 0;
    }

    @Override
    public long preAuth(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("preAuth", request));
        return 0;
    }

    @Override
    public long preAuthAdjust(int reqProfile, PreAuthRequest request, IPosPayEventListener listener) {
        // A PreAuthRequest goes into the same field as financial requests, so getReceipt uses its
        // posRef too.
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("preAuthAdjust", request));
        return 0;
    }

    @Override
    public long closePreAuth(int reqProfile, PreAuthRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("closePreAuth", request));
        return 0;
    }

    @Override
    public long deletePreAuth(int reqProfile, PreAuthRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("deletePreAuth", request));
        return 0;
    }

    public long getPreAuth(int reqProfile, PreAuthRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("getPreAuth", request));
        return 0;
    }

    public long getAllPreAuths(int reqProfile, PosPayRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("getAllPreAuths", request));
        return 0;
    }

    /**
     * The clean flag has no effect. This overload behaves like the three-argument one.
     */
    public long getAllPreAuths(int reqProfile, PosPayRequest request, IPosPayEventListener listener, boolean clean) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("getAllPreAuths", request));
        return 0;
    }

    /**
     * The fake holds no pre-auths, so the map is always empty.
     */
    public Map getAllPreAuthsResponse(int reqProfile, String cKey) {
        // A new HashMap is built on each call, so changes a caller makes do not carry over to the
        // next call.
        notifyObservers(null, new FakePosPayClientState("getAllPreAuthsResponse"));
        return new HashMap();
    }

    public long closeAllPreAuthTransactions(int reqProfile, PosPayRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("closeAllPreAuthTransactions", request));
        return 0;
    }

    /**
     * The preAuths map is ignored. Only the request is stored and reported.
     */
    public long closePreAuthTransactions(int reqProfile, Map preAuths, PosPayRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("closePreAuthTransactions", request));
        return 0;
    }

    public long startPreAuthClient(PosPayRequest ppRequest) {
        updateCurrentRequest(ppRequest);
        notifyObservers(null, new FakePosPayClientState("pingPosPayServer", ppRequest));
        return 0;
    }

    public MerchantVo getMerchantInformation() {
        // Returns null, so code that reads merchant data from this client must handle a missing
        // value.
        return null;
    }

    /**
     * Accepts any merchant and terminal id. Neither declared exception is ever thrown.
     */
    public void validate(int merchantId, int terminalId) throws MultiplePosPayClientException, PosPayClientNotFoundException {
    }

    public long verification(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("verification", request));
        return 0;
    }

    public long activation(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
        updateCurrentRequest(request);
        notifyObservers(listener, new FakePosPayClientState("activation", request));
        return 0;
    }

    @Override
    public IPosPayClient getPosPayClient() throws PosPayException {
        // Returning itself lets code that asks the provider for a client use the fake directly,
        // with the same currentRequest and window.
        return this;
    }

    /**
     * This is the single write point for currentRequest. Each request-taking method calls it
     * before notifying, so the stored request is already current when the observer runs.
     */
    private void updateCurrentRequest(PosPayRequest request) {
        this.currentRequest = request;
    }

    public long openPED(int reqProfile, PosPayRequest request, IPosPayEventListener listener) {
        return 0; // nothing has to be done here
    }

    public long closePED(int reqProfile, PosPayRequest request, IPosPayEventListener listener) {
        return 0;  // nothing has to be done here
    }

    public long voidActivation(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
        return 0;
    }

	public long tmsUpdateRequest(int tmsUpdateServer, IPosPayEventListener listener) {
		// Uses the int constructor, so the state carries the server number instead of a request.
		// currentRequest is left untouched.
		notifyObservers(listener, new FakePosPayClientState("tmsUpdate", tmsUpdateServer));
		return 0;
	}

	public long sendOfflines(IPosPayEventListener listener) {
		return 0;
	}
}
