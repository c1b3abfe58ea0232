/*
 * When any service stops, schedules the pending request service to run after 5000 ms if the data
 * store holds pending requests and ServiceController reports none already scheduled; starting a
 * service does nothing.
 */
package com.obvoza.pospay.client.service.listener;

import com.obvoza.pospay.client.core.IServiceListener;
import com.obvoza.pospay.client.core.ServiceController;
import com.obvoza.pospay.client.data.DataStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PendingRequestListener implements IServiceListener {
	private static final Logger LOG = LoggerFactory.getLogger(PendingRequestListener.class);

	@Autowired
	private ServiceController serviceController;
	@Autowired
	private DataStore dataStore;

	public PendingRequestListener() {
	}

	public void setServiceController(ServiceController serviceController) {
		this.serviceController = serviceController;
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	@Override
	public void stoppingService(String serviceName) {
		LOG.debug("Checking for pending requests");
		// Checked first so repeated stops do not schedule the service a second time.
		if (serviceController.isPendingRequestServiceScheduled()) {
			LOG.debug("A pending request service has already been scheduled");
			return;
		}
		try {
			// Zero pending requests schedules nothing and leaves the flag unchanged.
			if (0 < dataStore.getPendingRequests().length) {
				LOG.debug("Scheduling a pending request service");
				serviceController.schedule("pendingRequestService", 5000L);
				// Set only after schedule returns, so if schedule throws the flag stays false and
				// a later stop can try again.
				serviceController.setPendingRequestServiceScheduled(true);
			}
		} catch (Exception t) {
			// Failures are logged, not rethrown, so stoppingService does not throw from these
			// calls.
			LOG.error("failed to schedule pending request(s)", t);
		}
	}

	@Override
	public void startingService(String serviceName, boolean hasExternalEventListener) {
		// NO OP
	}

}
