package com.obvoza.pospay.client.servercommunication;

import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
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

/**
 * Defines the interface to the POSpay server.
 *
 */
public interface ServerAccess {

  /**
   * Called before a sequence of server requests. ServerHandler forwards it only to the default
   * server access, never to the second server, so any setup an implementation does here applies to
   * the default server alone.
   */
  public void prepare();

  /**
   * Counterpart of prepare, called after the request sequence. ServerHandler likewise forwards it
   * only to the default server access, so the second server receives no finish call.
   */
  public void finish();

  /**
   * Executes a financial request message on the server.
   *
   * @param request Object of ServerRequest
   * @param multiMerchantId Merchant id to be associated with the request
   * @return Object of ServerResponse
   * @throws TransactionException
   * @throws CommunicationException
   */
  public ServerResponse executeFinancial(ServerRequest request, int multiMerchantId)
      throws TransactionException, CommunicationException;

  /**
   * Starts asynchronous payment.
   *
   * @param request Request body of type ServerRequest
   * @param multiMerchantId Merchant id to be associated with the request
   * @return Object of ServerResponse
   * @throws TransactionException
   * @throws CommunicationException
   */
  public ServerResponse startAsyncPayment(ServerRequest request, int multiMerchantId)
      throws TransactionException, CommunicationException;

  /**
   * Gets status of asynchronous payment.
   *
   * @param request Request body of type ServerRequest
   * @param multiMerchantId Merchant id to be associated with the request
   * @param pollerId Id of the asynchronous payment
   * @return Object of ServerResponse
   * @throws TransactionException
   * @throws CommunicationException
   */
  public ServerResponse getAsyncPaymentStatus(ServerRequest request, int multiMerchantId,
      String pollerId) throws TransactionException, CommunicationException;

  /**
   * Cancels asynchronous payment.
   *
   * @param request - request body of type ServerRequest
   * @param multiMerchantId - merchant id to be associated with the request
   * @param pollerId - id of the asynchronous payment
   * @return ServerResponse.
   * @throws TransactionException
   * @throws CommunicationException
   */
  public ServerResponse cancelAsyncPayment(ServerRequest request, int multiMerchantId,
      String pollerId) throws TransactionException, CommunicationException;

  /**
   * Sends additional data.
   *
   * @param request Request body of type ServerRequest
   * @param multiMerchantId Merchant id to be associated with the request
   * @return Object of AdditionalDataResponse, which is the response to the additional data message.
   * @throws TransactionException
   * @throws CommunicationException
   */
  public AdditionalDataResponse sendAdditionalData(ServerRequest request, int multiMerchantId)
      throws TransactionException, CommunicationException;


  /**
   * Sends a reversal request message to the server.
   *
   * @param request Object of ReversalInvocation
   * @param multiMerchantId Merchant id to be associated with the request
   *
   * @return Object of ServerResponse
   * @throws TransactionException
   * @throws CommunicationException
   */
  public abstract ServerResponse reverse(ReversalInvocation request, int multiMerchantId)
      throws TransactionException, CommunicationException;

  /**
   * Sends a reversal of a pre-authorization to the server.
   *
   * @param request Object of ReversalInvocation
   * @param multiMerchantId Merchant id to be associated with the request
   * @return Object of ServerResponse
   * @throws TransactionException
   * @throws CommunicationException
   */
  public ServerResponse deleteAuthorization(ReversalInvocation request, int multiMerchantId)
      throws TransactionException, CommunicationException;

  /**
   * Requests a reconciliation from the server.
   *
   * @param request Object of ReconciliationRequest
   * @param multiMerchantId Merchant id to be associated with the request
   * @return Object of ReconciliationResponse
   * @throws CommunicationException
   */
  public ReconciliationResponse reconcile(ReconciliationRequest request, int multiMerchantId)
      throws CommunicationException;

  /**
   * Tells the server to clean up an offline transaction.
   *
   * @param request Object of CleanRequest
   * @param multiMerchantId Merchant id to be associated with the request
   * @return Object of ServerResponse
   * @throws CommunicationException
   */
  public ServerResponse clean(CleanRequest request, int multiMerchantId)
      throws CommunicationException;

  /**
   * Executes a login request by sending a request message to the server.
   *
   * @param request Object of LoginRequest
   * @param multiMerchantId Merchant id to be associated with the request
   * @return Object of ServerResponse
   * @throws TransactionException
   * @throws CommunicationException
   */
  public ServerResponse login(LoginRequest request, int multiMerchantId)
      throws TransactionException, CommunicationException;

  /**
   * Executes a ping request by sending a request message to the server.
   *
   * @param request Object of PingRequest
   * @param multiMerchant Merchant id to be associated with the request
   * @return Object of ServerResponse
   * @throws TransactionException
   */
  public ServerResponse ping(PingRequest request, int multiMerchant)
      throws TransactionException;

  /**
   * Requests a report from the server.
   *
   * @param request Object of ReportRequest
   * @param multiMerchantId Merchant id to be associated with the request
   * @return Object of ReportResponse
   * @throws CommunicationException
   */
  public ReportResponse getReport(ReportRequest request, int multiMerchantId)
      throws CommunicationException;

  /**
   * Requests a pre-authorization from the server.
   *
   * @param request Object of PreAuthRequest
   * @param multiMerchantId Merchant id to be associated with the request
   * @return Object of GetPreAuthResponse
   * @throws CommunicationException
   */
  public GetPreAuthResponse getPreAuthorization(PreAuthRequest request, int multiMerchantId)
      throws CommunicationException;

  /**
   * Gets the terminal settings like card-issuers, aid definitions etc.
   *
   * @param merchantId Merchant id to be associated with the request
   * @param terminalId Terminal id
   * @return Object of TerminalSettings
   * @throws ServerAccessException
   */
  public TerminalSettings getTerminalSettings(int merchantId, int terminalId)
      throws ServerAccessException;

  /**
   * Acknowledges a pending message with the server.
   *
   * @param request Object of PendingRequest.
   * @param multiMerchantId Merchant id to be associated with the request
   * @throws ServerAccessException
   */
  public void acknowledge(PendingRequest request, int multiMerchantId)
      throws ServerAccessException;

  /**
   * Uploads a file.
   *
   * @param file File
   * @param contentType Content type
   * @param type Type.
   * @param merchantId Merchant id
   * @param terminalId Terminal id
   * @throws ServerAccessException
   */
  public void uploadFile(File file, String contentType, String type, int merchantId, int terminalId)
      throws ServerAccessException;

  /**
   * Uploads file content provided in text format.
   *
   * @param fileContent Content of the file
   * @param contentType Content type
   * @param type Type.
   * @param merchantId Merchant id
   * @param terminalId Terminal id
   * @throws ServerAccessException
   */
  public void uploadText(String fileContent, String contentType, String type, int merchantId,
      int terminalId) throws ServerAccessException;

  /**
   * Returns an indication of whether previous connection attempts were successful.
   *
   * @return Value of onLine flag
   */
  public boolean isOnline();

  /**
   * Sends a cancel request message to the server.
   *
   * @param request Object of Cancel request
   * @throws CommunicationException
   */
  void cancel(ServerRequest request) throws CommunicationException;
}
