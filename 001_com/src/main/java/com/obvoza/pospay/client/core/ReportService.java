/*
 * Fetches a report from the server and hands its text to the ResponseProvider. start prepares
 * ServerAccess, checks the request is a ReportRequest, then processServerRequest fires
 * WAIT_RESPONSE, converts the request into the data-model ReportRequest carrying the read timeout,
 * and asks ServerAccess by report type. A missing response or a non-zero status becomes a
 * TransactionRejectedException. stop calls finish on ServerAccess, so start is paired with stop.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.ReportRequest;
import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.ReportResponse;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.exceptions.InternalException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ReportService implements PospayService {

    @Autowired
    protected DataStore dataStore;

    @Value("response")
    private Properties responseProperties;

    @Autowired
    protected CancelController cancelController;

    @Autowired
    private ResponseProvider responseHandler;

    /**
     * Read from the "readtimeout" property and placed in every server report request built by
     * executeRequest.
     */
    @Value("${readtimeout}")
    private int readTimeout;

    @Autowired
    private EventDispatcher eventDispatcher;

    @Autowired
    protected ServerAccess serverAccess;
    
    private static final Logger LOG = LoggerFactory.getLogger(ReportService.class);

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void setResponseProperties(Properties responseProperties) {
        this.responseProperties = responseProperties;
    }

    public void setCancelController(CancelController cancelController) {
        this.cancelController = cancelController;
    }

    public void setEventDispatcher(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    public void setResponseProvider(ResponseProvider responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setServerAccess(ServerAccess serverAccess) {
        this.serverAccess = serverAccess;
    }
    
    @Override
    public void reset() {
    
    }

    @Override
    public Object start(PosPayRequest request) throws TransactionException {
        // prepare runs before the type check, so even a rejected request type leaves ServerAccess
        // prepared until stop calls finish.
        serverAccess.prepare();
        if(!(request instanceof ReportRequest )){
            throw new TransactionRejectedException(3021,"Request must be of type " + ReportRequest.class.getName());
        }
        processServerRequest(request);        
        return null;
    }
    
    @Override
    public void stop() {
        serverAccess.finish();
    
    }
    
    
    // remote server requests and responses

    private void processServerRequest(PosPayRequest request) throws TransactionException {

        ReportResponse result = null;
        try {
            
            // The event is fired before the blocking server call, so listeners see the wait begin.
            eventDispatcher.fireEvent(Events.WAIT_RESPONSE);
            result = executeRequest(request, readTimeout);
            
        } catch (CommunicationException e) {
            // A communication failure is reported as a cancel only when the cancel controller says
            // cancelled; otherwise it becomes rejection 3021, as does any InternalException,
            // including an unknown report type.
            if (cancelController.isCancelled()) {
                throw new CancelledRequestException();
            }
            throw new TransactionRejectedException(3021, e);
        } catch (InternalException e) {
            throw new TransactionRejectedException(3021, e);
        }

        if (result == null) {
            throw new TransactionRejectedException("No response");
        }

        // Only status 0 passes; for example status 5 with text "Bad" throws rejection 1512 with
        // message "Status from server is 5: Bad".
        int statusCode = ((ServerResponse) result).getStatusCode();
        switch (statusCode) {
        case 0:
            break;
        default:
            throw new TransactionRejectedException(1512, "Status from server is " + statusCode + ": "
                    + ((ServerResponse) result).getStatusText());
        }

        // The report text is handed on together with the code 1901.
        responseHandler.provideResponse(result.getReportText(), 1901);

    }


    /**
     * Protected and reachable without start, so it repeats the type check, throwing
     * InternalException instead of a rejection.
     */
    protected ReportResponse executeRequest(PosPayRequest request, int timeout) throws CommunicationException, InternalException {

        if (!(request instanceof ReportRequest)) {
            throw new InternalException("Request must be of type " + ReportRequest.class.getName());
        }

        ReportRequest reportRequest = (ReportRequest) request;
        
        // The fully qualified name separates the data-model ReportRequest from the imported
        // request type of the same simple name.
        com.obvoza.pospay.client.data.model.ReportRequest serverRequest = new com.obvoza.pospay.client.data.model.ReportRequest(
                reportRequest.getShiftNum(), reportRequest.getFromDate(), reportRequest.getToDate(), reportRequest.getReportType(), reportRequest.getAcquirerId(),
                timeout);

        return requestReport(serverRequest, request.getMerchantId());
    }

    private ReportResponse requestReport(com.obvoza.pospay.client.data.model.ReportRequest serverRequest, int merchantId) throws InternalException,
            CommunicationException {

        // Types 1, 2, 4 and 5 all go to the server through the same getReport call; type 3 logs a
        // warning and returns a locally built ReportResponse without contacting the server; any
        // other type throws InternalException.
        int reportType = serverRequest.getReportType();
        switch (reportType) {
        case 1:
            return serverAccess.getReport(serverRequest, merchantId);
        case 2:
            return serverAccess.getReport(serverRequest, merchantId);
        case 3:
            LOG.warn("Unknown report request");
            return new ReportResponse(0, "", "");
        case 4:
            return serverAccess.getReport(serverRequest, merchantId);
        case 5:
            return serverAccess.getReport(serverRequest, merchantId);
        default:
            throw new InternalException("Unknown report type is requested");

        }

    }

}
