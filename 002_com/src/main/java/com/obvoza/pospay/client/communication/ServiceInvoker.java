/*
 * Client-side facade that wraps each call's payload in JSONData and passes it to one shared
 * ConnectionHelper. Calls go one of two ways: execute and requestWhenReady send a PosPayRequest to
 * a named service through makeServiceRequest, and the other methods send a string payload to a
 * fixed client operation name through makeClientRequest. Methods that return long expect the reply
 * object to be an Integer and pass it through checkResponseFromService, which logs any non-zero
 * value. The execute, getResponse and getReceipt methods return the reply object unchanged.
 */
package com.obvoza.pospay.client.communication;

import com.obvoza.pospay.client.communication.util.ConnectionHelper;
import com.obvoza.pospay.communication.utils.CommonConfig;
import com.obvoza.pospay.utils.JSON.JSONData;
import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;

import org.apache.commons.lang.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceInvoker{

    private ConnectionHelper connectionHelper = new ConnectionHelper();
    static final Logger LOG = LoggerFactory.getLogger(ServiceInvoker.class);
    private CommonConfig config = CommonConfig.getInstance();

    /**
     * Passes no response class, so the helper gets null as the expected type.
     */
    public Object execute(String service, PosPayRequest ppRequest) {
        return execute(service, ppRequest, null);
    }

    public Object execute(String service, PosPayRequest ppRequest, Class<?> responseClass) {
        // The request is typed with the runtime class of ppRequest, unlike requestWhenReady, which
        // passes a null type.
        JSONData request = new JSONData(ppRequest, ppRequest.getClass());
        JSONData response = connectionHelper.makeServiceRequest(service, request , responseClass);
        return response.getObject();
    }

    public Object getResponse(int profileId, String responseType, String extra) {
        if(responseType == null) {
            responseType = "";
        }
        if(extra == null) {
            extra = "";
        }

        // Null parts become empty strings, so profile 5 with a null type and extra "x" gives
        // "5::x:", always ending with a colon.
        String params = profileId + ":" + responseType + ":" + extra + ":";
        JSONData request = new JSONData(params, String.class);
        JSONData response = connectionHelper.makeClientRequest(request, "response" , ResponseVo.class);
        return response.getObject();
    }

    public Object getReceipt(int profileId, String extra){
        if(extra == null) {
            extra = "";
        }

        // Unlike getResponse there is no trailing colon: profile 5 with a null extra gives "5:".
        JSONData request = new JSONData(profileId + ":" + extra, String.class);
        JSONData response = connectionHelper.makeClientRequest(request, "receipt", ResponseVo.class);
        return response.getObject();
    }

    /**
     * Same as requestWhenReady with normal priority.
     */
    public long request(String service, PosPayRequest ppRequest, IPosPayEventListener listener) {
        return requestWhenReady(service, ppRequest, listener, false);
    }

    public long requestWhenReady(String service, PosPayRequest ppRequest, IPosPayEventListener listener) {
        return requestWhenReady(service, ppRequest, listener, false);
    }

    public long requestWhenReady(String service, PosPayRequest ppRequest, IPosPayEventListener listener, boolean highPriority) {
        // The payload type is given as null here.
        JSONData request = new JSONData(ppRequest, null);
        JSONData response = connectionHelper.makeServiceRequest(service, request);
        return checkResponseFromService(response);
    }

    public long sendInput(String input) {
        JSONData request = new JSONData(input, String.class);
        JSONData response = connectionHelper.makeClientRequest(request, "sendInput");
        return checkResponseFromService(response);
    }

    public long acceptPersonalId(boolean accept) {
        // The flag travels as the text "true" or "false".
        JSONData request = new JSONData(String.valueOf(accept), String.class);
        JSONData response = connectionHelper.makeClientRequest(request, "acceptPersonalId");
        return checkResponseFromService(response);
    }

    public long verifyTransaction(boolean accept) {
        JSONData request = new JSONData(String.valueOf(accept), String.class);
        JSONData response = connectionHelper.makeClientRequest(request, "verifyTransaction");
        return checkResponseFromService(response);
    }

    public long cancel() {
        System.out.println("called cancel()");
        // An empty string is sent because the operation takes no argument.
        JSONData request = new JSONData(new String(), String.class);
        JSONData response = connectionHelper.makeClientRequest(request, "cancel");
        return checkResponseFromService(response);
    }

    public long cancelInput() {
        JSONData request = new JSONData(new String(), String.class);
        JSONData response = connectionHelper.makeClientRequest(request, "cancelInput");
        return checkResponseFromService(response);
    }

    public boolean isReady() {
        JSONData request = new JSONData(new String(), String.class);
        JSONData response = connectionHelper.makeClientRequest(request, "isReady");
        // The reply must be a String; only "true" in any letter case gives true, and anything
        // else, including null, gives false.
        return Boolean.parseBoolean((String)response.getObject());
    }

    public long addVoiceAuthCode(String authCode) {
        JSONData request = new JSONData(authCode, String.class);
        JSONData response = connectionHelper.makeClientRequest(request, "addVoiceAuthCode");
        return checkResponseFromService(response);
    }

    public long acknowledge(boolean ack) {
        // Always throws, so no acknowledgement is ever sent.
        throw new NotImplementedException("acknowledge is not implemented");
    }

    private long checkResponseFromService(JSONData response) {
        // The reply object must be an Integer; a null reply or any other type throws when it is
        // cast and unboxed.
        Long retVal = new Long((int) response.getObject());
        if (retVal != 0L) {
            LOG.warn("Wrong response from Service or Client method: " + retVal);
        }

        return retVal;
    }

    public long sendRequest(String requestString) {
        JSONData data = new JSONData(requestString, String.class);
        JSONData response = connectionHelper.makeClientRequest(data, "sendRequest");
        // Returns the raw code without the warning that checkResponseFromService logs for non-zero
        // values.
        return (int) response.getObject();
    }
}
