/*
 * Sends PPP XML messages from the client to a server over PcsServerChannel connections and turns
 * the replies into response models. Each transaction method builds a PPP request with XMLHelper
 * and passes it to invoke. invoke registers this object with the CancelController, marshals and
 * commits the request, unmarshals the reply, closes the channel and deregisters. Most calls use
 * requestChannel; pre-authorization lookups use preauthRequestChannel, terminal settings use
 * configChannel, and acknowledgements, uploads and preconnects share serverChannel. The
 * constructor creates nothing, so each collaborator a call needs must be set through its setter
 * first.
 */
package com.obvoza.pospay.client.servercommunication.ppp;

import com.obvoza.pospay.client.commons.encryption.Encrypter;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.core.Cancellable;
import com.obvoza.pospay.client.core.exceptions.CryptoException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.AdditionalDataResponse;
import com.obvoza.pospay.client.data.model.CleanRequest;
import com.obvoza.pospay.client.data.model.GetPreAuthResponse;
import com.obvoza.pospay.client.data.model.LoginRequest;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.PendingRequest;
import com.obvoza.pospay.client.data.model.PingRequest;
import com.obvoza.pospay.client.data.model.ReconciliationRequest;
import com.obvoza.pospay.client.data.model.ReconciliationResponse;
import com.obvoza.pospay.client.data.model.ReportRequest;
import com.obvoza.pospay.client.data.model.ReportResponse;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;
import com.obvoza.pospay.client.servercommunication.ServerAccessException;
import com.obvoza.pospay.client.servercommunication.TerminalSettings;
import com.obvoza.pospay.client.servercommunication.pcs.PcsServerChannel;
import com.obvoza.pospay.client.servercommunication.util.SocketAccess;
import com.obvoza.pospay.client.util.CastorUtils;
import com.pos.client.domain.Terminal;
import com.pos.client.xml.protocol.Auth;
import com.pos.client.xml.protocol.FinAdmRs;
import com.pos.client.xml.protocol.PPP;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPOutputStream;

import org.exolab.castor.core.exceptions.CastorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementing Cancellable lets the CancelController call cancel() while invoke has this object
 * registered, aborting the channel that is waiting for a reply.
 */
public class PPPServerAccess implements ServerAccess, Cancellable 
{
	private static final Logger LOG = LoggerFactory.getLogger(PPPServerAccess.class);

	/**
	 * Created lazily by prepare, and only when preconnect is enabled; once created, the same
	 * thread is reused for every later prepare call.
	 */
	private Preconnector preconnector;
	
	private SocketAccess socketAccess;

	private Encrypter encrypter;
	
	/**
	 * Passed to PPPUtils.getPPPAsBytes both when marshalling requests and when re-marshalling
	 * replies for the log.
	 */
	private String schema;
	
	private XMLHelper xmlHelper;

	/**
	 * Shared by acknowledge, uploadText, uploadFile and the Preconnector thread.
	 */
	private PcsServerChannel serverChannel;
	/**
	 * Carries every invoke call except pre-authorization lookups, and is one of the two channels
	 * that cancel aborts.
	 */
	private PcsServerChannel requestChannel;
	private PcsServerChannel preauthRequestChannel;
	
	/**
	 * Used only by getTerminalSettings.
	 */
	private PcsServerChannel configChannel;
	
	private boolean enablePreconnect;
	
	private CancelController cancelController;

	/**
	 * Relative addresses given to acknowledge and the upload methods are resolved against this URL
	 * with new URL(baseURL, address).
	 */
	private URL baseURL;

	/**
	 * Read by getTerminalId on each call; it is not cached.
	 */
	private DataStore dataStore;

	public PPPServerAccess() {
	}
	
	public void setSocketAccess(SocketAccess socketAccess) {
		LOG.debug("Setting " + socketAccess + " on " + this);
		this.socketAccess = socketAccess;
	}
	
	public void setEncrypter(Encrypter encrypter) {
		this.encrypter = encrypter;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public void setXmlHelper(XMLHelper xmlHelper) {
		this.xmlHelper = xmlHelper;
	}
	
	public void setServerChannel(PcsServerChannel serverChannel) {
		this.serverChannel = serverChannel;
	}
	
	public void setRequestChannel(PcsServerChannel requestChannel) {
		this.requestChannel = requestChannel;
	}
	
	public void setPreauthRequestChannel(PcsServerChannel preauthRequestChannel) {
		this.preauthRequestChannel = preauthRequestChannel;
	}
	
	public void setConfigChannel(PcsServerChannel configChannel) {
		this.configChannel = configChannel;
	}
	
	public void setEnablePreconnect(boolean enablePreconnect) {
		this.enablePreconnect = enablePreconnect;
	}
	
	public void setCancelController(CancelController cancelController) {
		this.cancelController = cancelController;
	}
	
	public void setDialupEnabled(boolean dialupEnabled) {
		// Not supported
	}
	
	public void setDialupDisconnectEnabled(boolean dialupDisconnectEnabled) {
		// Not supported
	}

	public void setBaseURL(URL baseURL) {
		this.baseURL = baseURL;
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	/**
	 * Synchronized so that concurrent callers cannot each see a null preconnector and start two
	 * threads. Each call only wakes the thread if it is currently waiting; the preconnect itself
	 * runs on that thread, not the caller's.
	 */
	@Override
	public synchronized void prepare() {
		if (enablePreconnect) {
			if (preconnector == null) {
				preconnector = new Preconnector();
			}
			preconnector.connect();
		}
	}
	
	public synchronized void finish() {
	}

	/**
	 * The reply is converted by XMLHelper using the terminal id read from the data store, not one
	 * taken from the request. A CommunicationException from invoke propagates unchanged.
	 */
	public ServerResponse executeFinancial(ServerRequest request, int multiMerchantId) throws TransactionException, CommunicationException {
		PPP pppResponse = invoke(
				  requestChannel
				, xmlHelper.getXMLRequest(request, multiMerchantId)
				, request.getTimeout());
		return xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
	}

	 /**
	  * Same send-and-convert path as executeFinancial; only the XMLHelper builder differs.
	  */
	 @Override
	 public ServerResponse startAsyncPayment(ServerRequest request, int multiMerchantId) throws TransactionException, CommunicationException {
		PPP pppResponse = invoke(
				  requestChannel
				, xmlHelper.getAsynchStartPaymentXMLRequest(request, multiMerchantId)
				, request.getTimeout());
		return xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
  	 }

	 /**
	  * The asyncPaymentId is handed to the request builder; the reply is converted exactly like a
	  * financial result.
	  */
	 @Override
	 public ServerResponse getAsyncPaymentStatus(ServerRequest request, int multiMerchantId, String asyncPaymentId) throws TransactionException, CommunicationException {
		PPP pppResponse = invoke(
          requestChannel
        , xmlHelper.getAsyncPaymentStatusXMLRequest(request, multiMerchantId,asyncPaymentId)
        , request.getTimeout());
		return xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
      }

	 /**
	  * Cancels the payment on the server side via a PPP message, unlike cancel(), which only
	  * aborts local channels.
	  */
	 @Override
	 public ServerResponse cancelAsyncPayment(ServerRequest request, int multiMerchantId, String asyncPaymentId) throws TransactionException, CommunicationException {
		PPP pppResponse = invoke(
          requestChannel
        , xmlHelper.getAsyncCancelPaymentXMLRequest(request, multiMerchantId,asyncPaymentId)
        , request.getTimeout());
		return xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
      }

	/**
	 * Relies on getResult returning an AdditionalDataResponse for this kind of reply; any other
	 * type makes the cast throw ClassCastException.
	 */
	@Override
	public AdditionalDataResponse sendAdditionalData(ServerRequest request, int multiMerchantId)
			throws TransactionException, CommunicationException {
		LOG.debug("sendAdditionalData()");
		PPP pppResponse = invoke(
				requestChannel
				, xmlHelper.getAddtionalDataXMLRequest(request, multiMerchantId)
				, request.getTimeout());
		LOG.debug("pppResponse received");
		return (AdditionalDataResponse) xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
	}

	/**
	 * Differs from executeFinancial in also copying any pending request found in the reply onto
	 * the response.
	 */
	public ServerResponse reverse(ReversalInvocation request, int multiMerchantId) throws TransactionException, CommunicationException {
		PPP pppRequest = xmlHelper.getReversalXMLRequest(request, multiMerchantId);
		PPP pppResponse = invoke(requestChannel, pppRequest, request.getTimeout());
		ServerResponse response;
		response = xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
		response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
		return response;
	}

	/**
	 * A pre-authorization is deleted by reversing it.
	 */
	public ServerResponse deleteAuthorization(ReversalInvocation request, int multiMerchantId) throws TransactionException, CommunicationException {
		return reverse(request, multiMerchantId);
	}

	/**
	 * The XML is built from the merchant id alone; the request object contributes only its
	 * timeout.
	 */
	public ReconciliationResponse reconcile(ReconciliationRequest request, int multiMerchantId) throws CommunicationException {
		PPP pppResponse = invoke(requestChannel, xmlHelper.getReconXMLRequest(multiMerchantId), request.getTimeout());
		ReconciliationResponse response = new ReconciliationResponse(
				  pppResponse.getPPPrs().getStatusCode()
				, pppResponse.getPPPrs().getStatusText()
				, xmlHelper.getReconciliationText(pppResponse.getPPPrs()));
		response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
		return response;
	}

	/**
	 * Keeps only the status code, status text and any pending request from the reply.
	 */
	public ServerResponse clean(CleanRequest request, int multiMerchantId) throws CommunicationException {
		PPP pppResponse = invoke(requestChannel, xmlHelper.getCleanXMLRequest(request, multiMerchantId), request.getTimeout());
		ServerResponse response = new ServerResponse(
				  pppResponse.getPPPrs().getStatusCode()
				, pppResponse.getPPPrs().getStatusText());
		response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
		return response;
	}


	/**
	 * Like clean, the response carries just status and pending request; the login payload shapes
	 * only the outgoing XML.
	 */
	public ServerResponse login(LoginRequest request, int multiMerchantId) throws TransactionException, CommunicationException {
		PPP loginReq = xmlHelper.getLoginXmlRequest(request, multiMerchantId);
		PPP pppResponse = invoke(
				  requestChannel
				, loginReq
				, request.getTimeout()
				);


		ServerResponse response;
		response = new ServerResponse(
				  pppResponse.getPPPrs().getStatusCode()
				, pppResponse.getPPPrs().getStatusText());
		response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
		return response;
	}
	
	/**
	 * Communication failures are converted to TransactionRejectedException with code 3028, so
	 * callers never receive a CommunicationException from a ping.
	 */
	public ServerResponse ping(PingRequest pingRequest, int multiMerchantId) throws TransactionException {
		PPP request = xmlHelper.getPingXmlRequest(
				  pingRequest.getPingType()
				, pingRequest.getAcquirerId()
				, multiMerchantId
				, getTerminalId());
		PPP pppResponse = null;
		try {
			pppResponse = invoke(requestChannel, request, pingRequest.getTimeout());
		} catch (CommunicationException e) {
			throw new TransactionRejectedException(3028, e);
		}
		ServerResponse response;
		response = new ServerResponse(
				  pppResponse.getPPPrs().getStatusCode()
				, pppResponse.getPPPrs().getStatusText());
		response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
		return response;
	}

	/**
	 * Returns null rather than throwing when the reply lacks a FinAdmRs, lacks an AuthRs, or has
	 * an empty auth array; otherwise only the first Auth is used. multiMerchantId is not used.
	 */
	public GetPreAuthResponse getPreAuthorization(PreAuthRequest request, int multiMerchantId) throws CommunicationException {
		LOG.debug("PPPServerAccess.getPreAuthorization");
		PPP pppRequest = xmlHelper.getPreAuthRequest(request);
		// The timeout comes from the request's extra field, so a non-numeric value throws
		// NumberFormatException before anything is sent; an extra of "30" gives a timeout of 30.
		PPP pppResponse = invoke(preauthRequestChannel, pppRequest, Integer.parseInt(request.getExtra()));
		FinAdmRs finAdmRs = pppResponse.getPPPrs().getPPPrsChoice().getFinAdmRs();
		Auth rs = null;
		if (finAdmRs != null) {
			if (finAdmRs.getAuthRs() != null) {
				if (finAdmRs.getAuthRs().getAuth().length > 0) {
					rs = finAdmRs.getAuthRs().getAuth(0);

					// Numeric fields are turned into text with String.valueOf, so a refNum of 1234
					// becomes "1234".
					GetPreAuthResponse response = new GetPreAuthResponse(
							String.valueOf(rs.getRefNum()),
							String.valueOf(rs.getDate()), 
							String.valueOf(rs.getTipAmount()),
							String.valueOf(rs.getTotalAmount()),
							rs.getPan(),
							rs.getHost(),
							String.valueOf(rs.getMerchant()),
							String.valueOf(rs.getTerminal()),
							rs.getCurrency(),
							rs.getAuthCode(),
							rs.getOffline(),
							rs.getState(),
							pppResponse.getPPPrs().getStatusCode(),
							pppResponse.getPPPrs().getStatusText());
					response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
					LOG.debug("Returns response");
					return response;
				} else {
					LOG.info("No response retreived");
					return null;
				}
			} else {
				LOG.info("No response retreived");
				return null;
			}
		} else {
			LOG.info("No response retreived");
			return null;
		}
	}

	/**
	 * A missing FinAdmRs or report part still yields a response with the server's status and a
	 * null report text.
	 */
	public ReportResponse getReport(ReportRequest request, int multiMerchantId)
			throws CommunicationException {
		PPP pppRequest = xmlHelper.getReportXMLRequest(request, multiMerchantId);
		PPP pppResponse = invoke(requestChannel, pppRequest, request.getTimeout());
		
		FinAdmRs finAdmRs = pppResponse.getPPPrs().getPPPrsChoice().getFinAdmRs();
		String reportText = null;
		if (finAdmRs == null) {
			LOG.debug("No response");
		} else if (finAdmRs.getReportRs() == null) {
			LOG.debug("No report response");
		} else {
			reportText = finAdmRs.getReportRs().getReportText();
		}

		ReportResponse response = new ReportResponse(
				  pppResponse.getPPPrs().getStatusCode()
				, pppResponse.getPPPrs().getStatusText()
				, reportText);
		response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
		return response;
	}
	
	/**
	 * Synchronized so two downloads cannot interleave on the single configChannel. The commit
	 * sends an empty body identified only by the merchant and terminal ids, and the reply is
	 * parsed as a Terminal. Transport and parse failures both use code 1 and differ only in
	 * message.
	 */
	public synchronized TerminalSettings getTerminalSettings(int merchantId, int terminalId) throws ServerAccessException {
		LOG.info("Downloading terminal settings for " + merchantId + "-" + terminalId + "...");
		configChannel.reset();
		Terminal terminal = null;
		try {
			// Open the output stream without writing any data
			configChannel.getOutputStream();
			 
			configChannel.commit(merchantId, terminalId);

			terminal = (Terminal)CastorUtils.unmarshal(Terminal.class, configChannel.getInputStream());
		} catch (IOException e) {
			throw new ServerAccessException(
					1,
					"Failed to download terminal settings for " + merchantId + "-" + terminalId,
					e);
		} catch (CastorException e) {
			throw new ServerAccessException(
					1,
					"Failed to parse terminal settings for " + merchantId + "-" + terminalId,
					e);
		}
		return new PPPTerminalSettings(terminal, merchantId, terminalId);
	}

	/**
	 * The body is a fixed text and the server's reply is never read. The terminal id comes from
	 * the data store, not from the parameters. A malformed address raises MalformedURLException,
	 * an IOException, so it surfaces as code 1.
	 */
	public void acknowledge(PendingRequest request, int multiMerchantId) throws ServerAccessException {
		serverChannel.reset();
		try {
			// A relative address is resolved against baseURL; an absolute one replaces it
			// entirely.
			serverChannel.setUrl(new URL(baseURL, request.getAddress()));
			OutputStream out = serverChannel.getOutputStream();
			// getBytes uses the platform default charset.
			out.write("Acking pending request".getBytes());
			serverChannel.commit(multiMerchantId, getTerminalId());
		} catch (IOException e) {
			throw new ServerAccessException(1,
					"Failed to send ACK to server",
					e);
		}
	}
	
	/**
	 * Sends text with a FileType property, then reads the reply to its end and discards it. Any
	 * IOException, including a bad address, becomes code 1.
	 */
	public void uploadText(
			  String text
			, String type
			, String address
			, int merchantId
			, int terminalId) throws ServerAccessException {
		try {
			serverChannel.reset();
			serverChannel.setUrl(new URL(baseURL, address));
			serverChannel.setProperty("FileType", type);
			OutputStreamWriter out = new OutputStreamWriter(serverChannel.getOutputStream());
			out.write(text);
			// OutputStreamWriter buffers encoded characters, so without this flush part of the
			// text could still be in the writer when commit runs.
			out.flush();
			serverChannel.commit(merchantId, terminalId);
			 
			// Read with the platform default charset; draining to end of stream is the only use of
			// the reply.
			InputStreamReader in = new InputStreamReader(serverChannel.getInputStream());
			while (in.read() != -1) {
				// Ignore what was sent back
			}
			
		} catch (IOException e) {
			throw new ServerAccessException(1,
					"Failed to send version to server",
					e);
		}
	}
	
	/**
	 * Uploads a file gzip-compressed. Failures while resolving the address, setting properties or
	 * opening either stream give code 1; failures during copy, commit or reading the reply give
	 * code 2. The finally block closes all three streams whichever path is taken.
	 */
	public void uploadFile(File file, String fileType, String address, int merchantId, int terminalId) throws ServerAccessException {
		serverChannel.reset();
		
		BufferedInputStream fileInputStream = null;
		OutputStream serverOutputStream = null;
		InputStream serverInputStream = null;

		try {
			try { 
				serverChannel.setUrl(new URL(baseURL, address));
				serverChannel.setProperty("FileType", fileType);
				serverChannel.setProperty("FileName", file.getName());
				// Closing this wrapper at the end of the copy writes the gzip trailer and closes
				// the channel stream beneath it.
				serverOutputStream = new GZIPOutputStream(serverChannel.getOutputStream());
				fileInputStream = new BufferedInputStream(new FileInputStream(file), 2048);
			} catch (IOException e) {
				throw new ServerAccessException(1,
						"Failed to upload file \"" + file.getName() + "\"",
						e);
			}

			int c;
			try {
				// Copies one byte at a time; the 2048-byte buffer on the file side keeps this from
				// hitting the file per byte.
				while ((c = fileInputStream.read()) != -1) {
					serverOutputStream.write(c);
				}
				// Must happen before commit so the compressed body is complete when the channel
				// sends it.
				serverOutputStream.close();

				serverChannel.commit(merchantId, terminalId);

				serverInputStream = serverChannel.getInputStream();
				while (serverInputStream.read() != -1) {
					// Ignore what was sent back
				}
			} catch (IOException e) {
				throw new ServerAccessException(2,
						"Failed to upload file \"" + file.getName() + "\"",
						e);
			}
		} finally {
			// Passed as Object[] so nulls from a failure part-way through setup can be included;
			// closeStreams skips them.
			closeStreams(new Object[] {fileInputStream, serverOutputStream, serverInputStream});
		}
	}

	public boolean isOnline() {
		return socketAccess.isOnline();
	}

	/**
	 * Daemon thread that, each time it is woken, opens serverChannel, commits with 0 for both ids
	 * and opens the input stream. Failures are logged and the loop goes back to waiting, so one
	 * bad attempt does not end the thread. As a daemon it does not keep the JVM alive.
	 */
	private class Preconnector extends Thread {
		
		public Preconnector() {
			super(Preconnector.class.toString());
			setDaemon(true);
			// Started from the constructor, so the thread is running by the time prepare first
			// calls connect.
			start();
		}
		
		public void connect() {
			// notify requires holding this object's monitor; calling it outside the synchronized
			// block would throw IllegalMonitorStateException.
			synchronized (this) {
				notify();
			}
		}
		
		public void run() {
			while (true) {
				synchronized (this) {
					while (true) {
						try {
							// An interrupt is swallowed and the thread waits again; only a return
							// from wait breaks out to perform a preconnect.
							wait();
							break;
						} catch (InterruptedException e) {
							// Keep waiting for the next connect request
						}
					}
					
				}
				try {
					serverChannel.getOutputStream();
					serverChannel.commit(0, 0);
					serverChannel.getInputStream();
				} catch (Exception e) {
					LOG.warn("Preconnect failed", e);
				}
			}
		}
	}
	
	/**
	 * Registering before the send means a cancel during either the send or the read reaches the
	 * channel. The finally block deregisters even when an exception propagates.
	 */
	private PPP invoke(PcsServerChannel channel, PPP request, int timeout) throws CommunicationException {
		try {
			cancelController.register(this);
			sendXMLRequest(channel, request, timeout);
			return getXMLResponse(channel);
		} finally {
			cancelController.deregister(this);
		}
	}

	
	/**
	 * Aborts both the request and pre-authorization channels regardless of which one is in use.
	 * Each failure is caught separately, so the second cancel still runs after the first one
	 * fails.
	 */
	public void cancel() {
		try {
			requestChannel.cancel();
		} catch (IOException e) {
			LOG.error("Failed to cancel request channel", e);
		}
		try {
			preauthRequestChannel.cancel();
		} catch (IOException e) {
			LOG.error("Failed to cancel preauth request channel", e);
		}
	}
	
	/**
	 * Anything that is neither an InputStream nor an OutputStream, including null, is skipped. A
	 * failure closing one stream is logged and does not stop the rest.
	 */
	private void closeStreams(Object[] streams) {
		for (int i=0; i<streams.length; i++) {
			try {
				if (streams[i] instanceof InputStream) {
					((InputStream)streams[i]).close();
				} else if (streams[i] instanceof OutputStream) {
					((OutputStream)streams[i]).close();
				}
			} catch (IOException e) {
				LOG.warn("Failed to close stream", e);
			}
		}
	}
	
	/**
	 * Resets the channel, marshals and writes the request, then pre-commits with the merchant and
	 * terminal ids taken from the request's own PPPid, then post-commits. The boolean passed to
	 * CommunicationException is true only for InterruptedIOException and SocketException; unknown
	 * hosts, other IO errors and marshalling errors give false. The subclass catches must precede
	 * the IOException catch, since all three extend it.
	 */
	private void sendXMLRequest(PcsServerChannel channel, PPP request, int timeout) throws CommunicationException {
		try {
			channel.reset();

			byte[] requestData = PPPUtils.getPPPAsBytes(request, schema);
			// Logs the full request text, decoded with the platform default charset.
			LOG.info("Sending XML request: " + System.getProperty("line.separator") + new String(requestData));

			OutputStream out = channel.getOutputStream();
			out.write(requestData);
			
			try {
				channel.preCommit(
						  request.getPPPrq().getPPPid().getPPPmerchantID()
						, request.getPPPrq().getPPPid().getPPPterminalID()
						, timeout);
			} catch (IOException e) {
				// This inner catch takes every IOException from preCommit, including any
				// InterruptedIOException, so those get false here, not true.
				throw new CommunicationException(false, e.getMessage(), e);
			}
			channel.postCommit();
		} catch (UnknownHostException e) {
			throw new CommunicationException(
					false,
					"Failed to send XML request", 
					e);
		} catch (InterruptedIOException e) {
			throw new CommunicationException(
					true,
					"Failed to send XML request", 
					e);
		} catch (SocketException e) {
			throw new CommunicationException(
					true,
					"Failed to send XML request", 
					e);
		} catch (IOException e) {
			throw new CommunicationException(
					false,
					"Failed to send XML request", 
					e);
		} catch (CastorException e) {
			throw new CommunicationException(
					false,
					"Failed to marshal request", 
					e);
		}
	}

	/**
	 * Both unmarshal and read failures give true. The finally block closes the channel even on
	 * success, so each channel carries one exchange and is reset by the next sendXMLRequest.
	 */
	private PPP getXMLResponse(PcsServerChannel channel) throws CommunicationException {
		try {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(channel.getInputStream()));
			PPP ppp = (PPP) CastorUtils.unmarshal(PPP.class, br);
			
			// The log shows the reply re-marshalled from the parsed object, not the raw bytes. A
			// CastorException from this step is also reported as an unmarshal failure.
			LOG.info("Received response: " + new String(PPPUtils.getPPPAsBytes(ppp, schema)));
			return ppp;
		} catch (CastorException e) {
			throw new CommunicationException(
					true,
					"Failed to unmarshal response", 
					e);
		} catch (IOException e) {
			throw new CommunicationException(
					true,
					"Failed to get response", 
					e);
		} finally {
			try {
				if (channel != null) {
					channel.close();
				}
			} catch (IOException ioe) {
				LOG.warn("Failed to close (request) socket", ioe);
			}
		}
	}

	private String encrypt(String text) {
		try {
			return encrypter.encrypt(text, true);
		} catch (CryptoException e) {
			return "Error in encryption module: " + e.toString();
		} 
	}

	/**
	 * Returns 0 when the data store raises DataAccessException, so requests and reply conversions
	 * then proceed with terminal id 0.
	 */
	private int getTerminalId() {
		int terminalId;
		try {
			Merchant merchant = dataStore.getMerchant();
			terminalId = merchant.getTerminalId();
		} catch (DataAccessException e) {
			LOG.warn("Error getting merchant from database", e);
			terminalId = 0;
		}
		return terminalId;
	}

	/**
	 * Behaves exactly like cancel(); the request argument is ignored, and channel failures are
	 * logged, not thrown.
	 */
	@Override
	public void cancel(ServerRequest request) throws CommunicationException {
		try {
			requestChannel.cancel();
		} catch (IOException e) {
			LOG.error("Failed to cancel request channel", e);
		}
		try {
			preauthRequestChannel.cancel();
		} catch (IOException e) {
			LOG.error("Failed to cancel preauth request channel", e);
		}
	}
}
