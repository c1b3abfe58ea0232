package com.obvoza.pospay.client.communication.util;

import com.obvoza.pospay.client.core.exceptions.JSONDeserializationException;
import com.obvoza.pospay.client.core.exceptions.JSONSerializationException;
import com.obvoza.pospay.communication.utils.CommonConfig;
import com.obvoza.pospay.utils.JSON.JSONData;
import com.obvoza.pospay.utils.JSON.JSONWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import net.sf.json.JSONException;

import org.apache.commons.lang.NullArgumentException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles connections to POSPAY services.
 */

public class ConnectionHelper {
	
	/**
	 * Shared across every getClient call; each call registers a scheme under the configured
	 * protocol name on this same registry, so a later port replaces the earlier one for that name.
	 */
	private SchemeRegistry registry = new SchemeRegistry();
	static final Logger LOG = LoggerFactory.getLogger(ConnectionHelper.class);
	public CommonConfig config = CommonConfig.getInstance();

	/**
	 * Gets an DefaultHttpClient, on default service port
	 * @return
	 * @throws  ClientProtocolException, IOException
	 */
	public DefaultHttpClient getDefaultServiceClient() throws ClientProtocolException, IOException{
		// SERVICE_PORT is held as text; a non-numeric value throws NumberFormatException here.
		return getClient(getParams(), Integer.parseInt(config.SERVICE_PORT));
	}
	
	/**
	 * sent a http/get to the events url for given action
	 * @param action
	 * @return
	 * @throws  ClientProtocolException, IOException
	 */
	public HttpResponse makeEventRequest(String action) throws ClientProtocolException, IOException {
		DefaultHttpClient client = getClient(getParams(), Integer.parseInt(config.EVENT_PORT));
		// The port string is concatenated straight after BASE_URI with no separator, so BASE_URI
		// must end where the port belongs; a slash separates the port from the path.
		HttpGet get = new HttpGet(config.BASE_URI + config.EVENT_PORT + "/manage/events/" + action);
		return client.execute(get);
	}
	
	/**
	 * Makes a JSONData request on given service and handles the url building and basic exception handling
	 * @param service
	 * @param data
	 */
	public JSONData makeServiceRequest(String service, JSONData data) {
		return makeServiceRequest(service, data, null);
	}
	
	/**
	 * Makes a JSONData request on given service and handles the url building and basic exception handling
	 * @param service
	 * @param data
	 */
	public JSONData makeServiceRequest(String service, JSONData data, Class<?> responseClass) {
		if(service == null) {
			throw new NullArgumentException("service");
		}
		
		// Builds HANDLER_URL/service/<name>; the service name is one of the ServiceNames
		// constants.
		String uri = config.HANDLER_URL + "/" + "service/" + service;
		return createRequest(uri, data, responseClass);
	}

	/**
	 * Makes a JSONData request on given client method and handles the url building and basic exception handling
	 * @param request
	 * @param clientMethod
	 */
	public JSONData makeClientRequest(JSONData request, String clientMethod) {
		return makeClientRequest(request, clientMethod, null);
	}
	
	/**
	 * Makes a JSONData request on given client method and handles the url building and basic exception handling
	 * @param request
	 * @param clientMethod
	 */
	public JSONData makeClientRequest(JSONData request, String clientMethod, Class<?> responseClass) {
		// No null check on clientMethod, unlike makeServiceRequest; a null method name becomes the
		// literal text "null" in the path.
		return createRequest(config.HANDLER_URL + "/" + "client/" + clientMethod, request, responseClass);
	}
	
	/**
	 * Creates a request with given serialized data on given url
	 * @param uri to create request on
	 * @param requestData object to serialize and send
	 * @return deserialized object as JSONData or null on failure
	 */
	private JSONData createRequest(String uri, Object requestData, Class<?> responseClass) {

		try {
			URL url = null;
			url = new URL(uri);
			// A null requestData still sends a POST, with an empty body.
			String serializedData = "";

			// Serialize data and send as request, if "data" is null, skip and instantiate blank request
			if(requestData != null) {
				try {
					serializedData = JSONWrapper.serialize(requestData);
				} catch (JSONException e) {
					LOG.error("Could not serialize requestData",e);
					// Rethrown as the client's own exception type so the catch below logs it and
					// the method returns null.
					throw new JSONSerializationException("Could not serialize data");
				}
			}

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			LOG.info("Opened connection: " + uri);
			// Output must be enabled before getOutputStream is called in initHttpWriter, or the
			// POST body cannot be written.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			
			OutputStreamWriter writer = initHttpWriter(connection, "utf-8");
			if(writer == null) {
				//this happens if timer is exhausted
				LOG.error("Failed to connect to pospay service within timeout.");
				// Not caught below, so a connect timeout reaches the caller as an exception
				// instead of null.
				throw new RuntimeException("Failed to connect to pospay service within timeout.");
			}
			
			LOG.info("Sending data -->");
			LOG.debug(serializedData);
			writer.write(serializedData);
			writer.flush();
			writer.close();
			
			// Reading the response code is what completes the request after the body has been
			// written and closed.
			int responseCode = connection.getResponseCode();
			if(responseCode != 200) {
				String errorString = "Wrong response code recieved RC: " + responseCode;
				throw new HttpResponseException(responseCode, errorString);
			}

			LOG.info("<-- Recieving data");
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine drops line breaks, so a multi-line response is joined into one string;
				// fine for JSON, which does not depend on them.
				builder.append(line);
			}
			reader.close();
			connection.disconnect();

			LOG.debug(builder.toString());
			LOG.info("Closed connection: " + uri);
			
			// Deserialize response
			JSONData response = (JSONData) JSONWrapper.deserialize(builder.toString(), responseClass);
			// Deserialize may yield null for an empty body, which would throw NullPointerException
			// here and escape the handlers.
			LOG.debug("Deserialized response: " + response.toString());
			return response;

		} catch (JSONDeserializationException e) {
			LOG.error("Could not deserialize response", e);	
		} catch (MalformedURLException e) {
			LOG.error("Provided URL is malformed: " + uri, e);
		} catch (JSONSerializationException e) {
			LOG.error("Could not serialize", e);
		} catch (HttpResponseException e) {
			LOG.error(e.getMessage(), e);
		} catch (IOException e) {
			// Catches every remaining IOException, including connect and read failures, not only
			// an early end of stream.
			LOG.error("Detected unexpected EOF while reading response", e);
		} catch (ClassNotFoundException e) {
			LOG.error("Could not deserialize response because JSONWrapper was unable to load correct class. " +
					"This is either because of a malformed serialized JSONData with no enclosingType set or non-shared class reference", e);
		}
			
		return null;
	}
	

	/**
	 * Initiates connection and tries to get a proper OutputStreamWriter within the specified timeout, and retries the connection every retry interval
	 * @param connection
	 * @param charSet
	 * @return
	 */
	private OutputStreamWriter initHttpWriter(HttpURLConnection connection, String charSet){
		LOG.debug("initHttpWriter starting. charSet=" + charSet + " connection=" + connection);
		
		boolean timerExhausted = false;
		long timeout = config.CONNECT_TIMEOUT;
		long retryInterval = config.CONNECT_RETRYINTERVAL;
		long timer = System.currentTimeMillis();

		OutputStreamWriter writer = null;
		while(null == writer && !timerExhausted){
			try{
				writer = new OutputStreamWriter(connection.getOutputStream(), charSet);
			}catch(IOException ioe){
				// Calls getOutputStream again purely for logging; its failure is ignored.
				try{
					LOG.debug("initHttpWriter connection.getOutputStream()="+connection.getOutputStream());
				}catch(IOException e){}
				LOG.debug("initHttpWriter charSet="+charSet);

				try {
					LOG.debug("Failed to connect to pospay service. Retrying in " + retryInterval + " milliseconds if timer is not exhausted..");
					// An interrupt is swallowed, so the loop keeps retrying until the timer runs
					// out.
					Thread.sleep(retryInterval);
				} catch (InterruptedException ire) {}
			}

			// Checked after each attempt, so the total wait can exceed the timeout by up to one
			// retry interval plus one connect attempt.
			timerExhausted = (timeout != 0) && (System.currentTimeMillis() - timer) > timeout;
			if(timerExhausted){
				LOG.warn("Connect timer exhausted. Failed to connect within timeout of " + timeout + " milliseconds. charSet=" + charSet + " connection=" + connection);
			}
		}

		LOG.debug("initHttpWriter returning result");
		return writer;
	}

	/**
	 * Treats any failure to open a plain socket to HOST on SERVICE_PORT, including a bad port
	 * string, as not running.
	 */
	public boolean isServiceRunning(){
		try {
			Socket socket = new Socket(config.HOST, Integer.parseInt(config.SERVICE_PORT));
			boolean connected = socket.isConnected();
			socket.close();
			return connected;
		} catch (Exception e) {
			return false;
		}

	}
	
	// Private methods
	private DefaultHttpClient getClient(HttpParams params, int port) {
		// Registering again on the shared registry replaces the previous scheme of the same name,
		// so clients share the port of the most recent call.
		registry.register(new Scheme(config.PROTOCOL, port, PlainSocketFactory.getSocketFactory()));
		// A fresh connection manager per call; nothing shown shuts it down.
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(registry);
		return new DefaultHttpClient(manager, params);
	}
	
	private HttpParams getParams(){
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		return params;
	}
}
