package com.obvoza.pospay.client.core.offline;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.ServiceController;
import com.obvoza.pospay.client.core.exceptions.ServiceException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.exceptions.InternalException;

import java.util.Random;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * This timer will try to process payments from the local database. 
 * It will start processing with the interval specified by startInterval. For each time the timer has been unable to process all stored requests, we double the interval until maxInterval has been reached. The interval starts from the beginning again when we are done processing.
 * Reversals will be processed more frequently than requests.
 * 
 */
@Component // the thread is started on initialization when offline mode is enabled.
public class OfflineRequestJob extends Thread {
  
  private static final Logger LOG = LoggerFactory.getLogger(OfflineRequestJob.class);

	/**
	 * Written by other threads through start/stopProcessing and read by the job thread without
	 * synchronization.
	 */
	protected boolean running = false;

	@Autowired
	protected ServiceController serviceController;

	@Value("${enableOffline}")
	private boolean enable;

	// Initial interval for processing offline requests, in seconds. Must be >= 15 seconds.
	@Value("${offlineTransmissionStartInterval}")
	private int startInterval;

	// Max interval for processing offline requests, in seconds.
	@Value("${offlineTransmissionMaxInterval}")
	private int maxInterval;

	private Random random = new Random();

	private Object sleepLock = new Object();

	/**
	 * Requests go out every multiplier-th cycle and reversals every reversalMultiplier-th cycle;
	 * both are powers of two.
	 */
	protected int multiplier = 1;
	protected int reversalMultiplier = 1;

	protected int counter = 1;
	protected int reversalCounter = 1;

	@Autowired
	private DataStore dataStore;

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setStartInterval(int startInterval) {
		this.startInterval = startInterval;
	}

	public void setMaxInterval(int maxInterval) {
		this.maxInterval = maxInterval;
	}

	public void setServiceController(ServiceController serviceController) {
		this.serviceController = serviceController;
	}

	/**
	 * Start processing offline requests. If it is already running, we do nothing.
	 */
	public void startProcessing() {
		if (running)
			return; // do nothing if already running
		// reset multipliers and counters
		this.multiplier = 1;
		this.reversalMultiplier = 1;
		this.counter = 1;
		this.reversalCounter = 1;
		
		// Setting running last lets the job thread see reset counters once it sees running, though
		// without volatile this order is not guaranteed.
		this.running = true; // must be set after counters and multipliers are set.
		LOG.debug("Start processing");
	}

	/**
	 * Stop processing offline requests. If it isn't running, we do nothing.
	 */
	public void stopProcessing() {
		if (!running)
			return; // do nothing if not running
		this.running = false;
		LOG.debug("Stop processing");
	}

	/**
	 * Double the normal interval to reduce communication.
	 */
	public void increaseInterval() {
		// Doubles only while it stays within maxInterval; with start 15 and max 100, the
		// multiplier goes 1, 2, 4 (60 s) and stops because 120 is over 100.
		if ((startInterval * (multiplier * 2)) <= maxInterval) {
			// increase interval
			multiplier = multiplier * 2;
			LOG.debug("Interval is now " + (startInterval * multiplier) + " seconds");
		}
		increaseReversalInterval();
	}

	public void decreaseReversalInterval() {
		if (reversalMultiplier > 1) {
			reversalMultiplier = reversalMultiplier / 2;
			LOG.debug("Interval for reversals is now " + (startInterval * reversalMultiplier) + " seconds");
		}
	}
	public void increaseReversalInterval() {
		// Reversals are slowed at most to multiplier 2, twice the base cycle.
		if (reversalMultiplier < 2) {
			reversalMultiplier = reversalMultiplier * 2;
			LOG.debug("Interval for reversals is now " + (startInterval * reversalMultiplier) + " seconds");
		}
	}

	@PostConstruct
	public void init() throws Exception {
		// When offline mode is off the thread is never started and the bean stays idle.
		if (!enable)
			return;

		// Daemon so this endless loop never keeps the JVM alive.
		setDaemon(true);
		setName("OfflineRequestJob");
		LOG.debug("Initializing...");

		if (startInterval < 15)
			throw new InternalException("startInterval must be >=15");

		start();
		LOG.debug("Initializing done");
	}

	@Override
	public void run() {
		for (;;) {
			try {
				// process offline requests
				process();
				// wait for startInterval seconds plus a random delay of up to half of it
				int sleepSeconds = startInterval + random.nextInt(startInterval / 2);
				synchronized (sleepLock) {
					// Waits in milliseconds; forceStart's notify ends the wait early.
					sleepLock.wait(sleepSeconds * 1000);
				}
			} catch (InterruptedException e) {
			  // Interruption is logged and the loop goes on, so the thread can't be stopped this
			  // way.
			  LOG.warn("Interrupted", e);
			} catch (Throwable t) {
        LOG.warn("Unexpected failure", t);
			}
		}
	}

	/**
	 * Note: Each time the process method gets called, it will increase the counter representing the number of times it was called, and depending on the two multipliers, it will try to process the offline request queue, the reversal queue, or neither of them.
	 * @return Whether the offline request queue is empty, or true if not running.
	 */
	private boolean process() {
		if (!running)
			return true; // do nothing if not running

		boolean empty = false;

		// A request cycle also resets reversalCounter, so reversals are never sent in the same
		// cycle as requests.
		if (counter == multiplier) {
			counter = 0;
			reversalCounter = 0;
			empty = process("offlineService"); 
		} else if (reversalCounter == reversalMultiplier) {
			reversalCounter = 0;
			empty = process("reversalOfflineService"); 
		}
		// After a send both counters become 1, so with multiplier 1 every cycle sends requests.
		reversalCounter++;
		counter++;
		
		return empty;
	}

	/**
	 * Will process the offline requests using the specified service.
	 * @param serviceName, either process "offlineService" (requests) or "reversalOfflineService" (reversals)
	 * @return true if the request queue is empty
	 */
	protected boolean process(String serviceName) {
		boolean hasRemainingRequests = false;
		boolean hasRemainingReversals = false;

		try {
			int merchantId = dataStore.getMerchant().getMerchantId();
			int terminalId = dataStore.getMerchant().getTerminalId();
			PosPayRequest request = new PosPayRequest(merchantId, terminalId);

			boolean[] result = (boolean[]) serviceController.execute(serviceName, request);

			// result[0] is the request queue and result[1] the reversal queue.
			hasRemainingRequests = hasRemainingRequests || result == null || result[0]; // null counts as both queues non-empty.
			hasRemainingReversals = hasRemainingReversals || result == null || result[1]; 

			if (!hasRemainingRequests) {
				// Request queue is now empty, stop processing
				stopProcessing();
				return true;
			}
			
			// We may have a reversal sitting on the top of the request queue,
			// yet we should process requests without longer delays.
			if (!hasRemainingReversals) {
			  // The process left only request records in the queue.
				// Increase the intervals.
				increaseInterval();
			} else {
				// Reversals remain, so only the reversal interval grows, keeping requests at their
				// current rate.
				increaseReversalInterval();
			}
			return false;
		} catch (ServiceException e) {
			// Serious (low-level) error while processing, don't do anything
			// because we still want transmit all our offline transactions
		  LOG.error("Failed to start Offline Job", e);
		} catch (DataAccessException e) {
			LOG.error("Could not access database: " + e);
		}
		// Failures leave the intervals unchanged, so the next cycle retries at the same rate.
		return false;
	}

	public void forceStart() {
		try {
			synchronized (sleepLock) {
				// Wakes the job thread early only when it is waiting; a call made during process()
				// is lost.
				sleepLock.notify();
			}
		} catch (Throwable t) {
		  LOG.error("Unable to force OfflineRequestJob to start", t);
		}
	}
}
