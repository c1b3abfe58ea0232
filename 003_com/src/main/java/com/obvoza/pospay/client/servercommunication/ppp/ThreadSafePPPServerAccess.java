/*
 * Turns terminal operations (payments, async payments, reversals, reconciliation, login, ping,
 * reports and pre-authorization lookups) into PPP XML requests built by XMLHelper, sends them to
 * the server and maps the parsed replies back into response objects. Every PPP exchange goes
 * through invoke, which registers this object with the cancel controller, writes the marshalled
 * request on the request channel, reads and unmarshals the reply and then closes that channel. A
 * second channel carries acknowledgements, text and gzip-compressed file uploads and the optional
 * background preconnect, and a third downloads terminal settings. All collaborators are injected
 * through setters and must be set before use. The terminal id attached to mapped results is read
 * from the data store on each call.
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
 * {@link ServerAccess} implementation that sends PPP XML requests to the server
 * over {@link PcsServerChannel}s, serializing access through synchronized methods.
 */
public class ThreadSafePPPServerAccess implements ServerAccess, Cancellable {

    private final static Logger LOG = LoggerFactory.getLogger(ThreadSafePPPServerAccess.class);

    /**
     * Created lazily by the first prepare call while preconnect is enabled and reused after that,
     * so at most one preconnect thread exists per instance.
     */
    private Preconnector preconnector;

    private SocketAccess socketAccess;

    private Encrypter encrypter;

    private String schema;

    private XMLHelper xmlHelper;

    /**
     * Shared by acknowledge, the upload methods and the preconnect thread; each of them resets it
     * and points it at its own URL before use.
     */
    private PcsServerChannel serverChannel;

    /**
     * Carries every PPP request sent by invoke, and is the channel that cancel aborts.
     */
    private PcsServerChannel requestChannel;

    /**
     * Used only by getTerminalSettings.
     */
    private PcsServerChannel configChannel;

    /**
     * When false, prepare does nothing and no preconnect thread is ever started.
     */
    private boolean enablePreconnect;

    /**
     * invoke registers this object here for the length of each exchange and always deregisters it
     * afterwards.
     */
    private CancelController cancelController;

    /**
     * Base against which the relative addresses given to acknowledge and the upload methods are
     * resolved with the URL(URL, String) constructor; an absolute address replaces it entirely.
     */
    private URL baseURL;

    /**
     * Queried on every getTerminalId call rather than cached, so a changed merchant record is
     * picked up on the next request.
     */
    private DataStore dataStore;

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

    public void setConfigChannel(PcsServerChannel configChannel) {
        this.configChannel = configChannel;
    }

    public void setEnablePreconnect(boolean enablePreconnect) {
        this.enablePreconnect = enablePreconnect;
    }

    public void setCancelController(CancelController cancelController) {
        this.cancelController = cancelController;
    }

    public void setBaseURL(URL baseURL) {
        this.baseURL = baseURL;
    }

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * The Preconnector constructor already starts the thread, so connect only has to wake it for
     * one background connection attempt.
     */
    public synchronized void prepare() {
        if (enablePreconnect) {
            if (preconnector == null) {
                preconnector = new Preconnector();
            }
            preconnector.connect();
        }
    }

    public synchronized ServerResponse executeFinancial(ServerRequest request, int multiMerchantId)
        throws TransactionException, CommunicationException {
        // The timeout comes from the request; the reply is mapped using the terminal id read from
        // the data store, not the id sent in the request.
        PPP pppResponse = invoke(xmlHelper.getXMLRequest(request, multiMerchantId), request.getTimeout());
        return xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
    }

    public synchronized ServerResponse startAsyncPayment(ServerRequest request, int multiMerchantId) 
            throws TransactionException, CommunicationException { 
        PPP pppResponse = invoke(xmlHelper.getAsynchStartPaymentXMLRequest(request, multiMerchantId),
                request.getTimeout());

        return xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
    }
    
    /**
     * Not synchronized itself, but invoke is, so the channel exchange is still serialized with the
     * other calls; only the request building runs outside the lock.
     */
    public ServerResponse getAsyncPaymentStatus(ServerRequest request, int multiMerchantId, String asyncPaymentId) 
            throws TransactionException, CommunicationException {
        PPP pppResponse = invoke(xmlHelper.getAsyncPaymentStatusXMLRequest(request, multiMerchantId, asyncPaymentId),
                request.getTimeout());

        return xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
    }
    
    public ServerResponse cancelAsyncPayment(ServerRequest request, int multiMerchantId, String asyncPaymentId) 
            throws TransactionException, CommunicationException {
        PPP pppResponse = invoke(xmlHelper.getAsyncCancelPaymentXMLRequest(request, multiMerchantId, asyncPaymentId),
                request.getTimeout());

        return xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
    }

    public synchronized AdditionalDataResponse sendAdditionalData(ServerRequest request, int multiMerchantId)
        throws TransactionException, CommunicationException {
        PPP pppResponse = invoke(xmlHelper.getAddtionalDataXMLRequest(request, multiMerchantId), request.getTimeout());
        LOG.debug("pppResponse received");
        // The cast holds only if XMLHelper maps this kind of reply to an AdditionalDataResponse;
        // any other result type raises ClassCastException here.
        return (AdditionalDataResponse)xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
    }

    public ServerResponse reverse(ReversalInvocation request, int multiMerchantId)
        throws TransactionException, CommunicationException {
        PPP pppRequest = xmlHelper.getReversalXMLRequest(request, multiMerchantId);
        PPP pppResponse = invoke(pppRequest, request.getTimeout());
        ServerResponse response = xmlHelper.getResult(multiMerchantId, getTerminalId(), pppResponse.getPPPrs());
        // Any pending request carried in the reply is attached, so the caller can act on it after
        // the reversal.
        response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
        return response;
    }

    /**
     * A pre-authorization is deleted by reversing it.
     */
    public ServerResponse deleteAuthorization(ReversalInvocation request, int multiMerchantId) throws TransactionException, CommunicationException {
        return reverse(request, multiMerchantId);
    }

    public ReconciliationResponse reconcile(ReconciliationRequest request, int multiMerchantId) throws CommunicationException {
        // Only the timeout is taken from the request object; the XML request is built from the
        // multi-merchant id alone.
        PPP pppResponse = invoke(xmlHelper.getReconXMLRequest(multiMerchantId), request.getTimeout());
        ReconciliationResponse response = new ReconciliationResponse(
                  pppResponse.getPPPrs().getStatusCode()
                , pppResponse.getPPPrs().getStatusText()
                , xmlHelper.getReconciliationText(pppResponse.getPPPrs()));
        response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
        return response;
    }

    public ServerResponse clean(CleanRequest request, int multiMerchantId) throws CommunicationException {
        PPP pppResponse = invoke(xmlHelper.getCleanXMLRequest(request, multiMerchantId), request.getTimeout());
        ServerResponse response = new ServerResponse(
                  pppResponse.getPPPrs().getStatusCode()
                , pppResponse.getPPPrs().getStatusText());
        response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
        return response;
    }


    public ServerResponse login(LoginRequest request, int multiMerchantId)
        throws TransactionException, CommunicationException {
        // The reply is not mapped by XMLHelper.getResult; only its status code, status text and
        // pending request are kept.
        PPP loginReq = xmlHelper.getLoginXmlRequest(request, multiMerchantId);
        PPP pppResponse = invoke(loginReq, request.getTimeout());
        ServerResponse response = new ServerResponse(pppResponse.getPPPrs().getStatusCode(), pppResponse.getPPPrs()
            .getStatusText());
        response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
        return response;
    }

    public ServerResponse ping(PingRequest pingRequest, int multiMerchantId) throws TransactionException {
        PPP request = xmlHelper.getPingXmlRequest(pingRequest.getPingType(), pingRequest.getAcquirerId(),
            multiMerchantId, getTerminalId());
        PPP pppResponse = null;
        try {
            pppResponse = invoke(request, pingRequest.getTimeout());
        } catch (CommunicationException e) {
            // A communication failure during ping is reported to callers as a
            // TransactionRejectedException with code 3028 rather than as a CommunicationException.
            throw new TransactionRejectedException(3028, e);
        }
        ServerResponse response = new ServerResponse(pppResponse.getPPPrs().getStatusCode(), pppResponse.getPPPrs()
            .getStatusText());
        response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
        return response;
    }

    public GetPreAuthResponse getPreAuthorization(PreAuthRequest request, int multiMerchantId) 
            throws CommunicationException {
        LOG.debug("ThreadSafePPPServerAccess.getPreAuthorization");
        PPP pppRequest = xmlHelper.getPreAuthRequest(request);
        // The timeout travels in the request's extra field as a decimal string; a missing or
        // non-numeric value makes parseInt throw NumberFormatException before anything is sent.
        PPP pppResponse = invoke(pppRequest, Integer.parseInt(request.getExtra()));
        FinAdmRs finAdmRs = pppResponse.getPPPrs().getPPPrsChoice().getFinAdmRs();

        Auth rs = null;
        // Returns null, not a response with a status, when the reply has no FinAdmRs or no AuthRs,
        // so callers must check for null.
        if (finAdmRs == null) {
            LOG.info("No response retreived");
            return null;
        } else if (finAdmRs.getAuthRs() == null) {
            LOG.info("No response retreived");
            return null;
        } else {
            // Only the first Auth entry is used; any further entries in the reply are ignored.
            rs = finAdmRs.getAuthRs().getAuth(0);
        }

        // Numeric reply fields are converted with String.valueOf, so a reference number 1234
        // becomes "1234"; the status code and text come from the PPP reply envelope.
        GetPreAuthResponse response = new GetPreAuthResponse(String.valueOf(rs.getRefNum()),
            String.valueOf(rs.getDate()), String.valueOf(rs.getTipAmount()), String.valueOf(rs.getTotalAmount()),
            rs.getPan(), rs.getHost(), String.valueOf(rs.getMerchant()), String.valueOf(rs.getTerminal()),
            rs.getCurrency(), rs.getAuthCode(), rs.getOffline(), rs.getState(), pppResponse.getPPPrs().getStatusCode(),
            pppResponse.getPPPrs().getStatusText());
        response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
        LOG.debug("Returns response");
        return response;
    }

    public ReportResponse getReport(ReportRequest request, int multiMerchantId) throws CommunicationException {
        PPP pppRequest = xmlHelper.getReportXMLRequest(request, multiMerchantId);
        PPP pppResponse = invoke(pppRequest, request.getTimeout());
        FinAdmRs finAdmRs = pppResponse.getPPPrs().getPPPrsChoice().getFinAdmRs();

        String reportText = null;

        // Unlike getPreAuthorization, a missing FinAdmRs or ReportRs still yields a response
        // carrying the status, with a null report text.
        if (finAdmRs == null) {
            LOG.debug("No response");
        } else if (finAdmRs.getReportRs() == null) {
            LOG.debug("No report response");
        } else {
            reportText = finAdmRs.getReportRs().getReportText();
        }

        ReportResponse response = new ReportResponse(pppResponse.getPPPrs().getStatusCode(), pppResponse.getPPPrs()
            .getStatusText(), reportText);
        response.setPendingRequest(xmlHelper.getPendingRequest(pppResponse.getPPPrs()));
        return response;
    }

    public synchronized TerminalSettings getTerminalSettings(int merchantId, int terminalId)
        throws ServerAccessException {
        LOG.info("Downloading terminal settings for " + merchantId + "-" + terminalId + "...");

        // The channel is reset first so no URL, properties or stream state from an earlier
        // download carry over.
        configChannel.reset();
        Terminal terminal = null;
        try {
            // Opening the output stream without writing anything sends an empty request body;
            // commit then sends the merchant and terminal ids.
            configChannel.getOutputStream();
            configChannel.commit(merchantId, terminalId);
            // The reply body is unmarshalled directly into the Terminal class, so any failure to
            // read or parse it is reported as ServerAccessException code 1.
            terminal = (Terminal)CastorUtils.unmarshal(Terminal.class, configChannel.getInputStream());
        } catch (IOException e) {
            throw new ServerAccessException(1,
                "Failed to download terminal settings for " + merchantId + "-" + terminalId, e);
        } catch (CastorException e) {
            throw new ServerAccessException(1,
                "Failed to download terminal settings for " + merchantId + "-" + terminalId, e);
        }

        return new PPPTerminalSettings(terminal, merchantId, terminalId);
    }

    public void acknowledge(PendingRequest request, int multiMerchantId) throws ServerAccessException {
        serverChannel.reset();
        try {
            // The target URL comes from the pending request's address; the body is a fixed text,
            // and the server's reply is never read.
            serverChannel.setUrl(new URL(baseURL, request.getAddress()));

            OutputStream out = serverChannel.getOutputStream();
            out.write("Acking pending request".getBytes());

            serverChannel.commit(multiMerchantId, getTerminalId());
        } catch (IOException ioException) {
            throw new ServerAccessException(1, "Failed to send ACK to server", ioException);
        }
    }

    public void uploadText(String text, String type, String address, int merchantId, int terminalId)
        throws ServerAccessException {
        try {
            // The channel is reset before the URL and FileType property are set, so nothing from a
            // previous upload leaks into this one.
            serverChannel.reset();
            serverChannel.setUrl(new URL(baseURL, address));
            serverChannel.setProperty("FileType", type);
            // The writer uses the platform default charset to encode the text.
            OutputStreamWriter out = new OutputStreamWriter(serverChannel.getOutputStream());
            out.write(text);
            out.flush();
            serverChannel.commit(merchantId, terminalId);
            InputStreamReader in = new InputStreamReader(serverChannel.getInputStream());
            // The reply is read to its end and discarded, so the upload counts as successful only
            // once the whole reply has arrived without an IOException.
            while (in.read() != -1) {
                ;
            }
        } catch (IOException ioException) {
            throw new ServerAccessException(1, "Failed to send version to server", ioException);
        }
    }

    public void uploadFile(File file, String fileType, String address, int merchantId, int terminalId)
        throws ServerAccessException {
        serverChannel.reset();

        BufferedInputStream fileInputStream = null;
        OutputStream serverOutputStream = null;
        InputStream serverInputStream = null;
        try {
            try {
                serverChannel.setUrl(new URL(baseURL, address));
                serverChannel.setProperty("FileType", fileType);
                serverChannel.setProperty("FileName", file.getName());

                // The file is sent gzip-compressed; the server receives the file name and type as
                // channel properties rather than in the body.
                serverOutputStream = new GZIPOutputStream(serverChannel.getOutputStream());
                fileInputStream = new BufferedInputStream(new FileInputStream(file), 2048);
            } catch (IOException ioException) {
                throw new ServerAccessException(1, "Failed to upload file \"" + file.getName()
                    + "\"", ioException);
            }

            try {
                int c;
                // Copies one byte at a time; the 2048-byte buffer on the file stream keeps this
                // from hitting the disk for every byte.
                while ((c = fileInputStream.read()) != -1) {
                    serverOutputStream.write(c);
                }

                // Closing the gzip stream before commit writes its trailer; committing first would
                // send an incomplete compressed body.
                serverOutputStream.close();

                serverChannel.commit(merchantId, terminalId);
                serverInputStream = serverChannel.getInputStream();
                // Drains and discards the server's reply so the exchange completes before the
                // streams are closed.
                while (serverInputStream.read() != -1) {
                    ;
                }
            } catch (IOException ioException) {
                throw new ServerAccessException(2, "Failed to upload file \"" + file.getName() + "\"",
                    ioException);
            }
        } finally {
            // Runs on success and on both failure paths; streams that were never opened are still
            // null and are skipped by closeStreams.
            closeStreams(new Object[] { fileInputStream, serverOutputStream, serverInputStream });
        }
    }

    public boolean isOnline() {
        return socketAccess.isOnline();
    }

    /**
     * A daemon thread, so it never keeps the JVM alive, and it starts itself from its constructor.
     */
    private class Preconnector extends Thread {

        public Preconnector() {
            super(Preconnector.class.toString());
            setDaemon(true);
            start();
        }

        public void connect() {
            synchronized (this) {
                notify();
            }
        }

        public void run() {
            while (true) {
                synchronized (this) {
                    while (true) {
                        try {
                            // An interrupt is swallowed and the thread simply waits again; only a
                            // notify from connect, or a spurious wakeup, lets it go on to connect.
                            wait();
                        } catch (InterruptedException ie) {
                            continue;
                        }
                        break;
                    }
                }

                try {
                    // Performs an empty exchange with merchant and terminal id 0 on the server
                    // channel; any failure is logged as a warning and the thread goes back to
                    // waiting.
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
     * Registration happens before sending, so a cancel issued during either the send or the reply
     * read reaches the request channel; the finally deregisters even when the exchange fails.
     */
    private synchronized PPP invoke(PPP request, int timeout) throws CommunicationException {
        LOG.debug("Invoking PPP xml request");
        try {
            cancelController.register(this);
            sendXMLRequest(request, timeout);
            return getXMLResponse();
        } finally {
            cancelController.deregister(this);
        }
    }

    /**
     * Deliberately not synchronized: a cancel must be able to run while invoke holds the instance
     * lock, which it would otherwise wait on until the request had finished.
     */
    public void cancel() {
        try {
            requestChannel.cancel();
        } catch (IOException e) {
            LOG.error("Failed to cancel", e);
        }
    }

    /**
     * Each stream is closed in its own try, so one failing close does not stop the others; null
     * entries and objects that are not streams are ignored.
     */
    private void closeStreams(Object[] streams) {
        LOG.debug("closeStreams() ");
        for (int i = 0; i < streams.length; i++) {
            try {
                if (streams[i] instanceof java.io.InputStream) {
                    ((InputStream)streams[i]).close();
                } else if (streams[i] instanceof java.io.OutputStream) {
                    ((OutputStream)streams[i]).close();
                }
            } catch (IOException ioe) {
                LOG.warn("Failed to close stream", ioe);
            }
        }
    }

    private synchronized void sendXMLRequest(PPP request, int timeout) throws CommunicationException {
        try {
            // Reset on every send, so each invoke starts from a clean channel; getXMLResponse
            // closes it again afterwards.
            requestChannel.reset();
            byte[] requestData = PPPUtils.getPPPAsBytes(request, schema);
            // The request is logged only in the form returned by the encrypter, never as plain
            // XML; the String conversion uses the default charset.
            LOG.info("Sending XML request: " + System.getProperty("line.separator") + encrypt(new String(requestData)));
            OutputStream out = requestChannel.getOutputStream();
            out.write(requestData);
            try {
                // The merchant and terminal ids sent to the channel are taken from the request's
                // PPPid, not from the data store; a failure here keeps the underlying message.
                requestChannel.preCommit(request.getPPPrq().getPPPid().getPPPmerchantID(), request.getPPPrq().getPPPid().getPPPterminalID(), timeout);
            } catch (IOException e) {
                throw new CommunicationException(false, e.getMessage(), e);
            }

            requestChannel.postCommit();
        } catch (UnknownHostException e) {
            throw new CommunicationException(false, "Failed to send XML request", e);
        } catch (InterruptedIOException e) {
            throw new CommunicationException(true, "Failed to send XML request", e);
        } catch (SocketException e) {
            throw new CommunicationException(true, "Failed to send XML request", e);
        } catch (IOException e) {
            throw new CommunicationException(false, "Failed to send XML request", e);
        } catch (CastorException e) {
            throw new CommunicationException(false, "Failed to marshal request", e);
        }
    }

    private synchronized PPP getXMLResponse() throws CommunicationException {
        
        try {                        

            // Reads the reply from the same request channel that the preceding sendXMLRequest
            // committed; it is only valid directly after that call.
            BufferedReader br = new BufferedReader(new InputStreamReader(requestChannel.getInputStream()));
         
            PPP ppp = (PPP)CastorUtils.unmarshal(PPP.class, br);
            
            // The parsed reply is marshalled again only so it can be logged in encrypted form.
            LOG.debug("Received response: " + encrypt(new String(PPPUtils.getPPPAsBytes(ppp, schema))));
          
            return ppp;
        } catch (CastorException e) {
            throw new CommunicationException(true, "Failed to unmarshal response", e);
        } catch (IOException e) {
            throw new CommunicationException(true, "Failed to get response", e);
        } finally {
            // The request channel is closed whether parsing succeeds or fails, so every exchange
            // ends with the channel released.
            try {
                if (requestChannel != null) {
                    requestChannel.close();
                }
            } catch (IOException ioe) {
                LOG.warn("Failed to close socket", ioe);
            }
        }
    }

    /**
     * Used only for logging: a CryptoException is turned into a message string so that a logging
     * call never throws.
     */
    private String encrypt(String s) {
        try {
            return encrypter.encrypt(s, true);
        } catch (CryptoException e) {
            return "Error in encryption module: " + e.toString();
        }
    }

    /**
     * Intentionally empty; this implementation holds nothing that needs releasing at the end of a
     * transaction.
     */
    public void finish() {
    }

    /**
     * Falls back to 0 when the merchant cannot be read, so results are still mapped instead of
     * failing.
     */
    private int getTerminalId() {
        try {
            Merchant merchant = dataStore.getMerchant();
            return merchant.getTerminalId();
        } catch (DataAccessException e) {
            LOG.warn("Error getting merchant from database", e);
            return 0;
        }
    }

    /**
     * The request argument is ignored; like cancel(), this aborts whatever exchange is currently
     * running on the request channel and only logs an IOException.
     */
    public void cancel(ServerRequest request) throws CommunicationException {
        try {
            requestChannel.cancel();
        } catch (IOException e) {
            LOG.error("Failed to cancel", e);
        }
    }

}
