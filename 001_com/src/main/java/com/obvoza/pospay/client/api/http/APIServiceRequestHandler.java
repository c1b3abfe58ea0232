package com.obvoza.pospay.client.api.http;

import com.obvoza.pospay.client.api.http.impl.ActivateDelegator;
import com.obvoza.pospay.client.api.http.impl.BalanceDelegator;
import com.obvoza.pospay.client.api.http.impl.CancelDelegator;
import com.obvoza.pospay.client.api.http.impl.CancelInputDelegator;
import com.obvoza.pospay.client.api.http.impl.CardInfoDelegator;
import com.obvoza.pospay.client.api.http.impl.CardInfoResponseDelegator;
import com.obvoza.pospay.client.api.http.impl.ClosePedDelegator;
import com.obvoza.pospay.client.api.http.impl.ClosePreAuthDelegator;
import com.obvoza.pospay.client.api.http.impl.DeletePreAuthDelegator;
import com.obvoza.pospay.client.api.http.impl.DepositDelegator;
import com.obvoza.pospay.client.api.http.impl.EventBasedVoiceAuthDelegator;
import com.obvoza.pospay.client.api.http.impl.EventDelegator;
import com.obvoza.pospay.client.api.http.impl.GetItemsValidatedResponseDelegator;
import com.obvoza.pospay.client.api.http.impl.GetPreAuthDelegator;
import com.obvoza.pospay.client.api.http.impl.GetPreAuthResponseDelegator;
import com.obvoza.pospay.client.api.http.impl.GetReportResponseDelegator;
import com.obvoza.pospay.client.api.http.impl.InputDialogDelegator;
import com.obvoza.pospay.client.api.http.impl.LateCreditDelegator;
import com.obvoza.pospay.client.api.http.impl.LateDebitDelegator;
import com.obvoza.pospay.client.api.http.impl.LoyaltyCashDelegator;
import com.obvoza.pospay.client.api.http.impl.MerchantInformationDelegator;
import com.obvoza.pospay.client.api.http.impl.OpenPedDelegator;
import com.obvoza.pospay.client.api.http.impl.PingDelegator;
import com.obvoza.pospay.client.api.http.impl.PreAuthAdjustDelegator;
import com.obvoza.pospay.client.api.http.impl.PreAuthorizationDelegator;
import com.obvoza.pospay.client.api.http.impl.PurchaseDelegator;
import com.obvoza.pospay.client.api.http.impl.ReadCardQuietlyDelegator;
import com.obvoza.pospay.client.api.http.impl.RecurringPaymentCardTokenDelegator;
import com.obvoza.pospay.client.api.http.impl.RefundDelegator;
import com.obvoza.pospay.client.api.http.impl.ReportServiceDelegator;
import com.obvoza.pospay.client.api.http.impl.ReversalDelegator;
import com.obvoza.pospay.client.api.http.impl.SendInputDelegator;
import com.obvoza.pospay.client.api.http.impl.SendOfflinesDelegator;
import com.obvoza.pospay.client.api.http.impl.StopReadCardQuietlyDelegator;
import com.obvoza.pospay.client.api.http.impl.TmsUpdateDelegator;
import com.obvoza.pospay.client.api.http.impl.TransactionResultDelegator;
import com.obvoza.pospay.client.api.http.impl.VerifyDelegator;
import com.obvoza.pospay.client.api.http.impl.VoidActivationDelegator;
import com.obvoza.pospay.client.api.http.impl.WithdrawalDelegator;
import com.obvoza.pospay.client.exceptions.RequestException;
import com.obvoza.pospay.client.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Request handler for client-server processes.
 */
@Component
public class APIServiceRequestHandler extends AbstractHandler {

	private static final Logger LOG = LoggerFactory.getLogger(APIServiceRequestHandler.class);

	private static String LAST_API_VERISON = "1.0";

	private Map<String, String> majorVersions = new HashMap<String, String>();

	private Map<String, APIService> services = new HashMap<String, APIService>();

	@Autowired
	public APIServiceRequestHandler(
			// pos
			EventDelegator eventDelegator, PreAuthorizationDelegator preAuthorizationDelegator, CancelDelegator cancelDelegator,
			TransactionResultDelegator transactionResultDelegator, InputDialogDelegator inputDialogDelegator,
			CancelInputDelegator cancelInputDelegator, SendInputDelegator sendInputDelegator, PurchaseDelegator purchaseDelegator,
			RefundDelegator refundDelegator, ReversalDelegator reversalDelegator, CardInfoResponseDelegator cardInfoResponseDelegator,
			CardInfoDelegator cardInfoDelegator, ReadCardQuietlyDelegator readCardDelegator, OpenPedDelegator openPedDelegator,
			ClosePedDelegator closePedDelegator, VerifyDelegator verifyDelegator, ActivateDelegator activateDelegator,
			VoidActivationDelegator voidActivationDelegator, BalanceDelegator balanceDelegator,
			WithdrawalDelegator withdrawalDelegator, DepositDelegator depositDelegator, PingDelegator pingDelegator,
			MerchantInformationDelegator merchantInformationDelegator, ReportServiceDelegator reportServiceDelegator,
			GetReportResponseDelegator getReportResponseDelegator, ClosePreAuthDelegator closePreAuthDelegator,
			PreAuthAdjustDelegator preAuthAdjustDelegator, DeletePreAuthDelegator deletePreAuthDelegator,
			LateDebitDelegator lateDebitDelegator, LateCreditDelegator lateCreditDelegator, LoyaltyCashDelegator loyaltyCashDelegator,
			GetPreAuthDelegator getPreAuthDelegator, GetPreAuthResponseDelegator getPreAuthResponseDelegator,
			TmsUpdateDelegator tmsDelegator, GetItemsValidatedResponseDelegator getItemsValidatedResponseDelegator,
			SendOfflinesDelegator sendOfflinesDelegator, EventBasedVoiceAuthDelegator eventBasedVoiceAuthDelegator,
			StopReadCardQuietlyDelegator stopReadCardQuietlyDelegator, 
			RecurringPaymentCardTokenDelegator recurringPaymentCardTokenDelegator) {

		// For each major version, there will be an entry in this map: <Api major version, latest version in major release>   
		majorVersions.put("1", "1.0");
		// The map is made read-only once filled; add any new major version above this line.
		majorVersions = Collections.unmodifiableMap(majorVersions);

		//pos
		services.put("event", eventDelegator);
		// These keys are the last path segment clients send; renaming a key changes the public
		// URL.
		services.put("preAuthorization", preAuthorizationDelegator);
		services.put("cancel", cancelDelegator);
		services.put("transactionResult", transactionResultDelegator);
		services.put("inputDialog", inputDialogDelegator);
		services.put("cancelInput", cancelInputDelegator);
		services.put("sendInput", sendInputDelegator);
		services.put("purchase", purchaseDelegator);
		services.put("refund", refundDelegator);
		services.put("reverse", reversalDelegator);
		services.put("cardInfo", cardInfoDelegator);
		services.put("cardToken", readCardDelegator);
		services.put("getCardInfoResponse", cardInfoResponseDelegator);
		services.put("openPed", openPedDelegator);
		services.put("closePed", closePedDelegator);
		services.put("verify", verifyDelegator);
		services.put("activate", activateDelegator);
		services.put("voidActivation", voidActivationDelegator);
		services.put("balance", balanceDelegator);
		services.put("withdrawal", withdrawalDelegator);
		services.put("deposit", depositDelegator);
		services.put("ping", pingDelegator);
		services.put("merchantInformation", merchantInformationDelegator);
		services.put("requestReport", reportServiceDelegator);
		services.put("getReportResponse", getReportResponseDelegator);
		services.put("closePreAuth", closePreAuthDelegator);
		services.put("adjustPreAuth", preAuthAdjustDelegator);
		services.put("deletePreAuth", deletePreAuthDelegator);
		services.put("lateDebit", lateDebitDelegator);
		services.put("lateCredit", lateCreditDelegator);
		services.put("loyaltyCash", loyaltyCashDelegator);
		services.put("getPreAuth", getPreAuthDelegator);
		services.put("getPreAuthResponse", getPreAuthResponseDelegator);
		services.put("tmsUpdate", tmsDelegator);
		services.put("getItemsValidatedResponse", getItemsValidatedResponseDelegator);
		services.put("sendOfflines", sendOfflinesDelegator);
		services.put("eventBasedVoiceAuth", eventBasedVoiceAuthDelegator);
		services.put("stopCardToken", stopReadCardQuietlyDelegator);
		services.put("recurringPaymentCardToken", recurringPaymentCardTokenDelegator);
	}

	/**
	 * Creates a handler with the given services and latest API version.
	 * 
	 * @param services
	 * @param lastApiVersion
	 */
	public APIServiceRequestHandler(Map<String, APIService> services, String lastApiVersion) {
		this.services = services;
		// This overwrites a static field, so building one handler this way changes the default
		// version for every instance.
		LAST_API_VERISON = lastApiVersion;
	}

	@Override
	public void handle(final String target, final Request baseRequest, final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {

		LOG.debug(target);

		APIServiceResponse apiServiceResponse = null;

		JSONObject jsonObject = null;

		//Resolve the servlet name which is the service requested
		String service = getService(target);
		// Resolve the requested API version, falling back to the latest version
		String version = resolveVersion(target);
		// Convert body to jsonObject
		// Extract content
		String content = readRequestContent(request);
		// Order matters: a body that is not JSON is reported as malformed data before any version,
		// service or method error is checked.
		try {
			jsonObject = convertContent(content);
			// validate api version
			validateVersion(version);
			// serviceName
			validateService(service);
			// validate http method
			validateMethod(request);

			// validateMethod has already rejected other methods, so exactly one of these branches
			// runs.
			if (request.getMethod().equals("GET")) {
				// validate a get request
				validateGET(request, content);
			} else if (request.getMethod().equals("POST")) {
				// validate a post request
				validatePOST(request, content);
			}

		} catch (RequestException e) {
			LOG.debug("Validation of request failed");
			apiServiceResponse = e.getApiServiceResponse();
		}
		if (apiServiceResponse == null) {
			apiServiceResponse = services.get(service).handleRequest(version, request.getMethod(), jsonObject);
		}

		sendResponse(response, apiServiceResponse);
	}

	/**
	 * Resolve the version from the request path.
	 * If no version is given, the latest API version is used. A major version
	 * is mapped to the latest version of that major release.
	 * 
	 * @param target
	 *            The request path
	 * @return the resolved version, or null if the major version is unknown
	 */
	public String resolveVersion(String target) {
		String version = null;

		String[] s = target.split("/");

		// A version is taken only from a four-part path whose last part holds a digit; for
		// "/api/pos/1.0" the split gives "", "api", "pos", "1.0". Any other shape falls back to
		// the latest version.
		if (s.length == 4 && s[3].matches(".*\\d.*")) {
			version = s[3];
		}

		if (version == null) {
			// No version specified, resolve latest possible version
			version = LAST_API_VERISON;
		} else if (version.indexOf('.') == -1) {
			// Resolve latest minor version in a major version
			version = majorVersions.get(version);
		}
		return version;
	}

	/**
	 * extract the requested service from the
	 * http request url
	 * 
	 * @param target
	 *            the url of the request
	 * @return name of the service requested
	 */
	private String getService(final String target) {
		String[] s = target.split("/");
		// The last path segment names the service, so "/api/pos/1.0" yields "1.0" as the service
		// and is then rejected as unknown.
		return s[s.length - 1];

	}

	/**
	 * Read post request body from HttpServletRequest
	 * 
	 * @param request
	 *            The HttpServletRequest
	 * @return A string containing the request body
	 */
	private String readRequestContent(HttpServletRequest request) {
		String requestBodyStr = null;
		// A missing body (-1) and an empty body (0) both give null, which validateGET accepts and
		// validatePOST rejects.
		if (request.getContentLength() < 1) {
			return null;
		}
		try ( 
			InputStream is = request.getInputStream();
			DataInputStream dis = new DataInputStream(is);
		) {

			int remaining = request.getContentLength();
			// The buffer starts no larger than 8 KB, so a large declared length does not reserve
			// that much memory up front.
			final ByteArrayOutputStream streamData = new ByteArrayOutputStream(Math.min(remaining, 8192));
			final byte[] buffer = new byte[8192];
			while (remaining > 0) {
				// Never asks for more than the declared length, so bytes past Content-Length are
				// not read.
				int read = dis.read(buffer, 0, Math.min(buffer.length, remaining));
				if (read == -1) {
					// The stream ended before the declared length arrived; a truncated body fails
					// the request instead of being parsed as partial JSON.
					throw new EOFException();
				}
				streamData.write(buffer, 0, read);
				remaining -= read;
			}

			requestBodyStr = new String(streamData.toByteArray(), "UTF-8");

		} catch (IOException e) {
			// Read failures are rethrown unchecked, so they leave handle without producing an API
			// error response.
			throw new RuntimeException(e);
		}
		return requestBodyStr;
	}

	/**
	 * Convert request Content to JSONObject
	 * 
	 * @param content
	 *            The request content as String
	 * @return jsonObject The request content as JSONObject
	 * @throws RequestException
	 */
	private JSONObject convertContent(final String content) throws RequestException {
		LogUtils logUtils = new LogUtils();
		if (content != null) {
			// Parse content
			JSONObject jsonObject;
			try {
				jsonObject = JSONObject.fromObject(content);
				// Logs a printable copy made by LogUtils, not the raw parsed object.
				LOG.debug(logUtils.createPrintableJSONObject(jsonObject).toString());
				return jsonObject;
			} catch (JSONException e) {
				throw new RequestException(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
						HttpApiError.MALFORMED_DATA.getErrorObject("Could not convert data to JSONObject"));
			}
		}
		return null;
	}

	/**
	 * Validates that the http method is a legal value.
	 * Legal values are: GET/POST
	 * 
	 * @param request
	 *            the request
	 * @throws RequestException
	 */
	private void validateMethod(final HttpServletRequest request) throws RequestException {
		String method = request.getMethod();
		if (!method.equals("GET") && !method.equals("POST")) {
			throw new RequestException(HttpApiError.METHOD_NOT_ALLOWED.getHttpResponseCode(),
					HttpApiError.METHOD_NOT_ALLOWED.getErrorObject("Method " + method + " not allowed, must be GET or POST"));
		}
	}

	/**
	 * Validates that the apiVersion exists
	 * 
	 * @param apiVersion
	 *            The apiVersion of the request
	 * @throws RequestException
	 */
	private void validateVersion(final String apiVersion) throws RequestException {
		if (apiVersion == null) {
			throw new RequestException(HttpApiError.NO_SUCH_VERSION.getHttpResponseCode(),
					HttpApiError.NO_SUCH_VERSION.getErrorObject("Requested version does not exist"));
		}
	}

	/**
	 * Check that the serviceName is a known service.
	 * 
	 * @param serviceName
	 *            The service of the request
	 * @throws RequestException
	 */
	private void validateService(final String serviceName) throws RequestException {
		if (!services.containsKey(serviceName)) {
			throw new RequestException(HttpApiError.NOT_IMPLEMENTED.getHttpResponseCode(),
					HttpApiError.NOT_IMPLEMENTED.getErrorObject("The service " + serviceName + " does not exist"));
		}
	}

	/**
	 * Validates the Get-request in the basicRequest.
	 * A get request must have an Content-Lenght of 0.
	 * requestContent must be null.
	 * 
	 * @param requestBody
	 *            the body of the request.
	 * @param request
	 *            request
	 * @throws RequestException
	 */
	private void validateGET(final HttpServletRequest request, final String requestBody) throws RequestException {
		// A GET with a declared length or any body is refused, even though the body was already
		// read.
		if (request.getContentLength() > 0 || requestBody != null) {
			throw new RequestException(HttpApiError.ILLEGEAL_REQUEST.getHttpResponseCode(),
					HttpApiError.ILLEGEAL_REQUEST.getErrorObject("Content with length " + request.getContentLength() + " received, " + "content not expected"));

		}
	}

	/**
	 * Validates the Post-request in the basicRequest.
	 * A post request must have a JSON Content-Type and a request body.
	 * 
	 * @param requestBody
	 *            The request body
	 * @param request
	 *            The HttpServletRequest
	 * @throws RequestException
	 */
	private void validatePOST(final HttpServletRequest request, final String requestBody) throws RequestException {

		// The match ignores case and parameters, so "Application/JSON; charset=utf-8" is accepted.
		if (request.getContentType() == null || !request.getContentType().toLowerCase(Locale.ROOT).contains("application/json")) {
			// Illegal Content-Type header
			throw new RequestException(HttpApiError.ILLEGEAL_REQUEST.getHttpResponseCode(),
					HttpApiError.ILLEGEAL_REQUEST.getErrorObject("Illegal Content-Type, please use 'application/json;charset=utf-8'"));
		} else if (requestBody == null) {
			// No request body was sent
			throw new RequestException(HttpApiError.MISSING_REQUEST_BODY_ERROR.getHttpResponseCode(), HttpApiError.MISSING_REQUEST_BODY_ERROR.getErrorObject("No request body provided"));
		}
	}

	/**
	 * Write the response
	 * 
	 * @param response
	 *            The HttpServletResponse to write to
	 * @param apiServiceResponse
	 *            The status and content to send
	 */
	private void sendResponse(HttpServletResponse response, APIServiceResponse apiServiceResponse) throws IOException {

		if (LOG.isDebugEnabled()) {
			String responseTxt = apiServiceResponse.getResponse() == null ? "'None'" : apiServiceResponse.getResponse().toString(3);
			LOG.debug("Status: " + apiServiceResponse.getHttpResponseCode() + ", Response: " + responseTxt);
		}

		response.setStatus(apiServiceResponse.getHttpResponseCode());
		if (apiServiceResponse.getResponse() != null) {
			// The length is counted in UTF-8 bytes, not characters, so it matches what is written
			// below; "é" is one char but two bytes.
			response.setContentLength(apiServiceResponse.getResponse().toString().getBytes("UTF-8").length);
			response.getOutputStream().write(apiServiceResponse.getResponse().toString().getBytes("UTF-8"));
		}
		// With no response body only the status is sent, and the stream is closed after flushing.
		response.getOutputStream().flush();
		response.getOutputStream().close();
	}

}
