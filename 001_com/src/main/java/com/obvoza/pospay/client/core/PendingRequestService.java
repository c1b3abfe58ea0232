/*
 * Works through the pending requests held in the DataStore each time start is called. Each request
 * is fetched in array order, deleted from the store, then dispatched by its integer type to a
 * settings download, log upload, version report, merchant creation, background TMS job, key store
 * update or key update. Merchant and terminal IDs for these calls come from the PosPayRequest
 * given to start. Several branches confirm the request to the server through sendAck and
 * ServerAccess. Any Throwable ends the loop and is logged, so start never throws and always
 * returns null.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.PendingRequest;
import com.obvoza.pospay.client.remote.management.ClientFileUploader;
import com.obvoza.pospay.client.remote.management.LogFileUploader;
import com.obvoza.pospay.client.remote.management.MerchantMaker;
import com.obvoza.pospay.client.servercommunication.ServerAccess;
import com.obvoza.pospay.client.servercommunication.ssl.KeyStoreManager;
import com.obvoza.pospay.client.tms.TMSJobHandler;
import com.obvoza.pospay.client.util.KeyUpdater;
import com.obvoza.pospay.client.util.Version;

import java.net.URL;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PendingRequestService implements PospayService {
    
    private static final Logger LOG = LoggerFactory.getLogger(PendingRequestService.class);
    
    @Autowired
    private TerminalSettingsHandler terminalSettingsHandler;
    
    @Autowired
    private ClientFileUploader clientFileUploader;
    
    @Autowired
    private LogFileUploader logFileUploader;
    
    @Autowired
    protected DataStore dataStore;
    
    @Autowired
    private Version version;
    
    @Autowired
    private MerchantMaker merchantMaker;
    
    @Autowired
    private ServerAccess serverAccess;
    
    @Autowired
    private KeyStoreManager keyStoreManager;
    
    @Autowired
    private KeyUpdater keyUpdater;
    
    @Autowired
    private TMSJobHandler tmsJobHandler;
    
    

    public void setTerminalSettingsHandler(TerminalSettingsHandler tsh){
        terminalSettingsHandler = tsh;
    }
    
    public void setServerAccess(ServerAccess serverAccess) {
        this.serverAccess = serverAccess;
    }
    
    @Deprecated
    public void setBaseURL(URL baseURL) {
    }

    public void setClientFileUploader(ClientFileUploader clientFileUploader) {
        this.clientFileUploader = clientFileUploader;
    }

    public void setLogFileUploader(LogFileUploader logFileUploader) {
        this.logFileUploader = logFileUploader;
    }

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setMerchantMaker(MerchantMaker merchantMaker) {
        this.merchantMaker = merchantMaker;
    }
    
    public void setKeyStoreManager(KeyStoreManager keyStoreManager) {
        this.keyStoreManager = keyStoreManager;
    }
    
    public void setKeyUpdater(KeyUpdater keyUpdater) {
        this.keyUpdater = keyUpdater;
    }
    
    @Override
    public void reset() {
    }

    @Override
    public Object start(PosPayRequest request) throws TransactionException {
        try{
            // Requests are handled in the order the store returns them; an empty array skips the
            // loop and start returns null at once.
            PendingRequest[] pendingRequests = dataStore.getPendingRequests();
            for(int i = 0; i < pendingRequests.length; i++){
                LOG.info("Handling pending request of type: " + pendingRequests[i].getType());
                // The request is deleted before its handler runs, so a handler that throws does
                // not leave it queued; the throw reaches the outer catch and ends the loop, and
                // requests later in the array stay in the store for a later call.
                dataStore.delete(pendingRequests[i]);
                switch(pendingRequests[i].getType()){
                    case 0:
                    case 7:
                        // If downloadSettings throws, sendAck is never reached for types 0 and 7.
                        terminalSettingsHandler.downloadSettings();
                        // after the settings has been downloaded successfully, an
                        // ACK is sent to the server.                            
                        sendAck(pendingRequests[i], request.getMerchantId());
                        break;
                        
                    case 1:
                    	// The uploader is a shared injected bean, so it is reset and given this
                    	// request's parameters before every upload to the request's address.
                    	logFileUploader.reset();
                        logFileUploader.setParams(pendingRequests[i].getParameters());
                        logFileUploader.uploadFilesToServer(pendingRequests[i].getAddress(), true, false, request.getMerchantId(), request.getTerminalId());
                        break;
                    case 3:
                        sendVersionToServer(pendingRequests[i].getAddress(), request.getMerchantId(), request.getTerminalId());
                        break;
                    
                    case 4:
                        // The ack is sent only once createMerchant has returned without throwing.
                        merchantMaker.createMerchant(pendingRequests[i].getParameters());
                        sendAck(pendingRequests[i], request.getMerchantId());
                        break;
                    case 5:
                        LOG.info("Creating job request for ObvoZa TMS");
                        // A new single-thread executor is made per type 5 request; shutdown right
                        // after execute lets the queued job run but accepts no more tasks. start
                        // does not wait for tmsJobHandler.start, and anything it throws never
                        // reaches the catch below.
                        ExecutorService tmsExecutor = Executors.newSingleThreadExecutor();
                        tmsExecutor.execute(new Runnable() {
                        
                            @Override
                            public void run() {
                                tmsJobHandler.start();
                            }
                        });
                        tmsExecutor.shutdown();
                        break;
                    case 8:
                        // Key stores are updated first and the ack follows, so a failed update
                        // sends no ack.
                        keyStoreManager.updateKeyStores();
                        sendAck(pendingRequests[i], request.getMerchantId());
                        break;
                    case 9:
                        // Here the order is reversed: the ack goes out before updateKey, so the
                        // server is acknowledged even if updateKey then throws into the outer
                        // catch.
                        sendAck(pendingRequests[i], request.getMerchantId());
                        keyUpdater.updateKey();
                        LOG.info("Keys updated successfully");
                        break;
                    default:
                        // Unknown types are only logged; the request was already deleted above, so
                        // it is dropped.
                        LOG.error("No handler implemented for PendingRequest type:" + pendingRequests[i].getType());
                        break;
                }
            }
        } catch(Throwable t){
            LOG.error("Failed to execute pending requests", t);
        }
        return null;
    }

    @Override
    public void stop() {
    }

       
    /**
     * Failures are logged and turned into false rather than thrown, so a failed ack does not stop
     * the remaining pending requests.
     */
    private boolean sendAck(PendingRequest request, int merchantId){
        try {
            serverAccess.acknowledge(request, merchantId);
            return true;
        } catch (Exception e) {
            LOG.error("Failed to send ack to server.",e);
        }
        return false;
        
    }

    /**
     * Builds six "label: value" lines, each ending in a newline, plus a final creation timestamp
     * line with no newline, and uploads the text under the tag "VERSION" to the given address. Any
     * exception is logged and yields false, so the loop in start carries on.
     */
    private boolean sendVersionToServer(String address, int merchantId, int terminalId) {
        try {
            StringBuffer versions = new StringBuffer();
            versions.append("Native version: " + version.getPosPayNativeVersion() + "\n");
            versions.append("PosPay version: " + version.getPosPayJavaVersion() + "\n");
            versions.append("PinPad version: " + version.getPinPadVersion() + "\n");
            versions.append("PinPad driver version: " + version.getPinPadDriverVersion() + "\n");
            versions.append("PinPad serialNo: " + version.getPinPadSerialNumber() + "\n");
            versions.append("PinPad prod. date: " + version.getPinPadProdDate() + "\n");
            versions.append("Created version at: " + new Date());
            serverAccess.uploadText(versions.toString(), "VERSION", address, merchantId, terminalId);
            return true;
        } catch (Exception exp) {
            LOG.error("An exeption occured when sending VersionInfo", exp);
            return false;
        }
    }

}
