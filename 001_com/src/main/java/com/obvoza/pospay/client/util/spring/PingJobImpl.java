/*
 * Runs the ping service on a recurring Spring schedule for as long as the bean lives, logging
 * service failures instead of propagating them.
 */
package com.obvoza.pospay.client.util.spring;

import com.obvoza.pospay.client.core.ServiceController;
import com.obvoza.pospay.client.core.exceptions.ServiceBusyException;
import com.obvoza.pospay.client.core.exceptions.ServiceFailureException;
import com.obvoza.pospay.client.core.exceptions.ServiceUnknownException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;

public class PingJobImpl implements PingJob {

    private static final Logger LOG = LoggerFactory.getLogger(PingJobImpl.class);

    @Autowired
    ServiceController serviceController;

    /**
     * Method is called automatically at configured interval to start PingService,
     * after an initial delay of 20 seconds.
     */
    @Override
    @Scheduled(initialDelay = 20000l, fixedDelay = 3600000l)
    public void ping() {
        // fixedDelay is 3600000 ms, one hour, counted from the end of the previous run, so a slow
        // ping pushes later runs back; this needs scheduling enabled, which
        // SpringScheduleConfiguration does.
        LOG.info("Initiate scheduled PingRequest");

            // A failed ping is only logged, and the next scheduled run still happens.
            try {
                serviceController.execute("pppPingService");
            } catch (ServiceFailureException | ServiceBusyException | ServiceUnknownException e) {
                LOG.error("Unable to start PingService ", e);
            }
            LOG.debug("Done");

    }

}
