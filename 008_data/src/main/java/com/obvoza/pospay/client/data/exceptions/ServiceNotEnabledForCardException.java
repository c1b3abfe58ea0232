/*
 * Checked validation exception that names a service. Its message is built from that name, and an
 * optional onlyOnline flag, false by default, is read back through isOnlyOnline.
 */
package com.obvoza.pospay.client.data.exceptions;

public class ServiceNotEnabledForCardException extends ValidatorException {
	
	private static final long serialVersionUID = 1L;

	private String serviceName;
	private boolean onlyOnline = false;
	
	public ServiceNotEnabledForCardException(String serviceName) {
		// For example, serviceName Refund gives the message Service "Refund" not enabled for card,
		// and a null name prints as "null" inside the quotes.
		super("Service \"" + serviceName + "\" not enabled for card");
		this.serviceName = serviceName;
	}

	public ServiceNotEnabledForCardException(String serviceName, boolean onlyOnline) {
		super("Service \"" + serviceName + "\" not enabled for card");
		this.serviceName = serviceName;
		this.onlyOnline = onlyOnline;
	}

	public String getServiceName() {
		return serviceName;
	}

	public boolean isOnlyOnline() {
		return onlyOnline;
	}

}
