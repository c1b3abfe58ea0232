/*
 * Runs the ping service once, 20 seconds after the bean is set up, on its own single-thread
 * executor instead of a recurring schedule. The run calls
 * serviceController.execute("pppPingService") and logs the three service exceptions rather than
 * propagating them.
 */
package com.obvoza.pospay.client.util.spring;

import com.obvoza.pospay.client.core.ServiceController;
import com.obvoza.pospay.client.core.exceptions.ServiceBusyException;
import com.obvoza.pospay.client.core.exceptions.ServiceFailureException;
import com.obvoza.pospay.client.core.exceptions.ServiceUnknownException;

import java.time.Instant;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ConcurrentTaskScheduler;

public class PingJobAtStartupOnly implements PingJob {

    private static final Logger LOG = LoggerFactory.getLogger(PingJobAtStartupOnly.class);

    @Autowired
    ServiceController serviceController;

    private TaskScheduler scheduler;

    Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            LOG.info("Initiate scheduled PingRequest");

            // Only the three service exceptions are caught and logged; any other exception is not
            // handled here.
            try {
                serviceController.execute("pppPingService");
            } catch (ServiceFailureException | ServiceBusyException | ServiceUnknownException e) {
                LOG.error("Unable to start PingService ", e);
            }
            LOG.debug("Done");
        }

    };

    @Override
    @PostConstruct
    public void ping() {

        // Each call makes a new executor and schedules a single run that nothing repeats;
        // @PostConstruct runs after serviceController is injected, so the run can use it.
        ScheduledExecutorService localExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduler = new ConcurrentTaskScheduler(localExecutor);
        scheduler.schedule(pingRunnable, Date.from(Instant.now().plusSeconds(20L)));

    }

}
