/*
 * Callbacks that report a service, named by its class, starting or stopping.
 */
package com.obvoza.pospay.client.core;

public interface IServiceListener {
	public void startingService(String serviceClass, boolean status);

	public void stoppingService(String serviceClass);
}
