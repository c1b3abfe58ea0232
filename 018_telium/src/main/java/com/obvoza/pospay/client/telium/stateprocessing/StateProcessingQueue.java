/*
 * Queue of actions: producers put actions and a consumer takes them, and failures surface as the
 * unchecked ProcessingQueueException.
 */
package com.obvoza.pospay.client.telium.stateprocessing;

import com.obvoza.pospay.client.telium.stateprocessing.exceptions.ProcessingQueueException;

public interface StateProcessingQueue {
    public void putProcessQueueAction(ProcessQueueAction processQueueAction) 
            throws ProcessingQueueException;
    
    public ProcessQueueAction takeProcessQueueAction() 
            throws ProcessingQueueException;
    
}
