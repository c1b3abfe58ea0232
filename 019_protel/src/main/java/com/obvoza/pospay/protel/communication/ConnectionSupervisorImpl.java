/*
 * Acts as a watchdog for the TCP server. Each client connection notification cancels the pending
 * timer and schedules a new one-shot task. If the timeout passes without another notification,
 * that task shuts the registered server down and starts it again. All timers run on one scheduler
 * thread, and starting a timer also marks the connection status as connected. registerServer must
 * be called before any timer fires, or the restart attempt fails and is only logged.
 */
package com.obvoza.pospay.protel.communication;

import com.obvoza.pospay.protel.communication.tcp.Server;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ConnectionSupervisorImpl implements ConnectionSupervisor {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectionSupervisorImpl.class);
    /**
     * Because there is one thread, a restart never runs alongside another task from this
     * supervisor.
     */
    private final ScheduledExecutorService resetConnectionScheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> currentTask;
    private Server server;
    /**
     * Injected from configuration when Spring builds the bean through the no-argument constructor,
     * while the other constructors set it directly. With a value of 30 and the default unit, a
     * restart happens 30 seconds after the last notification.
     */
    @Value("${protel.timeoutInSeconds}")
    private int timeout;
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    @Autowired
    private ConnectionStatus connectionStatus;

    public ConnectionSupervisorImpl(int timeoutInSeconds, ConnectionStatus connectionStatus) {
        this(timeoutInSeconds, TimeUnit.SECONDS, connectionStatus);
    }

    public ConnectionSupervisorImpl(int timeout, TimeUnit timeUnit, ConnectionStatus connectionStatus) {
        this.timeout = timeout;
        this.timeUnit = timeUnit;
        this.connectionStatus = connectionStatus;
    }

    @Override
    public void startSupervising() throws RejectedExecutionException {
        // Cancelling first means a new notification replaces the pending timer rather than adding
        // another, and cancel(true) also interrupts a restart already in progress.
        stopSupervising(); // In case of overlapping timers...
        currentTask = resetConnectionScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    LOG.info("Restarting TCP connection");
                    server.shutdown();
                    server.startServer();
                } catch (Exception e) {
                    LOG.warn("Failed to restart TCP connection", e);
                }
            }
        }, timeout, timeUnit);

        // Reached only if scheduling succeeded, since a RejectedExecutionException skips it.
        connectionStatus.setConnected(true);
    }


    @Override
    public void stopSupervising() {
        if (currentTask != null)
            currentTask.cancel(true);
    }

    @Override
    public void clientConnectedNotification() {
        try {
            startSupervising();
        } catch (Exception e) {
            LOG.error("Failed to start supervising connection", e);
        }
    }
    
    public byte[] getResponse() {
        return new byte[0];
    }

    public void setTimeoutInSeconds(int timeoutInSeconds) {
        this.timeout = timeoutInSeconds;
    }

    public int getTimeoutInSeconds() {
        return timeout;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public ConnectionSupervisorImpl() {
    }

    @Override
    public void registerServer(Server server) {
        this.server = server;
    }
}
