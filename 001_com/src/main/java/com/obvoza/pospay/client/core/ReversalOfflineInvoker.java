package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.NotReversableException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.core.offline.OfflineRequestJob;
import com.obvoza.pospay.client.core.offline.OfflineUtils;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.OfflineTransaction;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.util.Utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Performs offline reversal.
 */
@Component
public class ReversalOfflineInvoker implements Invoker {
   
   private static final Logger LOG = LoggerFactory.getLogger(ReversalOfflineInvoker.class);
   
   @Value("${enableOffline}")
   private boolean enableOffline;
   
   @Autowired
   private OfflineRequestJob offlineRequestJob;
   @Autowired
   private ReversalUtils reversalUtils;
   @Autowired
   private OfflineUtils offlineUtils;
   @Autowired
   private DataStore dataStore;
   
   public void setEnableOffline(boolean enableOffline) {
      this.enableOffline = enableOffline;
   }
   
   public void setOfflineRequestJob(OfflineRequestJob offlineRequestJob) {
      this.offlineRequestJob = offlineRequestJob;
   }
   
   public void setReversalUtils(ReversalUtils reversalUtils) {
      this.reversalUtils = reversalUtils;
   }
   
   public void setOfflineUtils(OfflineUtils offlineUtils) {
      this.offlineUtils = offlineUtils;
   }
   
   public void setDataStore(DataStore dataStore) {
      this.dataStore = dataStore;
   }
   
   /**
    * Executes isi as an offline reversal. Throws exception if offline mode is
    * disabled or if a manual reversal is not allowed for the original service.
    * Stores the provided reversal request and starts the offline
    * request processing job after the request has been persisted and returns a
    * {@link OfflineResponse} upon success. 
    */
   @Override
   public Response execute(ServerRequest isi, int merchantId) throws TransactionException {
      
      // Rejected with 3025 before anything is stored, so a disabled offline mode leaves the store
      // untouched.
      if(!enableOffline) {
         throw new TransactionRejectedException(3025, "Offline mode is disabled");
      }
      
      LOG.info("Reversal is executed offline");
      
      // A locally generated auth code is set because no server will authorise this reversal now.
      isi.setAuthCode(Utilities.getAuthCode());
      
      //get the issuer for the reversal service to check if reversal is supported
      CardIssuer issuer = null;
      try {
         issuer = dataStore.getCardIssuer(isi.getIssuerId());
      } catch (DataAccessException e) {
         throw new TransactionRejectedException("Failed to get issuer", e);
      }

      // The cast assumes every request passed here is a ReversalInvocation; any other type throws
      // ClassCastException.
      String previousServiceName = ((ReversalInvocation)isi).getOriginalServiceName();
      //TODO What should happen if reversal service is not set in application settings?
      if(isi.getServiceName().equals("ManReversal") && !reversalUtils.isReversalServiceEnabled(issuer, previousServiceName, true)) {
         //Reversal not supported!
          throw new NotReversableException("Transaction is not reversable");
      }
      
      //get offline mode setting for this service
      int offlineMode;
      // Mode 2 is used when the original service is enabled for manual offline only and the
      // condition code is not 1; everything else gets mode 1.
      if(offlineUtils.isServiceEnabledManOfflineOnly(issuer, previousServiceName) && isi.getConditionCode() != 1) { 
         offlineMode = 2;
      } else {
         offlineMode = 1;
      }
      isi.setOfflineMode(offlineMode);
      
      try {
         //store offline reversal and return
         if(((ReversalInvocation)isi).getOriginalOfflineMode() != 0) {
            //Original request was performed in offline mode, get id of last offline transaction to set original id of reversal
            OfflineTransaction lastOfflineTransaction = dataStore.getLastOfflineTransaction();
            if(lastOfflineTransaction != null) {
               ((ReversalInvocation)isi).setOriginalId(lastOfflineTransaction.getRequest().getId());
            }
         }
         OfflineTransaction offlineTransaction = new OfflineTransaction();
         // The request is saved before the transaction that refers to it, and both before the job
         // starts, so the job never sees an unsaved reversal.
         dataStore.save(isi);
         offlineTransaction.setRequest(isi);
         offlineTransaction.setComplete(true);
         dataStore.save(offlineTransaction);
      } catch (DataAccessException e) {
         throw new TransactionRejectedException("Failed to save offline reversal", e);
      }
      offlineRequestJob.startProcessing();
      // The response code follows the offline mode chosen above: 1702 for mode 1, 1704 for mode 2.
      if(isi.getOfflineMode() == 1) {
         return new OfflineResponse(1702);
      } else {
         return new OfflineResponse(1704);
      }
      
   }
}
