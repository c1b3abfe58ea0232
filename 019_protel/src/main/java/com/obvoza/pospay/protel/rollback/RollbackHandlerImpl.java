/*
 * Undoes the last active request by putting a new VoidRequest for its chain sequence on the shared
 * priority request queue, with its response suppressed.
 */
package com.obvoza.pospay.protel.rollback;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.VoidRequest;

import java.util.concurrent.PriorityBlockingQueue;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RollbackHandlerImpl implements RollbackHandler{
    
    @Resource
    private PriorityBlockingQueue<Request> queue;
    
    @Autowired
    private BridgeContext context;
    
    @Override
    public void rollback() {
        queue.put(createVoidRequest());
    }
    
    private Request createVoidRequest() {
        VoidRequest voidRequest = new VoidRequest();
        // The sequence is the current time in units of 10 ms. For example, 12345 ms becomes 1234.
        // Two rollbacks within the same 10 ms therefore get equal sequences.
        voidRequest.setSequence(System.currentTimeMillis() / 10);
        voidRequest.setChainSequence(context.getLastActiveRequest().getChainSequence());
        // Sets the suppress flag on the request.
        voidRequest.setSuppressResponse(true);
        return voidRequest;
    }
}
