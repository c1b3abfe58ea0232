package com.obvoza.pospay.client.core.offline;

import com.obvoza.pospay.client.core.Invoker;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.CardService;
import com.obvoza.pospay.client.data.model.CleanRequest;
import com.obvoza.pospay.client.data.model.OfflineTransaction;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;
import com.obvoza.pospay.client.util.APIConfigHelper;
import com.pos.client.api.config.ServiceType;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Bean to implement offline functionality.
 *
 */
@Component
public class OfflineUtils {

    /**
     * Offline transactions are forwarded through three separate invokers, chosen per request in
     * sendRequest.
     */
    private static final Logger LOG = LoggerFactory.getLogger(OfflineUtils.class);

    @Autowired
    @Qualifier("financialOfflineToOnlineInvoker")
    private Invoker financialInvoker;

    @Autowired
    @Qualifier("unsecureFinancialOfflineToOnlineInvoker")
    private Invoker unsecureFinancialInvoker;

    @Autowired
    @Qualifier("reversalOfflineToOnlineInvoker")
    private Invoker reversalInvoker;

    @Autowired
    private ServerAccess serverAccess;

    @Autowired
    private APIConfigHelper apiConfigHelper;

    @Autowired
    private DataStore dataStore;

    /**
     * Queue size at which a merchant is warned.
     */
    @Value("${offlineSize}")
    private int offlineSize;

    /**
     * Offline queue age at which a merchant is warned.
     */
    @Value("${offlineWarnTime}")
    private int offlineWarnTime;

    /**
     * Is offline warning enabled.
     */
    @Value("${offlineWarnEnabled}")
    private boolean offlineWarnEnabled;

    @Value("${blockClient.enable}")
    private boolean blockClientEnabled;

    @Value("${blockClient.expiretime}")
    private int blockTime;

    @Value("${blockClient.expireSize}")
    private int blockSize;

    //***** SETTERS *****//

    public void setBlockClientEnabled(boolean blockClientEnabled) {
        this.blockClientEnabled = blockClientEnabled;
    }

    public void setBlockTime(int blockTime) {
        this.blockTime = blockTime;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setOfflineSize(int offlineSize) {
        this.offlineSize = offlineSize;
    }

    public void setOfflineWarnTime(int offlineWarnTime) {
        this.offlineWarnTime = offlineWarnTime;
    }

    public void setOfflineWarnEnabled(boolean offlineWarnEnabled) {
        this.offlineWarnEnabled = offlineWarnEnabled;
    }

    public void setFinancialInvoker(Invoker financialInvoker) {
        this.financialInvoker = financialInvoker;
    }

    public void setUnsecureFinancialInvoker(Invoker unsecureFinancialInvoker) {
        this.unsecureFinancialInvoker = unsecureFinancialInvoker;
    }

    public void setReversalInvoker(Invoker reversalInvoker) {
        this.reversalInvoker = reversalInvoker;
    }

    public void setServerAccess(ServerAccess serverAccess) {
        this.serverAccess = serverAccess;
    }

    public void setApiConfigHelper(APIConfigHelper apiConfigHelper) {
        this.apiConfigHelper = apiConfigHelper;
    }

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * Evaluates if a service is enabled offline (enable mode 2 or 3).
     * @return True if service is enabled offline
     */
    public boolean isServiceEnabledOffline(CardIssuer issuer, String serviceType) {

        ServiceType serviceTypeTag = apiConfigHelper.getServiceTypeByDescrL(serviceType);

        CardService service = issuer.getService(serviceTypeTag.getServiceTypeDescrS());
        return service != null
                && (service.getEnableMode() == 2 || service.getEnableMode() == 3);
    }

    /**
     * Evaluates if a service is enabled in Manual Offline Only mode (enable mode 3).
     * @return True if service is enabled in Manual Offline Only mode
     */
    public boolean isServiceEnabledManOfflineOnly(CardIssuer issuer, String serviceType) {

        ServiceType serviceTypeTag = apiConfigHelper.getServiceTypeByDescrL(serviceType);

        CardService service = issuer.getService(serviceTypeTag.getServiceTypeDescrS());
        return service != null
                && service.getEnableMode() == 3;
    }

    /**
     * Processes offline transactions.
     * <p>If a transaction failed to process it will be saved back to the store
     * and processing of the remaining offline transactions won't continue.</p>
     *
     * @param onlyReversals process only reversals
     * @return array with boolean values, false if no transactions left, otherwise true.
     * Index 0 is offline transactions, index 1 is offline reversal transactions
     */
    public synchronized boolean[] processAll(boolean onlyReversals, int merchantId) {

        // The store is read once per call, so transactions queued while this loop runs wait for
        // the next call.
        OfflineTransaction[] offlineTransactions = null;

        try {
            if (onlyReversals) {
                offlineTransactions = dataStore.getAllOfflineReversalTransactions();
            } else {
                offlineTransactions = dataStore.getAllOfflineTransactionsWithReversalsFirst();
            }
        } catch (DataAccessException e) {
            LOG.error("Failed to process offline transactions", e);
            // Reporting both queues as non-empty when the read fails makes callers treat the queue
            // as still pending.
            return new boolean[] { true, true };
        }

        // Order matters: the store returns reversals first, and the loop stops at the first
        // failure so later items are not sent ahead of an earlier unsent one.
        for (int i = 0; i < offlineTransactions.length; i++) {
            if (!process(offlineTransactions[i], merchantId)) {
                LOG.info("Failed to process offline request. Aborting transmission of remaining requests");
                break;
            }
        }

        try {
            // Index 0 reports all offline transactions and index 1 only reversals, read back after
            // processing so skipped and failed items count as remaining.
            return new boolean[] { dataStore.hasOfflineTransactions(), dataStore.hasOfflineReversalTransactions() };
        } catch (DataAccessException e) {
            LOG.warn("Failed to check for remaining offline transactions", e);
            // As on the read failure, an unknown state is reported as remaining work.
            return new boolean[] { true, true };
        }
    }

    /**
     * Processes a certain offline transaction.
     *
     * @param transactionId transaction id of transaction to process
     * @return true if transaction was processed, false if transaction was not found
     * or the transaction failed to process.
     */
    public synchronized boolean process(Object transactionId) {
        try {
            // A missing transaction and a store failure both return false, so callers cannot tell
            // them apart.
            OfflineTransaction transaction = dataStore.getOfflineTransaction(transactionId);
            if (transaction == null) {
                return false;
            } else {
                // Sent for the stored merchant, as the id gives no merchant of its own.
                return process(transaction, dataStore.getMerchant().getMerchantId());
            }
        } catch (DataAccessException e) {
            return false;
        }
    }

    /**
     * Returns all offline transactions.
     *
     * @return array of transaction objects
     * @throws com.obvoza.pospay.client.data.DataAccessException if fetching requests fails
     */
    public synchronized OfflineTransaction[] getAllOfflineTransactions() throws DataAccessException {
        return dataStore.getAllOfflineTransactions();
    }

    /**
     * Check if it is time to warn the merchant about unsent offline transactions.
     *
     * @return true if time to warn merchant
     */
    public boolean warnMerchant() {

        if (!offlineWarnEnabled) {
            return false;
        }

        LOG.debug("Checking if warning the merchant is necessary because of to many or to old transactions in database");

        //Check number of transactions (no need to check age if overflow)
        Calendar warnTime = Calendar.getInstance();
        // Example: with offlineWarnTime 3, a transaction whose processStart is more than three
        // days before now triggers the warning.
        warnTime.add(Calendar.DATE, -offlineWarnTime);

        Calendar txTime = Calendar.getInstance();

        try {
            OfflineTransaction[] offlineTransactions = dataStore.getAllOfflineTransactions();
            // The count test uses a strict comparison, so exactly offlineSize queued transactions
            // does not warn, and the age scan is skipped once the count is exceeded.
            if (offlineTransactions.length > offlineSize) {
                return true;
            }
            // The scan stops at the first transaction older than the limit, and an empty queue
            // never warns.
            for (int i = 0; i < offlineTransactions.length; i++) {
                txTime.setTimeInMillis(offlineTransactions[i].getRequest().getProcessStart());
                if (warnTime.after(txTime)) {
                    LOG.debug("Stan on warned transaction:: "+offlineTransactions[i].getRequest().getStan());
                    return true;
                }
            }
            return false;
        } catch (DataAccessException e) {
            LOG.warn("Could not get offline transactions from db, offline warning may not be issued.");
            // A store failure suppresses the warning instead of raising it.
            return false;
        }
    }

    /**
     * Check if it is time to block the client because there are too many
     * or too old offline transactions.
     */
    public boolean blockClient() {
        if (!blockClientEnabled) {
            return false;
        }

        LOG.debug("Checking if blocking the client is necessary...");

        //Check number of transactions (no need to check age if overflow)
        Calendar bt = Calendar.getInstance();
        // Example: with blockTime 7, any queued transaction older than seven days blocks the
        // client.
        bt.add(Calendar.DATE, -blockTime);

        Calendar txTime = Calendar.getInstance();
        try {
            OfflineTransaction[] offlineTransactions = dataStore.getAllOfflineTransactions();
            // This is a strict comparison, so exactly blockSize queued transactions does not
            // block.
            if (offlineTransactions.length > blockSize) {
                return true;
            }
            for (int i = 0; i < offlineTransactions.length; i++) {
            txTime.setTimeInMillis(offlineTransactions[i].getRequest().getProcessStart());
                if (bt.after(txTime)) {
                    LOG.debug("Stan on blocked transaction:: "+offlineTransactions[i].getRequest().getStan());
                    return true;
                }
            }
            return false;
        } catch (DataAccessException e) {
            LOG.warn("Could not get offline transactions from db, offline warning may not be issued.");
            // On a store failure the client is not blocked, and the log text is shared with
            // warnMerchant.
            return false;
        }
    }

    //***** PRIVATE HELP METHODS *****//

    private synchronized boolean process(OfflineTransaction transaction, int merchantId) {

        LOG.info("Processing offline transaction " + transaction.getId() + " ("
                + transaction.getRequest().getPosReference() + ")...");

        // An incomplete transaction is reported as handled so the batch continues, but it stays in
        // the store.
        if (!transaction.isComplete()) {
            LOG.info("Incomplete offline transaction " + transaction.getRequest().getPosReference() + " skipped");
            return true;
        } else if (sendRequest(transaction.getRequest(), merchantId) || sendOfflineCleanRequest(transaction.getRequest(), merchantId)) {
            try {
                dataStore.delete(transaction);
                return true;
            } catch (DataAccessException e) {
                LOG.warn("Failed to delete offline transaction", e);
                // A failed delete stops the batch even though the request was already sent, so the
                // same transaction may be sent again on a later run.
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean sendRequest(ServerRequest request, int merchantId) {

        try {
            // The attempt counter goes up before sending, and it is saved to the store only on
            // failure.
            request.setOfflineAttempts(request.getOfflineAttempts() + 1);
            // Reversals are checked first, so a reversal always uses the reversal invoker whatever
            // its offline mode.
            if (request instanceof ReversalInvocation) {
                reversalInvoker.execute(request, merchantId);
            } else if (request.getOfflineMode() == 2) {
                unsecureFinancialInvoker.execute(request, merchantId);
            } else {
                financialInvoker.execute(request, merchantId);
            }
            return true;
        } catch (TransactionException e) {
            LOG.warn("Transfer of offline request failed, will try again later", e);
            try {
                dataStore.save(request);
            } catch (DataAccessException f) {
                LOG.error("Failed to update offline request", f);
            }
            // Only a TransactionException is caught here, so any other exception propagates out of
            // the batch.
            return false;
        }
    }

    private boolean sendOfflineCleanRequest(ServerRequest request, int merchantId) {

        try {
            LOG.info("Make offlineClean request");
            CleanRequest cleanRequest = new CleanRequest();
            cleanRequest.setTrackData(request.getTrackData());
            cleanRequest.setStan(request.getStan());
            cleanRequest.setProcessStart(request.getProcessStart());
            // Cause is set to 1 and the timeout to 60000 ms, which is one minute.
            cleanRequest.setCause(1);
            cleanRequest.setTimeout(60000);

            ServerResponse cleanResponse = serverAccess.clean(cleanRequest, merchantId);

            // Only status code 0 counts as a successful clean.
            return cleanResponse.getStatusCode() == 0;
        } catch (CommunicationException e) {
            LOG.error("Failed to send offline clean request", e);
            return false;
        }
    }
}
