/*
 * Sends a JSON request over HTTP to a service target and turns the reply into a numeric return
 * code plus a stored JSON body. sendPost and sendGet both build the URI from the shared
 * configuration, run the call through performRequest on a new client, store the parsed body with
 * setJSONResponse, and then map the status with getProcessStatus. That order matters because the
 * 404 mapping and the error logging read the body that was just stored. Transport, charset and
 * read failures are rethrown as unchecked RuntimeExceptions.
 */
package com.obvoza.pospay.client.communication;

import com.obvoza.pospay.communication.utils.CommonConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.GregorianCalendar;

import javax.xml.bind.DatatypeConverter;

import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends JSON requests to the local HTTP API and maps HTTP status codes to numeric process return
 * codes. Each send replaces the stored response, leaving it null when the reply has no body.
 */
public class SendHttpApiRequest {
    static final Logger LOG = LoggerFactory.getLogger(SendHttpApiRequest.class);
    /**
     * Holds the last parsed reply body. It is cleared on each call, so an empty reply leaves it
     * null.
     */
    private JSONObject response;
    
    public JSONObject getResponse() {
        return response;
    }

    /**
     * The indented form of the request is built only for debug logging; the body on the wire is
     * the compact toString form.
     */
    public long sendPost(String target, JSONObject request) {
        if(LOG.isDebugEnabled()) {
            LOG.debug("Sending POST request to service target '" + target + "'\n" + request.toString(3, 1));
        }
        HttpPost httpPost = new HttpPost(getUriForService(target));
        try {
            // The JSON text is sent encoded as UTF-8.
            httpPost.setEntity(new StringEntity(request.toString(), "UTF-8"));
        } catch(UnsupportedCharsetException e) {
            throw new RuntimeException("Error setting JSON body on request", e);
        }
        HttpResponse httpResponse = performRequest(httpPost);
        // Must run before getProcessStatus, which reads the stored body for the 404 case and for
        // the error log.
        setJSONResponse(httpResponse);
        return getProcessStatus(httpResponse);
    }

    public long sendGet(String target) {
        if(LOG.isDebugEnabled()) {
            LOG.debug("Sending GET request to service target '" + target);
        }
        HttpUriRequest getRequest = new HttpGet(getUriForService(target));
        HttpResponse httpResponse = performRequest(getRequest);
        setJSONResponse(httpResponse);
        return getProcessStatus(httpResponse);
    }

    /**
     * Maps HTTP status to a process code: 0 for success, 101 for conflict, 110 or 111 for refused
     * requests, and 299 for any unlisted status. For example, a 404 whose body has
     * "error":"NoEvent" gives 111, a 404 with no body gives 110, and a 500 falls to the default
     * and gives 299.
     */
    private long getProcessStatus(HttpResponse httpResponse) {
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        LOG.info("Status code " + statusCode);
        int returnCode = -1;
        switch(statusCode) {
            case 200 : // 200 OK
                returnCode = 0;
                break;
            case 202 : // 202 Accepted
                returnCode = 0;
                break;
            case 409 : // 409 Conflict
                returnCode = 101;
                break;
            case 408 : // 408 Request Timeout
                returnCode = 0; // a timeout is treated as success
                break;
            case 404 : // 404 Not Found
                if(this.errorCode("NoEvent")) {
                    returnCode = 111;
                } else {
                    returnCode = 110;
                }
                break;
            case 403 : // 403 Forbidden
                returnCode = 111;
                break;
            case 301 : // 301 Moved Permanently
            case 400 : // 400 Bad Request
            case 405 : // 405 Method Not Allowed
            case 410 : // 410 Gone
            case 501 : // 501 Not Implemented
                returnCode = 110;
                break;
            default  :
                LOG.warn("Unspecified return code " + statusCode + " from http api. Treating this as unstarted service");
                returnCode = 299;
                break;
        }
        // Only non-zero codes log the body's error and message, and only when a body was parsed.
        if(returnCode != 0) {
            if (response != null) {
                // An absent "error" or "message" key is logged as an empty string.
                LOG.error("Http API returned error '" + response.optString("error") + " - " + response.optString("message") + "'");
            }
        }
        return returnCode;
    }

    /**
     * The comparison is exact and case-sensitive; an absent "error" key reads as an empty string,
     * so it only matches an empty name.
     */
    private boolean errorCode(String errorName) {
        if(response != null) {
            return errorName.equals(response.optString("error"));
        }
        return false;
    }

    /**
     * A body is parsed unless its declared length is zero; chunked or unknown length (-1) is
     * read as well. With no body, the stored response is null.
     */
    private void setJSONResponse(HttpResponse httpResponse) {
        // Cleared first so a reply without a body never leaves the previous call's body behind.
        response = null;
        HttpEntity entity = httpResponse.getEntity();
        if (entity != null && entity.getContentLength() != 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                entity.writeTo(byteArrayOutputStream);
            } catch(IOException e) {
                throw new RuntimeException("Unable to read request response body", e);
            }
            String reponse;
            try {
                reponse = new String(byteArrayOutputStream.toByteArray(),"UTF-8");
            } catch(UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }   
            // A body that decodes to an empty string also leaves the response null.
            if (reponse.length() > 0) {
                response = JSONObject.fromObject(reponse);
            }
        }
    }

    private HttpResponse performRequest(HttpUriRequest httpRequest) {
        // A new client is made for every request, and the "Connection: close" header below keeps
        // it from reusing the connection.
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        httpRequest.setHeader("Content-Type","application/json;charset=utf-8");
        // The Date header carries the current local time as an XML Schema dateTime string.
        httpRequest.setHeader("Date", DatatypeConverter.printDateTime(GregorianCalendar.getInstance()));
        httpRequest.setHeader("Connection", "close");
        HttpResponse response;
        try {
            LOG.debug("Executing httprequest");
            response = defaultHttpClient.execute(httpRequest);
        } catch(ClientProtocolException e) {
            throw new RuntimeException(e);
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
        return response;
    }
    
    /**
     * The parts are joined with no separator, so with port 8080 and target "/pay" the URI is
     * BASE_URI followed by "8080/pay".
     */
    private String getUriForService(String target) {
        CommonConfig config = CommonConfig.getInstance();
        return config.BASE_URI + config.SERVICE_PORT + target;
    }
}
