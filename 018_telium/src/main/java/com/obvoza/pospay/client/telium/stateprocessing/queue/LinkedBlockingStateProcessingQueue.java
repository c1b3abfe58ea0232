/*
 * FIFO state processing queue, registered as the bean stateProcessingQueue and backed by a
 * LinkedBlockingQueue. Put and take turn InterruptedException into ProcessingQueueException. Two
 * further methods prune pending actions by type, matching on each sample's class and ignoring its
 * field values.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.exceptions.ProcessingQueueException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.stereotype.Component;

@Component(value = "stateProcessingQueue")
public class LinkedBlockingStateProcessingQueue implements StateProcessingQueue {
    /**
     * Integer.MAX_VALUE is also the LinkedBlockingQueue default bound, so put in practice never
     * waits for space.
     */
    private static final int QUEUE_CAPACITY = Integer.MAX_VALUE;
    private final BlockingQueue<ProcessQueueAction> processQueueActionBlockingQueue = new LinkedBlockingQueue<ProcessQueueAction>(
            QUEUE_CAPACITY);

    @Override
    public void putProcessQueueAction(ProcessQueueAction executor)
            throws ProcessingQueueException {
        try {
            // LinkedBlockingQueue rejects a null action with NullPointerException, which is not
            // caught here.
            processQueueActionBlockingQueue.put(executor);
        } catch (InterruptedException e) {
            throw new ProcessingQueueException(
                    "Failed to put process to state processing queue.");
        }
    }

    @Override
    public ProcessQueueAction takeProcessQueueAction()
            throws ProcessingQueueException {
        try {
            return processQueueActionBlockingQueue.take();
        } catch (InterruptedException e) {
            throw new ProcessingQueueException(
                    "Failed to get process from state processing queue");
        }
    }

    /**
     * Removes each queued action whose own class the sample is an instance of, so a sample Cancel
     * removes every queued Cancel. An empty set removes nothing, and removeAll drops every queued
     * element equal to one collected.
     */
    public void removeSpecifiedActionsFromQueue(Set<? extends ProcessQueueAction> processQueueActions) {
        Iterator<ProcessQueueAction> iterator = processQueueActionBlockingQueue.iterator();
        List<ProcessQueueAction> setToDelete = new ArrayList<>();
        while(iterator.hasNext()) {
            ProcessQueueAction queued = iterator.next();
            for(ProcessQueueAction action : processQueueActions) {
                if(queued.getClass().isInstance(action)) {
                    setToDelete.add(queued);
                }
            }
        }
        processQueueActionBlockingQueue.removeAll(setToDelete);
    }

    /**
     * Keeps only queued actions that are instances of some sample's class and removes the rest, so
     * an empty set empties the queue. Actions put after the scan are not in the collected list, so
     * retainAll drops them too.
     */
    public void retainSpecifiedActionsFromQueue(Set<? extends ProcessQueueAction> processQueueActions) {
        List<ProcessQueueAction> setToDelete = new ArrayList<>();
        for(ProcessQueueAction q : processQueueActionBlockingQueue) {
            for(ProcessQueueAction action : processQueueActions) {
                if(action.getClass().isInstance(q)) {
                    setToDelete.add(q);
                }
            }
        }
        processQueueActionBlockingQueue.retainAll(setToDelete);
    }
}
