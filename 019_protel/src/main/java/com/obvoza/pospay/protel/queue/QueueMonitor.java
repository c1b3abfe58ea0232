/*
 * Pulls requests from the shared priority queue on its own daemon thread and hands each one to the
 * transaction manager through a single-thread executor. afterPropertiesSet starts the loop, so the
 * queue and transaction manager must already be injected or set by then. After each submit, the
 * loop goes straight back to waiting on that task's Future, so requests are processed strictly one
 * at a time. A failed task is only logged, and the next request is then taken.
 */
package com.obvoza.pospay.protel.queue;

import com.obvoza.pospay.protel.TransactionManager;
import com.obvoza.pospay.protel.request.Request;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class continuously monitors the queue and sends request
 * objects to the TransactionManager
 * 
 * 
 */
@Component
public class QueueMonitor implements Runnable, InitializingBean {

    private static final Logger LOG = LoggerFactory.getLogger(QueueMonitor.class);

    @Autowired
    private TransactionManager transactionManager;	
    @Resource
    private PriorityBlockingQueue<Request> queue;
    /**
     * Single worker thread; because run also waits on each task, at most one request is in
     * progress at any moment.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(); 
    /**
     * Holds the Future of the last submitted task; null before the first request, so the first
     * wait returns at once.
     */
    private Future<Void> currentTask = null;

    /**
     * Used by Spring, which then fills the fields by injection; the other constructor is for
     * wiring by hand.
     */
    public QueueMonitor() {}

    public QueueMonitor(
            final TransactionManager transactionManager, 
            final PriorityBlockingQueue<Request> queue) {
        this.transactionManager = transactionManager;
        this.queue = queue;
    }

    @Override
    public void run() {
        try {
            // Runs until an exception other than ExecutionException escapes, such as
            // InterruptedException from take or get.
            while (true) {

                final Request request;

                // Wait in case a current task is still running
                try {
                    waitUntilReadyForNewRequest();
                } catch (ExecutionException e) {
                    LOG.error("Failed to process request", e);
                }

                // Take new request
                request = queue.take();

                LOG.info("New request (" + request.getClass().getName() + ") found on queue, starting to process..");

                // An exception thrown by processRequest stays inside this Future and reappears as
                // ExecutionException at the next waitUntilReadyForNewRequest call.
                currentTask = executor.submit(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        transactionManager.processRequest(request);
                        return null;
                    }

                });
            }
        } catch (Exception e) {
            // Any exception reaching here ends the loop for good; no further requests are taken
            // from the queue.
            LOG.error("Failed to handle queue", e);
        }
    }

    /**
     * Blocks until the previous task completes; an ExecutionException here propagates to run, which
     * logs it and keeps monitoring.
     */
    private void waitUntilReadyForNewRequest() throws ExecutionException, InterruptedException {
        if (currentTask != null) {
            currentTask.get();
        }
    }


    public TransactionManager getTransactionManager() {
        return transactionManager;
    }

    public void setTransactionManager(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    public PriorityBlockingQueue<Request> getQueue() {
        return queue;
    }

    public void setQueue(PriorityBlockingQueue<Request> queue) {
        this.queue = queue;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Daemon, so this endless loop does not keep the JVM alive at shutdown.
        Thread t = new Thread(this, "QueueMonitor");
        t.setDaemon(true);
        t.start();
    }
}
