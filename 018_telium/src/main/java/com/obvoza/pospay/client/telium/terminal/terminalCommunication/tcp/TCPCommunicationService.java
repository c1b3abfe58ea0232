/*
 * Connects to the payment terminal over TCP and drives traffic on that socket. startHandler opens
 * the socket, retrying as configured, then builds a TCPSender on its output stream and a daemon
 * InputListener thread on its input stream, with that sender as ack handler. sendMessage runs each
 * write on an executor and waits at most five seconds. transactionDone schedules stopHandler after
 * an idle period, and reset cancels that schedule, closes the socket and reconnects without firing
 * connection events. startHandler must run before any send, since the sender is only created
 * there.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcp;

import com.obvoza.pospay.client.commons.exceptions.TerminalCommunicationException;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.CommunicationHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IOExceptionHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IncomingMessageHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.InputListener;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.OutgoingMessageSender;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class TCPCommunicationService implements CommunicationHandler, OutgoingMessageSender {

    private static final Logger LOG = LoggerFactory.getLogger(TCPCommunicationService.class);

    private final ScheduledExecutorService schedule = Executors.newScheduledThreadPool(1);
    /**
     * Pending idle disconnect, if any; volatile so a future stored on one thread is seen by reset
     * or by a later transactionDone on another.
     */
    private volatile ScheduledFuture<String> scheduledFuture;

    private static final int SEND_TIMEOUT_AMOUNT = 5;
    private static final TimeUnit SEND_TIMEOUT_TIME_UNIT = TimeUnit.SECONDS;

    private final ExecutorService sendExecutor;

    private final TCPAddress tcpAddress;

    private TCPSender tcpSender;

    /**
     * Null means not connected: startHandler loops while it is null and stopHandler sets it back
     * to null.
     */
    private Socket terminalSocket;

    private OutputStream out;
    private InputStream in;

    @Autowired
    private EventDispatcher eventDispatcher;

    @Autowired
    private IOExceptionHandler ioExceptionHandler;

    /**
     * Seconds of idle time before the scheduled disconnect; the constructor assigns 20.
     */
    @Value("${timeUntilDisconnect}")
    private final int timeUntilDisconnect;

    private Thread inputListenerThread;

    /**
     * True only while reset runs; it suppresses connection events and switches off the open-ended
     * retry in startHandler.
     */
    private boolean isReset = false;
    
    /**In milliseconds*/
    private int socketConnectTimeout = 2000;

    /**In milliseconds*/
    private long connectionRetryInterval = 5000;
    
    /**In milliseconds*/
    private long connectionRetryTimeout = 0;
    

    /**
     * The default executor service {@link Executors#newSingleThreadExecutor()} is used by this constructor.
     */
    public TCPCommunicationService(TCPAddress tcpAddress) {
        this(tcpAddress, Executors.newSingleThreadExecutor());
    }

    /**
     * This constructor may be invoked directly if some other {@link ExecutorService} is wanted.
     * @param executorService The executor used for sending messages.
     */
    public TCPCommunicationService(TCPAddress tcpAddress, ExecutorService executorService) {
        this.tcpAddress = tcpAddress;
        this.sendExecutor = executorService;
        // automatically disconnect from terminal after 20 sec when nothing else happens
        this.timeUntilDisconnect = 20;
    }

    /**
     * @param socketConnectTimeout the socketConnectTimeout to set
     */
    public void setSocketConnectTimeout(int socketConnectTimeout) {
        // Used as the Socket.connect timeout and also as the longest wait in stopHandler for the
        // listener thread to end.
        this.socketConnectTimeout = socketConnectTimeout;
    }

    /**
     * @param connectionRetryInterval the connectionRetryInterval to set
     */
    public void setConnectionRetryInterval(long connectionRetryInterval) {
        this.connectionRetryInterval = connectionRetryInterval;
    }

    /**
     * @param connectionRetryTimeout the connectionRetryTimeout to set
     */
    public void setConnectionRetryTimeout(long connectionRetryTimeout) {
        // Zero means retry without limit; a positive value stops retrying once that many
        // milliseconds have passed since startHandler began.
        this.connectionRetryTimeout = connectionRetryTimeout;
    }

    /**
     * Blocks the caller until a socket connects or retrying gives up, then wires the sender and
     * the listener to it. An IOException that escapes the loop becomes the unchecked
     * TerminalCommunicationException, with its own message for a connect timeout.
     */
    @Override
    public void startHandler(IncomingMessageHandler responseHandler) {
    	
        try {
            // Retry connecting to the terminal until success (or timeout) if the first connection failed.
        	
            long retryTimer = System.currentTimeMillis();
            
            // An unresolved host makes connect throw UnknownHostException, which the loop retries
            // like any other IOException; it reaches the matching outer catch only once retrying
            // stops.
            InetSocketAddress sockAddr = new InetSocketAddress(tcpAddress.getHost(), tcpAddress.getPort());

            // Gives one extra attempt once retrying is off: the first such failure clears the
            // socket and loops at once, and the second rethrows.
            boolean firstTry = true;
            
            while (terminalSocket == null) {
            try{
            	LOG.debug("Starting socket at: " + tcpAddress.getHost() + ":" + tcpAddress.getPort());
            	
	            // Events fire only on a first-time connect, so a reconnect from reset is not
	            // announced.
	            if(!isReset) {
	            	// connecting to terminal
	            	eventDispatcher.fireEvent(Events.CONNECTING);
	            }

            // Assigned before connect, so it is already non-null when connect fails; each failure
            // path must clear it for the loop to run again.
            terminalSocket = new Socket();
            // Disables Nagle's algorithm so messages are sent to the terminal without buffering.
            terminalSocket.setTcpNoDelay(true);
            LOG.debug("TcpNoDelay enabled for terminal socket: " + terminalSocket.getTcpNoDelay());

            terminalSocket.connect(sockAddr, socketConnectTimeout);
            LOG.debug("Successfully started socket at: " + tcpAddress.getHost() + ":" + tcpAddress.getPort());

            if(!isReset) {
            	// terminal connection created
            	eventDispatcher.fireEvent(Events.CONNECTED);
            }
            }
            catch(IOException ioe)
            {
            	// Example with a 12000 ms limit, a 5000 ms interval and failures that return at
            	// once: failures at about 0, 5000 and 10000 ms retry; the one near 15000 ms does
            	// not, so the first-try branch makes one immediate last attempt before rethrowing.
            	boolean isRetry = !isReset && (connectionRetryTimeout == 0 || System.currentTimeMillis() - retryTimer <= connectionRetryTimeout);
                if (isRetry)
                {
                	LOG.error("Failed to connect to terminal. Reason: " + ioe.toString());
                    LOG.info("This is the first attempt to start this connection. Retry terminal connection in "+connectionRetryInterval +" milliseconds..");
                    
                    // reset the socket so the loop retries
                    terminalSocket = null;   
                    
                    // cannot connect to terminal
                    eventDispatcher.fireEvent(Events.CONNECTION_FAILED);
                    
                    try{
                        Thread.currentThread().sleep(connectionRetryInterval);
                    }
                    catch(Exception e){
                    	LOG.error(e.toString(), e);
                    }
                    continue;
                }
                else
                {
                	// Reached while resetting or after the limit has passed; the extra attempt
                	// skips the pause and the CONNECTION_FAILED event.
                	if(firstTry)
                	{
                		firstTry = false;
                		terminalSocket = null;
                	}
                	else
                	{
                		firstTry = true;
                		LOG.error("Failed to connect to terminal and reconnect timer exhausted or reconnect not enabled.");
                	    throw ioe;
                	}
                }
            }
            
            }

            out = terminalSocket.getOutputStream();
            in = terminalSocket.getInputStream();

            tcpSender = new TCPSender(out);
            startInputListener(in, responseHandler);
        } catch (SocketTimeoutException te) {
            LOG.error("Failed to connect to terminal. Verify terminal is connected.");
            throw new TerminalCommunicationException("Failed to connect to terminal. SocketTimeoutException received: "
                    + te.getMessage());
        } catch (UnknownHostException e) {
            LOG.error("Host " + tcpAddress.getHost() + " unknown. Cannot start TCPHandler. Please check host adress of terminal.");
            throw new TerminalCommunicationException("Problem connecting to terminal", e);
        } catch (IOException e) {
            LOG.error("Cannot start TCPHandler. IOException received: " + e.getMessage(), e);
            throw new TerminalCommunicationException("Problem connecting to terminal", e);
        }

    }

    /**
     * Synchronized so the scheduler's delayed disconnect and a stop from reset, cleanup or any
     * other caller do not close resources at the same time. Each resource is closed only when
     * non-null and then cleared, so a repeated call finds nothing left to close.
     */
    @Override
    public synchronized void stopHandler() {
        LOG.debug("Closing down socket");
        try {
            if (out != null) {
                out.close();
                out = null;
            }

            if (in != null) {
                in.close();
                in = null;
            }

            if (terminalSocket != null) {
                terminalSocket.close();
                terminalSocket = null;
            }
            // the old listener reports the closed socket (CommunicationBroke) before any next request is queued
            if (inputListenerThread != null && inputListenerThread != Thread.currentThread()) {
                // Waits up to socketConnectTimeout milliseconds; the identity check skips the join
                // when stop runs on the listener thread itself, where joining would only sit out
                // the timeout.
                inputListenerThread.join(socketConnectTimeout);
            }
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        } catch (IOException ioe) {
            throw new TerminalCommunicationException("Error in stopping handler", ioe);
        }
    }

    /**
     * Restarts the idle countdown: a pending disconnect is cancelled and a new one scheduled, so
     * only the latest call counts. Example: calls at 0 s and 15 s with the 20 s delay disconnect
     * at 35 s.
     */
    @Override
    public void transactionDone() {
        LOG.debug("Scheduling disconnect: " + timeUntilDisconnect + "s");
        if (scheduledFuture != null && !scheduledFuture.isDone()) {
            scheduledFuture.cancel(true);
        }
        scheduledFuture = schedule.schedule(new Callable<String>() {

            @Override
            public String call() throws Exception {
                LOG.debug("Disconnecting from terminal");
                stopHandler();
                return "disconnected";
            }
        }, timeUntilDisconnect, TimeUnit.SECONDS);
    }

    /**
     * Each connection gets its own daemon listener thread, named with the start time so successive
     * threads can be told apart.
     */
    private void startInputListener(InputStream in, IncomingMessageHandler responseHandler) {
        InputListener inputListener = new InputListener(in, responseHandler, ioExceptionHandler);
        inputListener.setAckHandler(tcpSender);
        inputListenerThread = new Thread(inputListener, "TCP Input listener " + System.currentTimeMillis());
        inputListenerThread.setDaemon(true);
        inputListenerThread.start();
    }

    /**
     * Blocks at most five seconds for the executor to run the write. A rejected submit, a timeout,
     * an interrupt or a failure of the write all surface as TerminalCommunicationException.
     */
    @Override
    public final void sendMessage(final byte[] request) {
        Future<Void> sendFutureResult = null;
        try {
            sendFutureResult = sendExecutor.submit(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    tcpSender.sendMessage(request);
                    return null;
                }
            });
        } catch (RejectedExecutionException e) {
            String errMsg = "Send message execution was rejected by Executor service. Cause: " + e.getMessage();
            LOG.error(errMsg);
            throw new TerminalCommunicationException(errMsg, e);
        }

        try {
            sendFutureResult.get(SEND_TIMEOUT_AMOUNT, SEND_TIMEOUT_TIME_UNIT);
        } catch (TimeoutException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Timeout of " + SEND_TIMEOUT_AMOUNT + " " + SEND_TIMEOUT_TIME_UNIT.name() + " occured.", e);
            }
            String errMsg = "Send message to terminal produced a time out.";
            LOG.error(errMsg);
            throw new TerminalCommunicationException(errMsg, e);
        } catch (InterruptedException e) {
            LOG.error("Thread waiting for send message was interrupted. This is probably due to program malfunction.");
            throw new TerminalCommunicationException("Send message to terminal interrupted.", e);
        } catch (ExecutionException e) {
            // A TerminalCommunicationException from TCPSender is rethrown as is, so callers get
            // the same exception as from a direct write; anything else is wrapped.
            if (e.getCause() instanceof TerminalCommunicationException) {
                throw (TerminalCommunicationException) e.getCause();
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Execution of send message caused a " + e.getCause().getClass().getSimpleName()
                            + " exception", e);
                }
                String errMsg = "Send message produced an unexpected exception. " + e.getCause().getMessage();
                LOG.error(errMsg);
                throw new TerminalCommunicationException(errMsg, e);
            }
        }
    }

    @Override
    public void sendAck() {
        // Writes on the caller's thread, without the executor or the timeout used by sendMessage;
        // sendResponse does the same.
        tcpSender.sendAck();
    }

    @Override
    public void sendResponse(byte[] response) {
        tcpSender.sendResponse(response);
    }

    /**
     * Reconnects in place: cancels the pending disconnect, closes the connection and opens a new
     * one for the given handler. While isReset is true, startHandler fires no events and makes at
     * most two attempts; the finally clears the flag even when startHandler throws.
     */
    @Override
    public void reset(IncomingMessageHandler responseHandler) {
        LOG.debug("Reset called on tcp connection");
        isReset = true;
        try {
            //cancel scheduled socket disconnect
            if (scheduledFuture != null && !scheduledFuture.isDone()) {
                LOG.debug("Stopping scheduled terminal disconnect: " + scheduledFuture.cancel(true));
            }
            stopHandler();
            startHandler(responseHandler);
        } finally {
            isReset = false;
        }
    }

    public void cleanup() {
        LOG.debug("Cleanup invoked");
        stopHandler();
    }
}
