/*
 * Server response extended with the acquirer's response code and text, a session id, a MAC and
 * security info. The constants are the two-character codes that responseCode is compared against.
 * The constructors raise sessionId to at least 1, while setSessionId stores any value. toString
 * joins these fields with the inherited id, status and pending request.
 */
package com.obvoza.pospay.client.data.model;

public class AcquirerResponse extends ServerResponse {

	/**
	 * The codes are strings, so compare them with equals rather than ==.
	 */
	public final static String RESPCODE_SUCCESSFULL = "00";
	public final static String RESPCODE_GET_VOICEAUTHCODE = "01";
	public final static String RESPCODE_REJECTED = "05";
	public final static String RESPCODE_SUCCESSFULL_SHOW_ID = "08";
	public final static String RESPCODE_VIP_SUCCESSFULL = "11";
	public final static String RESPCODE_PIN_RETRY = "55";
	public final static String RESPCODE_SERVICE_NOT_SUPPORTED = "58";
	public final static String RESPCODE_PIN_NORETRY = "75";
	public final static String RESPCODE_GO_OFFLINE = "96";
    public final static String RESPCODE_REV_FORMAT_ERROR = "30";
	
	public static final String RESPCODE_OFFLINE_APPROVED = "Y1";
	public static final String RESPCODE_OFFLINE_DECLINED = "Z1";
	public static final String RESPCODE_UNABLE_TO_GO_ONLINE_OFFLINE_APPROVED = "Y3";
	public static final String RESPCODE_UNABLE_TO_GO_ONLINE_OFFLINE_DECLINED = "Z3";

	private String responseCode;
	private String responseText;
	/**
	 * The no-argument constructor keeps this default of 1.
	 */
	private int sessionId = 1;
	private String encMac;
	private String secInfo;

	public AcquirerResponse() {
	}

	public AcquirerResponse(int statusCode, String statusText, int sessionId) {
		super(statusCode, statusText);
		// Any session id below 1 becomes 1, so 0 or -5 give 1 and 7 stays 7.
		this.sessionId = sessionId >= 1 ? sessionId : 1;
	}

	public AcquirerResponse(int statusCode, String statusText,
			String responseCode, String responseText, int sessionId) {
		super(statusCode, statusText);
		this.responseCode = responseCode;
		this.responseText = responseText;
		this.sessionId = sessionId >= 1 ? sessionId : 1;
	}

	public void setResponseCode(String code) {
		responseCode = code;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseText(String text) {
		responseText = text;
	}

	public String getResponseText() {
		return responseText;
	}

	/**
	 * Unlike the constructors, this setter stores the value unchecked, so 0 or a negative id can
	 * be set here.
	 */
	public void setSessionId(int id) {
		sessionId = id;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setEncMac(String encMac) {
		this.encMac = encMac;
	}

	public String getEncMac() {
		return encMac;
	}

	/**
	 * Sets the secInfo attribute received from the server.
	 * 
	 * @param secInfo
	 *            - KeyID, Cyphertexts, HMAC
	 */
	public void setSecInfo(String secInfo) {
		this.secInfo = secInfo;
	}

	public String getSecInfo() {
		return secInfo;
	}

	@Override
	public String toString() {
		// The capacity of 200 only sizes the buffer, which grows for longer output, and null
		// fields print as "null".
		StringBuffer buf = new StringBuffer(200);
		buf.append("AcquirerResponse[id=");
		buf.append(getId());
		buf.append(",statusCode=");
		buf.append(getStatusCode());
		buf.append(",statusText=");
		buf.append(getStatusText());
		buf.append(",responseCode=");
		buf.append(getResponseCode());
		buf.append(",responseText=");
		buf.append(getResponseText());
		buf.append(",sessionId=");
		buf.append(getSessionId());
		buf.append(",encMac=");
		buf.append(getEncMac());
		buf.append(",secInfo=");
		buf.append(getSecInfo());
		buf.append(",pendingRequest=");
		buf.append(getPendingRequest());
		buf.append("]");
		return buf.toString();
	}
}
