/*
 * Tests that the request listener turns an incoming data packet into a request through the parser
 * and puts that request on the shared priority queue. The parser is mocked, so the tests control
 * which request type each packet becomes. The second test adds a greeting and then a cancel, and
 * reads them back to show that the queue orders requests by priority, not by the order they
 * arrived.
 */
package com.obvoza.pospay.protel.queue;

import com.obvoza.pospay.protel.communication.DataPacket;
import com.obvoza.pospay.protel.communication.DataPacketImpl;
import com.obvoza.pospay.protel.request.CancelRequest;
import com.obvoza.pospay.protel.request.GreetingRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.parser.RequestParser;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.mockito.runners.MockitoJUnitRunner;

import static org.hamcrest.core.Is.is;
import static org.hamcrest.core.IsInstanceOf.instanceOf;
import static org.junit.Assert.assertThat;
import static org.mockito.Matchers.isA;
import static org.mockito.Mockito.when;

@RunWith(MockitoJUnitRunner.class)
public class RequestListenerTest {
	
	private RequestListener classToTest;
	@Mock RequestParser requestParser;
	@Mock ResponseHandler responseHandler;
	/**
	 * A real queue, created anew for each test instance, so the tests can check its size and take
	 * requests back out of it.
	 */
	PriorityBlockingQueue<Request> queue = new PriorityBlockingQueue<>();

	@Before
	public void setup() {
		MockitoAnnotations.initMocks(this);
		classToTest = new RequestListener(requestParser, queue, responseHandler);	
	}
	
	@Test
	public void test_processRequest_requestAdded() throws Exception {
		setup_processRequest_requestAdded();
		// An empty packet is enough, because the isA stubbing answers for any DataPacket.
		classToTest.processRequest(new DataPacketImpl());
		verify_processRequest_requestAdded();
	}
	
	private void setup_processRequest_requestAdded() throws Exception {
		when(requestParser.parseRequest(isA(DataPacket.class))).thenReturn(new GreetingRequest());
	}

	private void verify_processRequest_requestAdded() throws Exception {
		assertThat(queue.size(), is(1));
	}
	
	@Test
	public void test_processRequest_properQueue() throws Exception {
		List<DataPacket> packets = setup_processRequest_properQueue();
		classToTest.processRequest(packets.get(0));
		classToTest.processRequest(packets.get(1));
		verify_processRequest_properQueue();
	}
	
	private List<DataPacket> setup_processRequest_properQueue() throws Exception {
		List<DataPacket> packets = new ArrayList<>();
		DataPacketImpl packet = new DataPacketImpl();
		// The parser is mocked, so these contents are never parsed; they only mark the two packets
		// apart.
		packet.setXmlContent("greeting");
		packets.add(packet);
		packet = new DataPacketImpl();
		packet.setXmlContent("cancel");
		packets.add(packet);
		// Each stubbing applies to one specific packet argument, so the first packet becomes a
		// greeting and the second a cancel.
		when(requestParser.parseRequest(packets.get(0))).thenReturn(new GreetingRequest());
		when(requestParser.parseRequest(packets.get(1))).thenReturn(new CancelRequest());
		return packets;
	}

	private void verify_processRequest_properQueue() throws Exception {
		assertThat(queue.size(), is(2));
		// The cancel was added second but comes out first, so the queue's ordering must rank a
		// CancelRequest ahead of a GreetingRequest.
		assertThat(queue.take(), instanceOf(CancelRequest.class));
		assertThat(queue.take(), instanceOf(GreetingRequest.class));
	}
}
