/*
 * Keeps the latest PPP request, PPP response and service type id together in a single inner
 * holder. Each setter overwrites one slot, and releaseCache resets all three to null at once.
 */
package com.obvoza.pospay.client.util;

import com.pos.client.xml.protocol.PPPrq;
import com.pos.client.xml.protocol.PPPrs;

public class PPPCache {

    private CacheData cacheData = new CacheData();

    public synchronized void releaseCache() {
        getCacheData().clear();
    }

    public PPPrq getPPPrq() {
        return getCacheData().getPPPrq();
    }

    public PPPrs getPPPrs() {
    	return getCacheData().getPPPrs();
    }
    
    public void setPPPrq(PPPrq pppRq) {
        getCacheData().setPPPrq(pppRq);
    }
    
    public void setPPPrs(PPPrs pppRs) {
    	getCacheData().setPPPrs(pppRs);
    }

    public String getServiceTypeId() {
    	return getCacheData().getServiceTypeId();
    }
    
    /**
     * Despite its name, this writes the value that getServiceTypeId returns.
     */
    public void setServiceId(final String serviceTypeId) {
    	getCacheData().setServiceTypeId(serviceTypeId);
    }
    

    private CacheData getCacheData() {
        return cacheData;
    }

    /**
     * Inner holder whose fields are null until set and again after clear().
     */
    class CacheData {
        private PPPrq pppRq = null;
        private PPPrs pppRs = null;
    	private String serviceTypeId; 
    	
        public void setPPPrq(PPPrq pppRq) {
            this.pppRq = pppRq;
        }

        public void setPPPrs(PPPrs pppRs) {
            this.pppRs = pppRs;
        }

        public PPPrq getPPPrq() {
            return pppRq;
        }

        public PPPrs getPPPrs() {
        	return pppRs;
        }
        
        public void setServiceTypeId(final String serviceTypeId) {
        	this.serviceTypeId = serviceTypeId;
        }

        public String getServiceTypeId() {
        	return serviceTypeId;
        }

        
        public void clear() {
            pppRq = null;
            pppRs = null;
            serviceTypeId = null;
        }
    }
}
