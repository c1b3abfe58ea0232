/*
 * Routes each POSpay server call to one of two ServerAccess back ends and stores any pending
 * request that comes back. When split mode is on, a call that carries an acquirer id goes to the
 * second back end if that id is listed in server2Hosts, and to the default otherwise; with split
 * off, every call uses the default. Login, ping, reconciliation, pre-authorization lookup,
 * acknowledgements, uploads, online status and prepare/finish always use the default back end.
 * Most responses then pass through handleResponse, which saves their pending request to the data
 * store.
 */
package com.obvoza.pospay.client.servercommunication;

import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.AdditionalDataResponse;
import com.obvoza.pospay.client.data.model.CleanRequest;
import com.obvoza.pospay.client.data.model.GetPreAuthResponse;
import com.obvoza.pospay.client.data.model.LoginRequest;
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

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Registered as the "serverAccess" bean, this class implements ServerAccess itself and wraps the
 * two qualified ServerAccess beans, so callers see a single interface.
 */
@Component("serverAccess")
public class ServerHandler implements ServerAccess {

  private static final Logger LOG = LoggerFactory.getLogger(ServerHandler.class);

  /**
   * Default back end; it handles every call that routing does not send elsewhere.
   */
  @Autowired
  @Qualifier("defaultServerAccess")
  private ServerAccess serverAccess;

  /**
   * Second back end, reached only when enableSplit is true.
   */
  @Autowired
  @Qualifier("server2Access")
  private ServerAccess server2Access;

  /**
   * Acquirer ids served by server2Access, read from the server2Hosts property and matched exactly
   * against a request's acquirer id.
   */
  @Value("${server2Hosts}")
  private int[] server2Hosts;

  @Autowired
  private DataStore dataStore;

  /**
   * Master switch for routing; when false, getServerAccess, getReport and getTerminalSettings all
   * ignore server2Hosts and server2Access.
   */
  @Value("${enableSplit}")
  private boolean enableSplit;

  // -- Public Interface

  public void setServerAccess(ServerAccess serverAccess) {
    this.serverAccess = serverAccess;
  }

  public void setServer2Access(ServerAccess server2Access) {
    this.server2Access = server2Access;
  }

  public void setServer2Hosts(int[] server2Hosts) {
    this.server2Hosts = server2Hosts;
  }

  public void setDataStore(DataStore dataStore) {
    this.dataStore = dataStore;
  }

  public void setEnableSplit(boolean enableSplit) {
    this.enableSplit = enableSplit;
  }

  @Override
  public void prepare() {
    // Only the default back end is prepared and finished here; server2Access receives neither call
    // from this class.
    serverAccess.prepare();
  }

  @Override
  public void finish() {
    serverAccess.finish();
  }

  @Override
  public ServerResponse executeFinancial(ServerRequest request, int multiMerchantId)
      throws TransactionException, CommunicationException {
    // Routing uses request.getAcqId(). The pending request is saved before the response is
    // returned, and a storage failure is only logged, so it never fails the payment.
    ServerResponse response = getServerAccess(request).executeFinancial(request, multiMerchantId);
    handleResponse(response);
    return response;
  }

  @Override
  public ServerResponse startAsyncPayment(ServerRequest request, int multiMerchantId)
      throws TransactionException, CommunicationException {
    ServerResponse response = getServerAccess(request).startAsyncPayment(request, multiMerchantId);
    handleResponse(response);
    return response;
  }


  @Override
  public ServerResponse getAsyncPaymentStatus(ServerRequest request, int multiMerchantId,
      String asyncPaymentId) throws TransactionException, CommunicationException {
    ServerResponse response = getServerAccess(request).getAsyncPaymentStatus(request, multiMerchantId,
        asyncPaymentId);
    handleResponse(response);
    return response;
  }

  @Override
  public ServerResponse cancelAsyncPayment(ServerRequest request, int multiMerchantId,
      String asyncPaymentId) throws TransactionException, CommunicationException {
    ServerResponse response = getServerAccess(request).cancelAsyncPayment(request, multiMerchantId,
        asyncPaymentId);
    handleResponse(response);
    return response;
  }

  @Override
  public AdditionalDataResponse sendAdditionalData(ServerRequest request, int multiMerchantId)
      throws TransactionException, CommunicationException {
    AdditionalDataResponse response =
        getServerAccess(request).sendAdditionalData(request, multiMerchantId);
    handleResponse(response);
    return response;
  }

  @Override
  public ServerResponse reverse(ReversalInvocation request, int multiMerchantId)
      throws TransactionException, CommunicationException {
    ServerResponse response = getServerAccess(request).reverse(request, multiMerchantId);
    handleResponse(response);
    return response;
  }

  @Override
  public ServerResponse deleteAuthorization(ReversalInvocation request, int multiMerchantId)
      throws TransactionException, CommunicationException {
    ServerResponse response = getServerAccess(request).deleteAuthorization(request, multiMerchantId);
    handleResponse(response);
    return response;
  }

  @Override
  public ReconciliationResponse reconcile(ReconciliationRequest request, int multiMerchantId)
      throws CommunicationException {
    // Reconciliation always uses the default back end, whatever the acquirer or split setting.
    ReconciliationResponse response = serverAccess.reconcile(request, multiMerchantId);
    handleResponse(response);
    return response;
  }

  @Override
  public ServerResponse clean(CleanRequest request, int multiMerchantId)
      throws CommunicationException {
    ServerResponse response = getServerAccess(request).clean(request, multiMerchantId);
    handleResponse(response);
    return response;
  }

  @Override
  public ServerResponse login(LoginRequest request, int multiMerchantId)
      throws TransactionException, CommunicationException {
    ServerResponse response = serverAccess.login(request, multiMerchantId);
    handleResponse(response);
    return response;
  }

  @Override
  public ServerResponse ping(PingRequest request, int multiMerchantId)
      throws TransactionException {
    ServerResponse response = serverAccess.ping(request, multiMerchantId);
    handleResponse(response);
    return response;
  }

  @Override
  public ReportResponse getReport(ReportRequest request, int multiMerchantId)
      throws CommunicationException {
    ReportResponse response = null;

    // With a positive acquirer id, the report comes from that acquirer's back end alone; a zero or
    // negative id asks for a merged report.
    if (request.getAcquirerId() > 0) { // An acquirer is specified in the request.
      response = getServerAccess(request).getReport(request, multiMerchantId);
    } else {
      response = serverAccess.getReport(request, multiMerchantId);
      StringBuilder sb = new StringBuilder();

      if (response.getReportText() != null) {
        sb.append(response.getReportText());

        // Append the second server's report, without its first line
        if (response.getReportText().charAt(0) != '2' && enableSplit) {
          ReportResponse server2Response = server2Access.getReport(request, multiMerchantId);

          String report2 = server2Response.getReportText();
          if (report2.indexOf("\n") != -1) {
            report2 = report2.substring(report2.indexOf("\n"));
          } else {
            report2 = "";
          }
          sb.append(report2);
          // The second server's pending request is stored here; the merged response is handled
          // again at the end of the method.
          handleResponse(server2Response);
        } else {
          LOG.debug(
              "Split functionality is turned off. Get report using serverAccess1" + serverAccess);
        }
        // The merged text replaces the report text of the default response, so the caller receives
        // one response object.
        response.setReportText(sb.toString());
      } else {
        LOG.debug("Report response is empty");
      }
    }
    handleResponse(response);
    return response;
  }

  @Override
  public GetPreAuthResponse getPreAuthorization(PreAuthRequest request, int multiMerchantId)
      throws CommunicationException {
    LOG.debug("ServerHandler.getPreAuthorization");
    GetPreAuthResponse response = null;
    response = serverAccess.getPreAuthorization(request, multiMerchantId);
    // A null pre-authorization response is returned as null without touching the data store.
    if (response != null) {
      handleResponse(response);
    }
    return response;
  }


  @Override
  public TerminalSettings getTerminalSettings(int merchantId, int terminalId)
      throws ServerAccessException {
    ServerAccess sa = null;
    // Terminal settings are not chosen by acquirer: with split on, a non-empty server2Hosts sends
    // the whole request to server2Access, and otherwise the default back end is used.
    if (!enableSplit) {
      LOG.debug("Split functionality is turned off. Using serverAccess1" + serverAccess);
      sa = serverAccess;
      return sa.getTerminalSettings(merchantId, terminalId);
    } else if (server2Hosts != null && server2Hosts.length > 0) {
      sa = server2Access;
    } else {
      sa = serverAccess;
    }
    return sa.getTerminalSettings(merchantId, terminalId);
  }


  @Override
  public void acknowledge(PendingRequest request, int multiMerchantId)
      throws ServerAccessException {
    // Acknowledgements and uploads return nothing, so handleResponse is not involved.
    serverAccess.acknowledge(request, multiMerchantId);
  }

  @Override
  public void uploadFile(File file, String fileType, String address, int merchantId, int terminalId)
      throws ServerAccessException {
    serverAccess.uploadFile(file, fileType, address, merchantId, terminalId);
  }

  @Override
  public void uploadText(String text, String type, String address, int merchantId, int terminalId)
      throws ServerAccessException {
    serverAccess.uploadText(text, type, address, merchantId, terminalId);
  }

  @Override
  public boolean isOnline() {
    // The online state reflects only the default back end.
    return serverAccess.isOnline();
  }

  // -- Private Methods


  /**
   * Stores the pending request in the store, if present.
   *
   * @param response Object of ServerResponse
   */
  private void handleResponse(ServerResponse response) {
    // Storage errors are caught and logged, so a response is still returned to the caller even
    // when its pending request could not be saved. Every response type used in this class is
    // passed here as a ServerResponse.
    try {
      if (response.getPendingRequest() != null) {
        LOG.info("Pending request added");
        dataStore.save(response.getPendingRequest());
      }
    } catch (DataAccessException e) {
      LOG.error("Failed to access data store", e);
    }
  }

  private ServerAccess getServerAccess(ServerRequest request) {
    return getServerAccess(request.getAcqId());
  }

  private ServerAccess getServerAccess(ReportRequest request) {
    return getServerAccess(request.getAcquirerId());
  }

  /**
   * With split on, this is a linear scan of server2Hosts in which the first match wins and
   * duplicates do no harm. Example: with server2Hosts {3, 7}, host 7 goes to server2Access and
   * host 5 to serverAccess.
   */
  private ServerAccess getServerAccess(int hostId) {
    LOG.debug("Finding server access for host " + hostId);

    if (!enableSplit) {
      LOG.debug("Split functionality is turned off. Using serverAccess: " + serverAccess);
      return serverAccess;
    }
    for (int i : server2Hosts) {
      if (i == hostId) {
        LOG.debug("Using server2Access: " + server2Access);
        return server2Access;
      }
    }
    LOG.debug("Using serverAccess: " + serverAccess);
    return serverAccess;
  }

  /**
   * Sends a cancel request message to the server responsible for the request's acquirer.
   * 
   * @param request Object of cancel request
   */
  @Override
  public void cancel(ServerRequest request) throws CommunicationException {
    // Cancel is routed by the request's acquirer, like the financial calls, but no response is
    // returned or handled.
    getServerAccess(request).cancel(request);
  }

}
