/*
 * Request carrying a ping type, an acquirer id and a timeout; all three are set once in the
 * constructor and have getters but no setters.
 */
package com.obvoza.pospay.client.data.model;

public class PingRequest {

	private int pingType;
	private int acquirerId;
	private int timeout;
	    
    
    public PingRequest(int pingType, int acquirerId, int timeout) {
        this.pingType = pingType;
        this.acquirerId = acquirerId;
		this.timeout = timeout;
    }
    
    public int getPingType() {
        return pingType;
    }
    
    public int getAcquirerId() {
        return acquirerId;
    }
    
    public int getTimeout() {
		return timeout;
	}
}
