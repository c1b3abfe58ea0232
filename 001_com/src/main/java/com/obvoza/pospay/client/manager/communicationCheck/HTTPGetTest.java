/*
 * Performs one HTTP GET with 300 ms connect and read timeouts and records whether it succeeded. A
 * non-200 status, an empty 200 reply or a caught exception becomes a readable reason. test is the
 * only way to create a result and returns a copy of it; getResult renders that copy as a padded
 * status plus reason, in plain text or coloured HTML.
 */
package com.obvoza.pospay.client.manager.communicationCheck;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import javax.annotation.concurrent.NotThreadSafe;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The result of one HTTP GET against a URL. Success means status 200 without a zero
 * Content-Length. Otherwise failDescription says why.
 */
@NotThreadSafe
public class HTTPGetTest {
	
	private static final Logger LOG = LoggerFactory.getLogger(HTTPGetTest.class);
	
	/**
	 * Used for both the connect timeout and the socket read timeout, so a server that accepts the
	 * connection but answers after more than 300 ms also fails.
	 */
	private final static int DEFAULT_CONNECT_TIMEOUT = 300;  // [ms] 
	
	private String url;
	private boolean success = false;
	/**
	 * Every failure path in test overwrites this placeholder, and setSuccess(true) replaces it
	 * with null.
	 */
	private String failDescription = "FAIL DESCRIPTION NOT UPDATED";
	
	private HTTPGetTest(String url) {
		this.url = url;
	}
	
	/**
	 * Never throws the exceptions it catches; any other RuntimeException from the client reaches
	 * the caller.
	 */
	public static HTTPGetTest test(String url) {
		HTTPGetTest result = new HTTPGetTest(url);
		result.setSuccess(false);
		
		LOG.debug("Http test < " + url + " >");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_CONNECT_TIMEOUT);
		
		try {
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpget);
			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode == HttpStatus.SC_OK) {
				 // A 200 reply with an explicit Content-Length of 0 counts as a failure, while a
				 // 200 reply with no Content-Length header counts as success.
				 if(response.getFirstHeader("Content-Length") != null && Integer.parseInt(response.getFirstHeader("Content-Length").getValue()) == 0) {
					 result.setFailDescription("No content. Merchant/terminal not found");
				 }
				 else {
					 result.setSuccess(true);
				 }
			}
			else {
				result.setFailDescription("HTTP Status: " + statusCode + " " + response.getStatusLine().getReasonPhrase());
			}
			
		} catch(ClientProtocolException e) {
			LOG.debug("Http test < " + url + " > ", e);
			// When the exception has no message of its own, the reason is taken from the wrapped
			// cause's class and message.
			if((e.getMessage()==null) && (e.getCause() != null)) {
				result.setFailDescription(e.getCause().getClass().getName() + ": " + e.getCause().getMessage());
			}
			else {
				result.setFailDescription(e.getClass().getName() + ": " + e.getMessage());
			}
		}
		catch(SocketException e) {
			LOG.debug("Http test < " + url + " > ", e);
			if("Connection reset".equals(e.getMessage())) {
				result.setFailDescription(e.getClass().getName() + ": " + e.getMessage() + ". Illegal url-target not accepted on server");
			}
			else {
				result.setFailDescription(e.getClass().getName() + ": " + e.getMessage());
			}
			
		} catch(IOException e) {
			// This handler must follow the ClientProtocolException and SocketException handlers,
			// since both are IOException subclasses and would otherwise never be reached.
			LOG.debug("Http test < " + url + " > ", e);
			result.setFailDescription(e.getClass().getName() + ": " + e.getMessage());
		}
		catch(NumberFormatException e) {
			// NumberFormatException extends IllegalArgumentException, so this handler must come
			// before the next one to be reached.
			LOG.debug("Http test < " + url + " > ", e);
			result.setFailDescription("Malformed URL. Cannot parse port part of URL");
		}
		catch(IllegalArgumentException e) {
			LOG.debug("Http test < " + url + " > ", e);
			result.setFailDescription("Illegal URL argument syntax");
		}
		// Returns a fresh object built from the three fields, not the working instance.
		return result.clone();
	}
	
	private HTTPGetTest(String url,boolean success, String failDescription) {
		this.url = url;
		this.success = success;
		this.failDescription = failDescription;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * setSuccess(false) leaves the current description unchanged.
	 */
	public void setSuccess(boolean success) {
		this.success = success;
		if(success) {
			setFailDescription(null);
		}
	}

	public String getFailDescription() {
		return failDescription;
	}

	public void setFailDescription(String failDescription) {
		this.failDescription = failDescription;
	}

	public String getResult() {
		return getResult(CommunicationCheck.Format.TEXT);
	}
	
	/**
	 * A null format throws NullPointerException from the switch, and NONE, which is not listed,
	 * falls through to the text result.
	 */
	public String getResult(CommunicationCheck.Format format) {
		switch(format) {
		case TEXT:
			return getTextResult();
		case HTML:
			return getHtmlResult();
		}
		return getTextResult();
	}

	@Override
	public HTTPGetTest clone() {
		return new HTTPGetTest(url, success, failDescription);
	}
	
	private String getTextResult() {
		// Left-justifies the status word to 10 characters. A failure gives "FAILED", four spaces,
		// a space and the reason; a success gives "OK", eight spaces and a trailing space.
		return String.format("%1$-10s %2$s", (success?"OK":"FAILED") , (success?"":failDescription));
	}

	private String getHtmlResult() {
		// The red Font tag opened before FAILED closes only after the description, so the reason
		// is red too. Both markup strings are longer than 10 characters, so no padding is added.
		return String.format("%1$-10s %2$s", (success?"<Font color=\"GREEN\"><b>OK</b></Font>":"<Font color=\"RED\"><b>FAILED</b>") , (success?"":failDescription + "</Font>"));
	}
	
}
