/*
 * Checks how ConnectionSupervisorImpl reacts to a client connection, using a 250 ms period and a
 * DummyServer that only counts its startServer and shutdown calls. Each test first calls
 * clientConnectedNotification, then either waits or keeps calling startSupervising every 100 ms.
 * It then checks whether the supervisor restarted the server (one shutdown and one start) or left
 * it alone. The sleep lengths are chosen relative to the 250 ms period, so changing that period
 * means retuning every wait.
 */
package com.obvoza.pospay.protel.communication;

import com.obvoza.pospay.protel.communication.tcp.Server;

import java.util.concurrent.TimeUnit;

import org.hamcrest.core.Is;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RunWith(JUnit4ClassRunner.class)
public class ConnectionSupervisorTest {

    private static final Logger LOG = LoggerFactory.getLogger(ConnectionSupervisorTest.class);

    private ConnectionSupervisorImpl classToTest;
    private DummyServer server;
    private final ConnectionStatus connectionStatus = new ConnectionStatusImpl();

    @Before
    public void setup() throws Exception {
        server = new DummyServer();
        // The 250 ms period sets the timing of every test: 100 ms of waiting is below it and 400
        // ms covers one period but not two.
        classToTest = new ConnectionSupervisorImpl(250, TimeUnit.MILLISECONDS, connectionStatus);
        classToTest.registerServer(server);
    }

    @After
    public void tearDown() {
        // Each test builds a new supervisor in setup, so stopping it here ends that test's
        // supervision before the next test registers a fresh DummyServer.
        classToTest.stopSupervising();
    }

    @Test
    public void testClientConnectedNotification_notReset() throws Exception {

        // when
        classToTest.clientConnectedNotification();

        // then
        Thread.sleep(100);
        // After 100 ms, which is below the 250 ms period, neither counter may have moved yet.
        assertNotReset();
    }

    /**
     * A restart shows as a shutdown call plus a start call, so both counters are checked together.
     */
    private void assertNotReset() {
        Assert.assertThat(server.getNmbTimesShutdownInvoked(), Is.is(0));
        Assert.assertThat(server.getNmbTimesStartInvoked(), Is.is(0));
    }

    @Test
    public void testClientConnectedNotification_noAlive() throws Exception {

        // when
        classToTest.clientConnectedNotification();

        // then
        Thread.sleep(400);
        // A 400 ms silence passes one 250 ms period but stays short of a second, so exactly one
        // restart is expected.
        assertResetOnce();
    }

    private void assertResetOnce() {
        Assert.assertThat(server.getNmbTimesShutdownInvoked(), Is.is(1));
        Assert.assertThat(server.getNmbTimesStartInvoked(), Is.is(1));

    }

    @Test
    public void testClientConnectedNotification_packetsReceived() throws Exception {
        classToTest.clientConnectedNotification();
        issueDataPackets();
        assertNotReset();
    }

    /**
     * The loop body runs five times (i from 0 to 4), one call every 100 ms, about 500 ms in all.
     * That is longer than two periods, yet each gap stays well inside 250 ms, so the tests expect
     * no restart.
     */
    private void issueDataPackets() throws InterruptedException {
        int i = 0;
        while (i++ < 5) {
            Thread.sleep(100);
            classToTest.startSupervising();
        }
    }

    @Test
    public void testClientConnectedNotification_packetsReceivedDead() throws Exception {
        classToTest.clientConnectedNotification();
        issueDataPackets();
        // When the calls stop, 400 ms of silence is expected to cause exactly one restart.
        Thread.sleep(400);
        assertResetOnce();
    }


    /**
     * Inner class that only counts calls: the counters start at zero for each test because setup
     * creates a new instance, and registerConnectListener ignores its argument.
     */
    private class DummyServer implements Server {

        private int nmbTimesStartInvoked = 0;
        private int nmbTimesShutdownInvoked = 0;

        @Override
        public void startServer() {
            nmbTimesStartInvoked++;
        }

        @Override
        public void shutdown() {
            nmbTimesShutdownInvoked++;
        }

        public int getNmbTimesStartInvoked() { return nmbTimesStartInvoked; }
        public int getNmbTimesShutdownInvoked() { return nmbTimesShutdownInvoked; }

        @Override
        public void registerConnectListener(ClientConnectListener connectListener) {
        }
    }

}
