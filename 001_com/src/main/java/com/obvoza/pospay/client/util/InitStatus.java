/*
 * Holds an integer init status. It is 0 until set, 1 when the clientKeyStore bean failed with a
 * CryptoException, and 2 for any other bean or cause.
 */
package com.obvoza.pospay.client.util;

import com.obvoza.pospay.client.core.exceptions.CryptoException;

import org.springframework.stereotype.Component;

@Component
public class InitStatus {
	private int initStatus;
	
	public int getInitStatus() {
		return initStatus;
	}
	
	public void setInitStatus(int status) {
		this.initStatus = status;
	}
	
	public void setInitStatus(String beanName, Throwable cause) {
		if("clientKeyStore".equals(beanName) && cause instanceof CryptoException) {
			setInitStatus(1);
		} else {
			setInitStatus(2);
		}
	}
}
