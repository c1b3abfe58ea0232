/*
 * Tests that the queue monitor, run on its own thread, takes each request put on a shared priority
 * queue and passes it to the transaction manager. One test feeds five requests with pauses between
 * them and checks that each was processed and the queue was drained. The other makes the first
 * processing call throw and checks that the monitor still processes the request that follows.
 */
package com.obvoza.pospay.protel.queue;

import com.obvoza.pospay.protel.TransactionManager;
import com.obvoza.pospay.protel.request.GreetingRequest;
import com.obvoza.pospay.protel.request.Request;

import java.util.concurrent.PriorityBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.mockito.runners.MockitoJUnitRunner;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import static org.mockito.Matchers.isA;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

@RunWith(MockitoJUnitRunner.class)
public class QueueMonitorTest {
	
	private QueueMonitor classToTest;
	@Mock private TransactionManager transactionManager;
	private PriorityBlockingQueue<Request> queue;

	@Before
	public void setup() {
		queue = new PriorityBlockingQueue<>();
		// Mocks must exist before the monitor is built, because its constructor receives the
		// transaction manager.
		MockitoAnnotations.initMocks(this);
		classToTest = new QueueMonitor(transactionManager, queue);	
		// A fresh monitor thread starts before every test and reads the queue created just above;
		// the tests only add to that queue and watch the mock.
		new Thread(classToTest, "QueueMonitor").start();
	}
	
	@Test
	public void test_run() throws Exception {
		for (int i = 0; i < 5; i++) {
			queue.add(new GreetingRequest());
			// The pause gives the monitor thread time to take each request before the next one
			// arrives, so after the loop all five should have been handled.
			Thread.sleep(200);
		}
		// Runs right after the last pause with no Mockito timeout, so it depends on the monitor
		// having finished within those sleeps.
		verify_run();
	}
	
	/** A request whose processing throws must not stop the monitor; the next request is still processed. */
	@Test
	public void test_run_continues_after_failed_request() throws Exception {
		// Stubs consecutive calls: the first processRequest throws, the second and any later ones
		// do nothing.
		doThrow(new IllegalStateException("processing failed")).doNothing().when(transactionManager).processRequest(isA(Request.class));
		queue.add(new GreetingRequest());
		Thread.sleep(200);
		queue.add(new GreetingRequest());
		// timeout(2000) keeps checking for up to two seconds until two calls have been seen, so no
		// fixed sleep is needed after the second add.
		verify(transactionManager, timeout(2000).times(2)).processRequest(isA(Request.class));
	}

	private void verify_run() throws Exception {
		verify(transactionManager, times(5)).processRequest(isA(Request.class));
		// An empty queue shows the monitor removed every request rather than just reading them.
		assertThat(queue.size(), is(0));
	}
}
