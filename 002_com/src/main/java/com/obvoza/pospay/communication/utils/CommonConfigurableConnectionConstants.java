/*
 * Public mutable connection settings that CommonConfig's constructor fills; BASE_URI ends with a
 * colon, so a port appended to it yields a full handler URL.
 */
package com.obvoza.pospay.communication.utils;

public class CommonConfigurableConnectionConstants implements CommonConnectionConstants
{
	public String PROTOCOL; 
	public String BASE_URI;
    public String HOST; 
    public String SERVICE_PORT; 
    public String EVENT_PORT;
    public String EVENT_HANDLER_URL; 
    public String HANDLER_URL;
    
    public boolean USE_POSPAY_SERVICE;
    
    public boolean EXEC_NATIVE_SERVICE;
    
    public boolean USE_NEW_API;

	public long CONNECT_RETRYINTERVAL;
	public long CONNECT_TIMEOUT;
}
