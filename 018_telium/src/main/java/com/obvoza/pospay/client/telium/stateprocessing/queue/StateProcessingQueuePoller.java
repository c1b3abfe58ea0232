/*
 * Runs queued actions one at a time on a background thread. The bean is created eagerly, and once
 * Spring has injected the stateProcessingQueue and defaultRequestService beans, afterPropertiesSet
 * starts a daemon thread that loops forever. The loop blocks on take, logs the action's class
 * name, executes the action against the request service and logs completion. A failing action does
 * not stop the loop: its exception goes to the action itself if it implements ExceptionHandler,
 * and otherwise to the error log.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.exceptions.ExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class StateProcessingQueuePoller implements InitializingBean {

    private static final Logger LOG = LoggerFactory.getLogger(StateProcessingQueuePoller.class);

    private final StateProcessingQueue stateProcessingQueue;
    private RequestService requestService;

    @Override
    public void afterPropertiesSet() throws Exception {
        initQueuePoller();
    }

    @Autowired
    public StateProcessingQueuePoller(@Qualifier("stateProcessingQueue") StateProcessingQueue stateProcessingQueue,
            @Qualifier("defaultRequestService") RequestService requestService) {
        this.stateProcessingQueue = stateProcessingQueue;
        this.requestService = requestService;
    }

    void initQueuePoller() {
        // This one thread runs each action to completion before taking the next, so actions it
        // executes never overlap.
        final Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean hasFailed = false;
                String className = null;
                while (true) {
                    ProcessQueueAction action = null;
                    try {
                        // Reset on each pass so that a handled failure does not suppress the error
                        // log for a later unhandled one.
                        hasFailed = false;
                        action = stateProcessingQueue.takeProcessQueueAction();
                        className = getClassName(action);
                        LOG.info("***** Executing command: " + className + " *****");
                        action.execute(requestService);
                        LOG.info("***** Done executing command: " + className + " *****");
                    } catch (Exception e) {
                        // If take itself failed, action is still null and instanceof is false, so
                        // the exception is only logged. exceptionOccured must not throw, because
                        // an exception from it escapes the loop and ends the thread.
                        if (action instanceof ExceptionHandler) {
                            ExceptionHandler exceptionHandler = (ExceptionHandler) action;
                            exceptionHandler.exceptionOccured(e);
                            hasFailed = true;
                        }
                        if(!hasFailed) {
                            LOG.error("Error occured during processing", e);
                        }
                    }
                }
            }
        }, "State queue poller");

        // As a daemon the thread does not keep the JVM alive at shutdown.
        poller.setDaemon(true);
        poller.start();
    }

    private String getClassName(ProcessQueueAction action) {
        String className = action.getClass().getSimpleName();
        // Anonymous classes have no simple name, so fall back to the enclosing class
        if(className.length() == 0) {
            className = action.getClass().getEnclosingClass().getSimpleName();
        }
        return className;
    }
}
