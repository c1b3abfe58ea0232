/*
 * Sleeps 100 ms when a service stops less than 100 ms after the last recorded start, unless its
 * name is in the disabled list.
 */
package com.obvoza.pospay.client.service.listener;

import com.obvoza.pospay.client.core.IServiceListener;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This listener delays the shutdown of a service by 100 ms
 * if it has run for less than 100 ms.
 */
public class DelayedShutdownListener implements IServiceListener {
	
	private static final Logger LOG = LoggerFactory.getLogger(DelayedShutdownListener.class);
	private final int WAIT_TIME = 100;
	/**
	 * One field for all services, so each startingService call overwrites it and the elapsed time
	 * is measured from the latest start.
	 */
	private long started = 0L;
	/**
	 * Must be set before the first stop, since delayable calls contains on it.
	 */
	private List<String> disabledServices;
	
	public DelayedShutdownListener() {};
	
	public void setDisabledServices(List<String> disabledServices) {
		this.disabledServices = disabledServices;
	}
	
	@Override
	public void startingService(String serviceName, boolean hasExternalEventListener) {
		started = System.currentTimeMillis();
	}

	@Override
	public void stoppingService(String serviceName) {
		if (delayable(serviceName)){
			long elapsed = System.currentTimeMillis() - started;
			LOG.info(elapsed + " ms elapsed since " + serviceName + " started");
			if (elapsed < WAIT_TIME) {
				// Sleeps the full WAIT_TIME, not the remainder: a stop 30 ms after start returns
				// about 130 ms after start.
				delay(serviceName);
			}
		}
	}
	
	private boolean delayable(String serviceName){
		return !disabledServices.contains(serviceName);
	}
	
	private void delay(String serviceName){
		try {
			LOG.info("shutdown of " + serviceName + " will be delayed with " + WAIT_TIME + " ms");
			Thread.sleep(WAIT_TIME);
		} catch (InterruptedException e) {
			// NOOP
		}
	}
}
