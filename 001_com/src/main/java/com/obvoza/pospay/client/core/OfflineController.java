package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.ServiceException;
import com.obvoza.pospay.client.core.offline.OfflineRequestJob;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Manages offline transactions processing on startup.
 */
@Component
@Lazy(false)
@DependsOn("terminalSettingsHandler") // reads the merchant, which that bean downloads on a fresh install
public class OfflineController {

    private static final Logger LOG = LoggerFactory.getLogger(OfflineController.class);

    @Autowired
    private DataStore dataStore;
    @Autowired
    private ServiceController serviceController;
    @Autowired
    private OfflineRequestJob offlineRequestJob;

    public void setDataStore(final DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void setServiceController(final ServiceController serviceController) {
        this.serviceController = serviceController;
    }

    public void setOfflineRequestJob(final OfflineRequestJob offlineRequestJob) {
        this.offlineRequestJob = offlineRequestJob;
    }

    /**
     * Checks for remaining offline requests on startup.
     * If there are some, they are transferred through the offline service,
     * and the processing job is started when the transfer gives no result,
     * when either result flag is set, or when the check or transfer fails.
     */
    @PostConstruct
    public void init() {
        try {
            boolean hasRemainingRequests = dataStore.hasOfflineTransactions();
            // The merchant is read even when nothing is pending, so a storage failure there still
            // starts the job through the catch.
            int merchantId = dataStore.getMerchant().getMerchantId();
            int terminalId = dataStore.getMerchant().getTerminalId();
            if (hasRemainingRequests) {
                PosPayRequest request = new PosPayRequest(merchantId, terminalId);
                // The result is assumed to be a two-element boolean array; a shorter array throws
                // an ArrayIndexOutOfBoundsException.
                boolean[] result = (boolean[]) serviceController.execute("offlineService", request);
                if (result == null || result[0] || result[1]) {
                    offlineRequestJob.startProcessing();
                }
            }
        } catch (DataAccessException e) {
            LOG.error("Failed to check for offline transactions", e);
            // On any check or transfer failure, the job is started anyway so pending offline
            // requests are retried later.
            offlineRequestJob.startProcessing();
        } catch (ServiceException e) {
            LOG.error("Failed to transfer offline transactions", e);
            offlineRequestJob.startProcessing();
        }
    }
}
