/*
 * A serializable response that holds a single status code, with constants for ok, error and
 * ignore, and a toString that prints it as "status = N", so status 2 gives "status = 2".
 */
package com.obvoza.pospay.client.pinpad.util;

import java.io.Serializable;

public class HostVerifyRsp implements Serializable{

	private static final long serialVersionUID = 1L;
	public final static int STATUS_OK     = 1;
	public final static int STATUS_ERROR  = 2;
	public final static int STATUS_IGNORE = 3;

	private int status;

	public HostVerifyRsp() {
	}

	public HostVerifyRsp(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("status = ");
		strBuf.append(status);
		return strBuf.toString();
	}

}
