/*
 * Captures one call made on the fake POS client: the method name, plus either the request it
 * received or a TMS update server number, depending on which constructor built it. The fake client
 * creates one for each reported call and passes it to its observers, which read the name for
 * display.
 */
package com.obvoza.pospay.protel.fakepos;

import com.obvoza.pospay.client.commons.util.PosPayRequest;

public class FakePosPayClientState {

    private String methodInvoked;
    private PosPayRequest request;
    /**
     * Stays 0 unless the int constructor or setUpdateServer sets it.
     */
    private int updateServer;

    public FakePosPayClientState(String methodInvoked, int updateServer) {
        super();
        this.methodInvoked = methodInvoked;
        this.updateServer = updateServer;
    }

    public FakePosPayClientState(String methodInvoked) {
        super();
        this.methodInvoked = methodInvoked;
    }

    public FakePosPayClientState(String methodInvoked, PosPayRequest request) {
        super();
        this.methodInvoked = methodInvoked;
        this.request = request;
    }

    public void setMethodInvoked(String methodInvoked) {
        this.methodInvoked = methodInvoked;
    }

    public String getMethodInvoked() {
        return methodInvoked;
    }

    public void setRequest(PosPayRequest request) {
        this.request = request;
    }

    public PosPayRequest getRequest() {
        return request;
    }

	public void setUpdateServer(int updateServer) {
		this.updateServer = updateServer;
	}

	public int getUpdateServer() {
		return updateServer;
	}
}
