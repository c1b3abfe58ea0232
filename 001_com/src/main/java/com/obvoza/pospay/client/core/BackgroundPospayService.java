package com.obvoza.pospay.client.core;

/**
 * An extension to {@code PospayService} that sleeps most of the time, will be used when the {@code start} method is called it will only do a limited amount of work and sleep until it is
 * interrupted when it will do its main task then sleep again. This cycle will then repeat until {@code stop} is called.
 */
public interface BackgroundPospayService extends PospayService {
	/**
	 * Interrupt current sleeping process. This will terminate the sleep and perform the task then go to sleep again.
	 */
	public void interrupt();
}
