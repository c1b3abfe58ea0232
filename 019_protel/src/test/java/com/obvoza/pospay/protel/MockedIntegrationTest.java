/*
 * Wires the bridge's TCP server, request parser, request queue, request handlers, response builder
 * and event handler around mocked payment-client, message, display and context collaborators. Each
 * case sends raw request bytes over a local TCP client and reads the reply. Each test stubs the
 * mocked client's calls and receipt, starts an EventDispatcher thread that feeds timed terminal
 * events into the shared EventListener, sends its message, and checks the reply either byte for
 * byte or after unmarshalling it into a Response. Setup must build the server before the handlers,
 * because createServer creates the request queue that the QueueMonitor built in setupHandlers is
 * given. Dispatched events are spaced one second apart, so several tests take a few seconds each.
 */
package com.obvoza.pospay.protel;

import static org.hamcrest.core.Is.is;
import static org.hamcrest.core.IsInstanceOf.instanceOf;
import static org.junit.Assert.assertThat;
import static org.mockito.Matchers.isA;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.protel.communication.ConnectionStatus;
import com.obvoza.pospay.protel.communication.ConnectionStatusImpl;
import com.obvoza.pospay.protel.communication.ConnectionSupervisor;
import com.obvoza.pospay.protel.communication.ConnectionSupervisorImpl;
import com.obvoza.pospay.protel.communication.DataListener;
import com.obvoza.pospay.protel.communication.DataPacketDecoder;
import com.obvoza.pospay.protel.communication.DataPacketDecoderImpl;
import com.obvoza.pospay.protel.communication.DataPacketEncoder;
import com.obvoza.pospay.protel.communication.DataPacketEncoderImpl;
import com.obvoza.pospay.protel.communication.client.EventHandler;
import com.obvoza.pospay.protel.communication.client.EventListener;
import com.obvoza.pospay.protel.communication.client.PosPayClientProvider;
import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.communication.client.PosPayInterfaceImpl;
import com.obvoza.pospay.protel.communication.tcp.TCPReader;
import com.obvoza.pospay.protel.communication.tcp.TCPServer;
import com.obvoza.pospay.protel.communication.tcp.TCPWriter;
import com.obvoza.pospay.protel.queue.ActiveRequestMap;
import com.obvoza.pospay.protel.queue.QueueMonitor;
import com.obvoza.pospay.protel.queue.RequestListener;
import com.obvoza.pospay.protel.request.AuthorisationRequest;
import com.obvoza.pospay.protel.request.CancelRequest;
import com.obvoza.pospay.protel.request.CompletionRequest;
import com.obvoza.pospay.protel.request.DebitRequest;
import com.obvoza.pospay.protel.request.GreetingRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.TopUpRequest;
import com.obvoza.pospay.protel.request.VoidRequest;
import com.obvoza.pospay.protel.request.handler.AuthorisationRequestHandler;
import com.obvoza.pospay.protel.request.handler.CancelRequestHandler;
import com.obvoza.pospay.protel.request.handler.CompletionRequestHandler;
import com.obvoza.pospay.protel.request.handler.DebitRequestHandler;
import com.obvoza.pospay.protel.request.handler.GreetingRequestHandler;
import com.obvoza.pospay.protel.request.handler.HandlerMapper;
import com.obvoza.pospay.protel.request.handler.HandlerMapperImpl;
import com.obvoza.pospay.protel.request.handler.RequestHandler;
import com.obvoza.pospay.protel.request.handler.TopUpRequestHandler;
import com.obvoza.pospay.protel.request.handler.VoidRequestHandler;
import com.obvoza.pospay.protel.request.parser.XMLRequestParser;
import com.obvoza.pospay.protel.response.AuthorisationResponse;
import com.obvoza.pospay.protel.response.CancelResponse;
import com.obvoza.pospay.protel.response.CompletionResponse;
import com.obvoza.pospay.protel.response.DebitResponse;
import com.obvoza.pospay.protel.response.Response;
import com.obvoza.pospay.protel.response.ResponseBuilder;
import com.obvoza.pospay.protel.response.ResponseBuilderFactory;
import com.obvoza.pospay.protel.response.ResponseBuilderImpl;
import com.obvoza.pospay.protel.response.TopUpResponse;
import com.obvoza.pospay.protel.response.VoidResponse;
import com.obvoza.pospay.protel.response.handler.ResponseHandlerImpl;
import com.obvoza.pospay.protel.rollback.RollbackHandlerImpl;
import com.obvoza.pospay.protel.ui.EventDisplayer;
import com.obvoza.pospay.protel.util.MessageHolder;
import com.obvoza.pospay.client.events.PosPayEvent;
import com.pos.pospayinterface.IPosPayClient;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.commons.util.Version;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;
import org.springframework.test.util.ReflectionTestUtils;

@Ignore
@RunWith(MockitoJUnitRunner.class)
public class MockedIntegrationTest {

	/**
	 * setup stubs getPosPayClient to return the posPayClient mock; without that stub Mockito would
	 * return null here instead of the client mock.
	 */
	@Mock private PosPayClientProvider posPayClientProvider;
	/**
	 * Each test stubs the calls its flow needs (purchase, preAuth, closePreAuth,
	 * reverseTransaction, deletePreAuth, cancel, getVersion, getReceipt). Any unstubbed method
	 * that returns long yields Mockito's default of 0.
	 */
	@Mock private IPosPayClient posPayClient;

	/**
	 * setup stubs getMessage to return "someValue" for any String key, so every text that
	 * ResponseBuilderImpl looks up through it is that same value.
	 */
	@Mock private MessageHolder messageHolder;
	/**
	 * Handed only to ActiveRequestMap; nothing is stubbed on it, so its methods do nothing and
	 * return Mockito defaults.
	 */
	@Mock private EventDisplayer eventDisplayer;
	/**
	 * One mock shared by ActiveRequestMap, ResponseBuilderFactory, VoidRequestHandler,
	 * CancelRequestHandler and the EventHandler. Tests stub getLastActiveRequest and isCancelled
	 * on it, and all other calls return Mockito defaults such as null, false or 0.
	 */
	@Mock private BridgeContext context;
	
	/**
	 * Created in createServer, run on a daemon thread by startServer, and shut down in cleanup
	 * after the client is closed.
	 */
	private TCPServer server;
	/**
	 * Socket client that perform and the cancel tests use to send request bytes and read replies.
	 * It is opened in createClient and closed in cleanup.
	 */
	private TCPClient client;
	
	/**
	 * Created in createServer and given to RequestListener. setupHandlers passes the same instance
	 * to QueueMonitor, which is why createServer has to run before setupHandlers.
	 */
	private PriorityBlockingQueue<Request> requestQueue;
	/**
	 * Built in setupHandlers and passed to PosPayInterfaceImpl. EventDispatcher calls its notify
	 * methods directly, so the running request flow receives the dispatched events through this
	 * one shared instance.
	 */
	private EventListener eventListener;
	/**
	 * Assigned in setupHandlers and given to the request handlers, the TransactionManager and the
	 * EventHandler. It writes replies through the TCPWriter that createServer returns.
	 */
	private ResponseHandlerImpl responseHandler;
	
	/**
	 * A single status object shared by the ConnectionSupervisorImpl, TCPWriter and TCPReader built
	 * in createServer, so all three see the same connection state.
	 */
	private final ConnectionStatus connectionStatus = new ConnectionStatusImpl();
	
	/**
	 * The order of steps matters. createServer fills server and requestQueue and returns the
	 * writer, startServer runs the server in the background, setupHandlers needs both the writer
	 * and the queue, and the provider and message stubs are registered before the client connects.
	 */
	@Before
	public void setup() throws Exception {
		TCPWriter writer = createServer();
		startServer();
		
		setupHandlers(writer);	
		
		when(posPayClientProvider.getPosPayClient()).thenReturn(posPayClient);
		when(messageHolder.getMessage(isA(String.class))).thenReturn("someValue");
		
		createClient();
	}
	
	/**
	 * Closes the client before stopping the server. JUnit runs this after every test, including
	 * failed ones, so each test starts with a fresh server.
	 */
	@After
	public void cleanup() {
		client.close();
		server.shutdown();
	}
	
	
	/**
	 * Round-trips a greeting message through the server and compares the reply with a fixed
	 * expected byte array.
	 */
	@Test
	public void test_greeting() throws Exception {
		byte[] message = setup_greeting();
		
		byte[] result = perform(message);
		
		verify_greeting(result);
	}
	
	
	/**
	 * Sends the message and then blocks in readMessage until the server writes a reply. It prints
	 * the elapsed milliseconds measured with Calendar and returns the raw reply bytes unchanged.
	 */
	private byte[] perform(byte[] message) {
		// perform
		long timeToExecute = Calendar.getInstance().getTimeInMillis();
		client.sendMessage(message);
		byte[] result = client.readMessage();
		System.out.println("TimeToExecute (ms): " + (Calendar.getInstance().getTimeInMillis() - timeToExecute));

		return result;
	}

	/**
	 * Stubs getVersion with a Version built from fixed values. No EventDispatcher is started for
	 * this case, so no terminal events are dispatched.
	 */
	private byte[] setup_greeting() throws Exception {
		when(posPayClient.getVersion()).thenReturn(new Version("3.1.22",null,null,"pinPadDriverVersion",null,0L));
		
		byte message[] = new byte[] {0x3c, 0x47, 0x72, 0x65, 0x65, 0x74, 0x69, 0x6e, 0x67, 0x20, 0x6e, 0x61, 0x6d, 0x65, 0x3d, 0x22, 0x53, 0x6f, 0x6d, 0x65, 0x4e, 0x61, 0x6d, 0x65, 0x22, 0x20, 0x56, 0x65, 0x72, 0x73, 0x69, 0x6f, 0x6e, 0x50, 0x72, 0x69, 0x6d, 0x61, 0x72, 0x79, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x22, 0x20, 0x56, 0x65, 0x72, 0x73, 0x69, 0x6f, 0x6e, 0x53, 0x65, 0x63, 0x6f, 0x6e, 0x64, 0x61, 0x72, 0x79, 0x3d, 0x22, 0x61, 0x62, 0x63, 0x22, 0x20, 0x2f, 0x3e, 0x00};
		
		return message;
	}

	/**
	 * The expected array holds the same bytes that setup_greeting sends. Hamcrest's is compares
	 * arrays element by element, so any extra, missing or changed byte fails the test.
	 */
	private void verify_greeting(byte[] result) throws Exception {
		byte expectedResult[] = new byte[] {0x3c, 0x47, 0x72, 0x65, 0x65, 0x74, 0x69, 0x6e, 0x67, 0x20, 0x6e, 0x61, 0x6d, 0x65, 0x3d, 0x22, 0x53, 0x6f, 0x6d, 0x65, 0x4e, 0x61, 0x6d, 0x65, 0x22, 0x20, 0x56, 0x65, 0x72, 0x73, 0x69, 0x6f, 0x6e, 0x50, 0x72, 0x69, 0x6d, 0x61, 0x72, 0x79, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x22, 0x20, 0x56, 0x65, 0x72, 0x73, 0x69, 0x6f, 0x6e, 0x53, 0x65, 0x63, 0x6f, 0x6e, 0x64, 0x61, 0x72, 0x79, 0x3d, 0x22, 0x61, 0x62, 0x63, 0x22, 0x20, 0x2f, 0x3e, 0x00};
		
		assertThat(result, is(expectedResult));
		
	}
	
	
	/**
	 * Drives an approved debit: purchase succeeds, four terminal events follow, and the reply is
	 * unmarshalled and checked.
	 */
	@Test
	public void test_debit() throws Exception {
		byte[] message = setup_debit();

		byte[] result = perform(message);
		
		verify_debit(result);
	}
	
	
	
	private byte[] setup_debit() throws Exception {
		// purchase returns 0L for any Integer, FinancialRequest and listener. getReceipt is
		// stubbed only for the exact arguments 2 and null, so a call with any other arguments
		// returns null.
		when(posPayClient.purchase(isA(Integer.class), isA(FinancialRequest.class), isA(IPosPayEventListener.class))).thenReturn(0L);
		when(posPayClient.getReceipt(2, null)).thenReturn(createDebitResponse());
		
		// Ids 1, 3 and 13 fall in 0–999 and reach statusNotify, and 1700 falls in 1000–1999 and
		// reaches processCompleteNotify. With the one-second spacing, the last event arrives about
		// 4 s after the thread starts.
		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(1, "Venter på kort"),
						new PosPayEvent(3, "Venter på kode+klar"),
						new PosPayEvent(13, "Online autorisasjon"),
						new PosPayEvent(1700, "Godkjent")
				)
		);
		// The dispatcher thread starts before the request is sent, so its one-second timing counts
		// from here and not from when the server receives the request.
		new Thread(dispatcher, "EventDispatcher").start();

		byte[] message = new byte[] {0x3c, 0x44, 0x65, 0x62, 0x69, 0x74, 0x20, 0x41, 0x6d, 0x6f, 0x75, 0x6e, 0x74, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x2e, 0x31, 0x32, 0x22, 0x20, 0x43, 0x68, 0x61, 0x69, 0x6e, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x22, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x46, 0x69, 0x6e, 0x61, 0x6e, 0x63, 0x69, 0x61, 0x6c, 0x44, 0x61, 0x79, 0x3d, 0x22, 0x32, 0x30, 0x31, 0x30, 0x31, 0x31, 0x30, 0x35, 0x22, 0x20, 0x2f, 0x3e, 0x00};

		return message;
	}
	
	/**
	 * Receipt for the approved debit. Its second ReceiptVo argument, "654321", equals the sequence
	 * that verify_debit expects; the chain sequence 123456 does not appear in it.
	 */
	private ResponseVo createDebitResponse() {
		return new ResponseVo("", "", "", new ReceiptVo(1, "654321", "", "123.12", "0", "0", "123.12", "", "", "", "00", "Godkjent", "Godkjent", "Godkjent", "Godkjent", "", "", "", "", "1", "578","","101", "", "1234", "VISA", "4925111111111111", "4925****1111", "1111", "", "101", "1", "20101105 105701", "", 0, true, null, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null), 0L);
	}
	
	/**
	 * Decodes the reply with ResponseUnmarshaller and checks the response type, sequence 654321
	 * and chain sequence 123456.
	 */
	private void verify_debit(byte[] result) throws Exception {
		Response response = unmarshalResponse(result);
		
		assertThat(response, instanceOf(DebitResponse.class));
		assertThat(((DebitResponse)response).getSequence(), is(654321L));
		assertThat(((DebitResponse)response).getChainSequence(), is(123456L));
	}
	
	
	/**
	 * Uses the same request bytes and client stubs as the debit case, but the final event is 1513.
	 * That id is in 1000–1999, so it reaches processCompleteNotify just as 1700 does.
	 */
	@Test
	public void test_debit_notApproved() throws Exception {
		byte[] message = setup_debit_notApproved();
		
		byte[] result = perform(message);
		
		verify_debit_notApproved(result);
	}
	
	
	
	/**
	 * The receipt stub still returns the approved debit receipt. Only the last dispatched event
	 * differs from setup_debit.
	 */
	private byte[] setup_debit_notApproved() throws Exception {
		when(posPayClient.purchase(isA(Integer.class), isA(FinancialRequest.class), isA(IPosPayEventListener.class))).thenReturn(0L);
		when(posPayClient.getReceipt(2, null)).thenReturn(createDebitResponse());
		
		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(1, "Venter på kort"),
						new PosPayEvent(3, "Venter på kode+klar"),
						new PosPayEvent(13, "Online autorisasjon"),
						new PosPayEvent(1513, "Ikke dekning")
				)
		);
		new Thread(dispatcher, "EventDispatcher").start();
		
		
		byte[] message = new byte[] {0x3c, 0x44, 0x65, 0x62, 0x69, 0x74, 0x20, 0x41, 0x6d, 0x6f, 0x75, 0x6e, 0x74, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x2e, 0x31, 0x32, 0x22, 0x20, 0x43, 0x68, 0x61, 0x69, 0x6e, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x22, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x46, 0x69, 0x6e, 0x61, 0x6e, 0x63, 0x69, 0x61, 0x6c, 0x44, 0x61, 0x79, 0x3d, 0x22, 0x32, 0x30, 0x31, 0x30, 0x31, 0x31, 0x30, 0x35, 0x22, 0x20, 0x2f, 0x3e, 0x00};
		return message;
	}
	
	/**
	 * The reply is compared as raw bytes instead of being unmarshalled, so its content and the
	 * order of every element must match exactly.
	 */
	private void verify_debit_notApproved(byte[] result) throws Exception {
		byte expectedResult[] = new byte[] { 60, 68, 101, 98, 105, 116, 62, 60, 70, 97, 117, 108, 116, 84, 101, 120, 116, 62, 73, 107, 107, 101, 32, 100, 101, 107, 110, 105, 110, 103, 60, 47, 70, 97, 117, 108, 116, 84, 101, 120, 116, 62, 60, 70, 97, 117, 108, 116, 67, 111, 100, 101, 62, 49, 53, 49, 51, 60, 47, 70, 97, 117, 108, 116, 67, 111, 100, 101, 62, 60, 47, 68, 101, 98, 105, 116, 62};
		
		assertThat(result, is(expectedResult));
	}
	
	
	/**
	 * Checks the reply when purchase returns a non-zero result and no terminal events follow.
	 */
	@Test
	public void test_debit_pospayBuzy() {
		byte[] message = setup_debit_pospayBuzy();
		
		byte[] result = perform(message);
		
		verify_debit_pospayBuzy(result);
	}

	
	
	private byte[] setup_debit_pospayBuzy() {
		// purchase returns 101L instead of 0L, no dispatcher is started and getReceipt is left
		// unstubbed, so this reply is produced without any terminal events.
		when(posPayClient.purchase(isA(Integer.class), isA(FinancialRequest.class), isA(IPosPayEventListener.class))).thenReturn(101L);
		
		byte[] message = new byte[] {0x3c, 0x44, 0x65, 0x62, 0x69, 0x74, 0x20, 0x41, 0x6d, 0x6f, 0x75, 0x6e, 0x74, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x2e, 0x31, 0x32, 0x22, 0x20, 0x43, 0x68, 0x61, 0x69, 0x6e, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x22, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x46, 0x69, 0x6e, 0x61, 0x6e, 0x63, 0x69, 0x61, 0x6c, 0x44, 0x61, 0x79, 0x3d, 0x22, 0x32, 0x30, 0x31, 0x30, 0x31, 0x31, 0x30, 0x35, 0x22, 0x20, 0x2f, 0x3e, 0x00};
		
		return message;
	}
	
	/**
	 * Compared byte for byte with a fixed array. The reply text passes through messageHolder,
	 * whose stub returns "someValue" for any key.
	 */
	private void verify_debit_pospayBuzy(byte[] result) {
		byte[] expectedResult = new byte[] { 60, 68, 101, 98, 105, 116, 62, 60, 70, 97, 117, 108, 116, 84, 101, 120, 116, 62, 115, 111, 109, 101, 86, 97, 108, 117, 101, 60, 47, 70, 97, 117, 108, 116, 84, 101, 120, 116, 62, 60, 70, 97, 117, 108, 116, 67, 111, 100, 101, 62, 51, 49, 48, 49, 60, 47, 70, 97, 117, 108, 116, 67, 111, 100, 101, 62, 60, 47, 68, 101, 98, 105, 116, 62};
		
		assertThat(result, is(expectedResult));
	}
	
	
	/**
	 * Drives a pre-authorisation through preAuth and checks the unmarshalled
	 * AuthorisationResponse.
	 */
	@Test
	public void test_authorisation() throws Exception {
		byte[] message = setup_authorisation();
		
		byte[] result = perform(message);
		
		verify_authorisation(result);

	}
	
	private byte[] setup_authorisation() throws Exception {
		// preAuth returns 0L, and getReceipt(2, null) returns the authorisation receipt.
		when(posPayClient.preAuth(isA(Integer.class), isA(FinancialRequest.class), isA(IPosPayEventListener.class))).thenReturn(0L);
		when(posPayClient.getReceipt(2, null)).thenReturn(createAuthorisationResponse());
		
		// Ids 1, 15, 4 and 13 go to statusNotify, 4000 and 4002 fall in 4000–4999 and go to
		// responseNotify, and 1701 goes to processCompleteNotify. Seven events spaced one second
		// apart take about 7 s.
		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(1, "Venter på kort"), 
						new PosPayEvent(15, "Vent på info fra kunde"), 
						new PosPayEvent(4, "Behandling pågår"),
						new PosPayEvent(13, "Online autorisasjon"),
						new PosPayEvent(4000, null),
						new PosPayEvent(4002, null),
						new PosPayEvent(1701, "Godkjent m/signatur")
				)
		);
		new Thread(dispatcher, "EventDispatcher").start();
		
		
		byte[] message = new byte[] {0x3c, 0x41, 0x75, 0x74, 0x68, 0x6f, 0x72, 0x69, 0x73, 0x61, 0x74, 0x69, 0x6f, 0x6e, 0x20, 0x41, 0x6d, 0x6f, 0x75, 0x6e, 0x74, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x2e, 0x31, 0x32, 0x22, 0x20, 0x43, 0x68, 0x61, 0x69, 0x6e, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x22, 0x20, 0x46, 0x69, 0x6e, 0x61, 0x6e, 0x63, 0x69, 0x61, 0x6c, 0x44, 0x61, 0x79, 0x3d, 0x22, 0x32, 0x30, 0x31, 0x30, 0x31, 0x31, 0x31, 0x35, 0x22, 0x20, 0x2f, 0x3e, 0x00};
		
		return message;
	}
	
	/**
	 * Its second ReceiptVo argument, "123456", equals the sequence that verify_authorisation
	 * expects.
	 */
	private ResponseVo createAuthorisationResponse() {
		return new ResponseVo("", "", "", new ReceiptVo(1, "123456", "", "123.12", "0", "0", "123.12", "", "", "", "00", "Godkjent", "Godkjent", "Godkjent", "Godkjent", "", "", "", "", "1", "578","","101", "", "1234", "VISA", "4925111111111111", "4925****1111", "1111", "", "101", "1", "20101105 105701", "", 0, true, null, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null), 0L);
	}
	
	/**
	 * Expects sequence 123456 and chain sequence 654321, the reverse of the pair checked in the
	 * debit case.
	 */
	private void verify_authorisation(byte[] result) throws Exception {
		Response response = unmarshalResponse(result);
		
		assertThat(response, instanceOf(AuthorisationResponse.class));
		assertThat(((AuthorisationResponse)response).getSequence(), is(123456L));
		assertThat(((AuthorisationResponse)response).getChainSequence(), is(654321L));
		
	}

	/**
	 * Uses a new ResponseUnmarshaller on each call. Parse errors propagate as exceptions and fail
	 * the calling test.
	 */
	private Response unmarshalResponse(byte[] result) throws Exception {
		ResponseUnmarshaller unmarshaller = new ResponseUnmarshaller();
		Response response = unmarshaller.unmarshal(result);
		return response;
	}


	/**
	 * Drives a purchase whose reply must carry guest and hotel receipts as well as the sequence
	 * numbers.
	 */
	@Test
	public void test_purchase_previousCard() throws Exception {
		byte[] message = setup_purchase_previousCard();
		
		byte[] result = perform(message);		
		
		verify_purchase_previousCard(result);
	}
	
	
	
	private byte[] setup_purchase_previousCard() throws Exception {
		// Same client stubs and event sequence as the authorisation case, but the flow goes
		// through purchase. The request array here is longer than the one in setup_debit.
		when(posPayClient.purchase(isA(Integer.class), isA(FinancialRequest.class), isA(IPosPayEventListener.class))).thenReturn(0L);
		when(posPayClient.getReceipt(2, null)).thenReturn(createPurchasePreviousCardResponse());
		
		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(1, "Venter på kort"), 
						new PosPayEvent(15, "Vent på info fra kunde"), 
						new PosPayEvent(4, "Behandling pågår"),
						new PosPayEvent(13, "Online autorisasjon"),
						new PosPayEvent(4000, null),
						new PosPayEvent(4002, null),
						new PosPayEvent(1701, "Godkjent m/signatur")
				)
		);
		new Thread(dispatcher, "EventDispatcher").start();
		
		
		byte[] message = new byte[] {0x3c, 0x44, 0x65, 0x62, 0x69, 0x74, 0x20, 0x41, 0x6d, 0x6f, 0x75, 0x6e, 0x74, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x2e, 0x31, 0x32, 0x22, 0x20, 0x43, 0x68, 0x61, 0x69, 0x6e, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x22, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x46, 0x69, 0x6e, 0x61, 0x6e, 0x63, 0x69, 0x61, 0x6c, 0x44, 0x61, 0x79, 0x3d, 0x22, 0x32, 0x30, 0x31, 0x30, 0x31, 0x31, 0x32, 0x34, 0x22, 0x20, 0x43, 0x61, 0x72, 0x64, 0x45, 0x6e, 0x63, 0x79, 0x70, 0x74, 0x65, 0x64, 0x3d, 0x22, 0x39, 0x38, 0x37, 0x36, 0x35, 0x34, 0x22, 0x20, 0x2f, 0x3e, 0x00};
		
		return message;
	}
	
	/**
	 * The ResponseVo's second and third strings, "Receipt1" and "Receipt2", are the guest and
	 * hotel receipts that verify_purchase_previousCard asserts.
	 */
	private ResponseVo createPurchasePreviousCardResponse() {
		return new ResponseVo("", "Receipt1", "Receipt2", new ReceiptVo(1, "654321", "", "123.12", "0", "0", "123.12", "", "", "", "00", "Godkjent", "Godkjent", "Godkjent", "Godkjent", "", "", "", "", "1", "578","","101", "", "1234", "VISA", "4925111111111111", "4925****1111", "1111", "", "101", "1", "20101105 105701", "", 0, true, null, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null), 0L);
	}
	
	/**
	 * Beyond the debit checks, asserts both receipt texts taken from
	 * createPurchasePreviousCardResponse.
	 */
	private void verify_purchase_previousCard(byte[] result) throws Exception {
		Response response = unmarshalResponse(result);
		
		assertThat(response, instanceOf(DebitResponse.class));
		assertThat(((DebitResponse)response).getSequence(), is(654321L));
		assertThat(((DebitResponse)response).getChainSequence(), is(123456L));
		assertThat(((DebitResponse)response).getGuestReceipt(), is("Receipt1"));
		assertThat(((DebitResponse)response).getHotelReceipt(), is("Receipt2"));
	}

	
	/**
	 * Drives a top-up request and expects a TopUpResponse carrying the masked card.
	 */
	@Test
	public void test_adjust() throws Exception {
		byte[] message = setup_adjust();
		
		byte[] result = perform(message);
		
		verify_adjust(result);
	}

	private byte[] setup_adjust() throws Exception {
		// Reuses the purchase stub and the previous-card receipt, so the masked card asserted
		// later is the "4925****1111" value in that receipt.
		when(posPayClient.purchase(isA(Integer.class), isA(FinancialRequest.class), isA(IPosPayEventListener.class))).thenReturn(0L);
		when(posPayClient.getReceipt(2, null)).thenReturn(createPurchasePreviousCardResponse());
		
		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(1, "Venter på kort"), 
						new PosPayEvent(15, "Vent på info fra kunde"), 
						new PosPayEvent(4, "Behandling pågår"),
						new PosPayEvent(13, "Online autorisasjon"),
						new PosPayEvent(4000, null),
						new PosPayEvent(4002, null),
						new PosPayEvent(1701, "Godkjent m/signatur")
				)
		);
		new Thread(dispatcher, "EventDispatcher").start();
		
		
		byte[] message = new byte[] {0x3c, 0x54, 0x6f, 0x70, 0x55, 0x70, 0x20, 0x41, 0x6d, 0x6f, 0x75, 0x6e, 0x74, 0x3d, 0x22, 0x31, 0x32, 0x2e, 0x33, 0x34, 0x22, 0x20, 0x43, 0x68, 0x61, 0x69, 0x6e, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x22, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x46, 0x69, 0x6e, 0x61, 0x6e, 0x63, 0x69, 0x61, 0x6c, 0x44, 0x61, 0x79, 0x3d, 0x22, 0x32, 0x30, 0x31, 0x30, 0x31, 0x31, 0x32, 0x34, 0x22, 0x20, 0x2f, 0x3e, 0x00};
                                                                                                                                                                                                                
		return message;
	}
	
	/**
	 * Checks type, sequence 654321, chain sequence 123456 and the masked card "4925****1111".
	 */
	private void verify_adjust(byte[] result) throws Exception {
		Response response = unmarshalResponse(result);
		
		assertThat(response, instanceOf(TopUpResponse.class));
		assertThat(((TopUpResponse)response).getSequence(), is(654321L));
		assertThat(((TopUpResponse)response).getChainSequence(), is(123456L));
		assertThat(((TopUpResponse)response).getCardMasked(), is("4925****1111"));
	}


	/**
	 * Drives a completion through closePreAuth and checks the receipts and masked card.
	 */
	@Test
	public void test_completion() throws Exception {
		byte[] message = setup_completion();
		
		byte[] result = perform(message);
		
		verify_completion(result);
	}

	
	private byte[] setup_completion() throws Exception {
		// closePreAuth is matched with a PreAuthRequest argument rather than a FinancialRequest.
		when(posPayClient.closePreAuth(isA(Integer.class), isA(PreAuthRequest.class), isA(IPosPayEventListener.class))).thenReturn(0L);
		when(posPayClient.getReceipt(2, null)).thenReturn(createCompletionResponse());
		
		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(1, "Venter på kort"), 
						new PosPayEvent(15, "Vent på info fra kunde"), 
						new PosPayEvent(4, "Behandling pågår"),
						new PosPayEvent(13, "Online autorisasjon"),
						new PosPayEvent(4000, null),
						new PosPayEvent(4002, null),
						new PosPayEvent(1701, "Godkjent m/signatur")
				)
		);
		new Thread(dispatcher, "EventDispatcher").start();
		
		
		byte[] message = new byte[] {0x3c, 0x43, 0x6f, 0x6d, 0x70, 0x6c, 0x65, 0x74, 0x69, 0x6f, 0x6e, 0x20, 0x41, 0x6d, 0x6f, 0x75, 0x6e, 0x74, 0x3d, 0x22, 0x31, 0x32, 0x2e, 0x33, 0x34, 0x22, 0x20, 0x43, 0x68, 0x61, 0x69, 0x6e, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x22, 0x20, 0x46, 0x69, 0x6e, 0x61, 0x6e, 0x63, 0x69, 0x61, 0x6c, 0x44, 0x61, 0x79, 0x3d, 0x22, 0x32, 0x30, 0x31, 0x30, 0x31, 0x31, 0x32, 0x39, 0x22, 0x20, 0x2f, 0x3e, 0x00};
		
		return message;
	}
	
	/**
	 * Its second ReceiptVo argument, "123456", equals the expected sequence, and its ResponseVo
	 * carries "Receipt1" and "Receipt2".
	 */
	private ResponseVo createCompletionResponse() {
		return new ResponseVo("", "Receipt1", "Receipt2", new ReceiptVo(1, "123456", "", "123.12", "0", "0", "123.12", "", "", "", "00", "Godkjent", "Godkjent", "Godkjent", "Godkjent", "", "", "", "", "1", "578","","101", "", "1234", "VISA", "4925111111111111", "4925****1111", "1111", "", "101", "1", "20101105 105701", "", 0, true, null, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null), 0L);
	}
	
	/**
	 * Besides sequence 123456 and chain sequence 654321, checks both receipts and the masked card.
	 */
	private void verify_completion(byte[] result) throws Exception {
		Response response = unmarshalResponse(result);
		
		assertThat(response, instanceOf(CompletionResponse.class));
		assertThat(((CompletionResponse)response).getSequence(), is(123456L));
		assertThat(((CompletionResponse)response).getChainSequence(), is(654321L));
		assertThat(((CompletionResponse)response).getGuestReceipt(), is("Receipt1"));
		assertThat(((CompletionResponse)response).getHotelReceipt(), is("Receipt2"));
		assertThat(((CompletionResponse)response).getCardMasked(), is("4925****1111"));
	}
	
	
	
	/**
	 * Drives a void when the context reports a last active request, and checks the VoidResponse.
	 */
	@Test
	public void test_void_previousTransactionFound() throws Exception {
		byte[] message = setup_void_previousTransactionFound();
		
		byte[] result = perform(message);
		
		verify_void_previousTransactionFound(result);
	}
	

	private byte[] setup_void_previousTransactionFound() throws Exception {
		// getLastActiveRequest returns the DebitRequest from createDebitRequest, and
		// reverseTransaction returns 0L for any PosPayRequest.
		when(context.getLastActiveRequest()).thenReturn(createDebitRequest());
		when(posPayClient.reverseTransaction(isA(Integer.class), isA(PosPayRequest.class), isA(IPosPayEventListener.class))).thenReturn(0L);
		when(posPayClient.getReceipt(2, null)).thenReturn(createVoidReceipt());

		// Ids 1, 4 and 13 go to statusNotify, and 1710 goes to processCompleteNotify about 4 s
		// after the thread starts.
		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(1, "Venter på kort"),
						new PosPayEvent(4, "Behandling pågår"),
						new PosPayEvent(13, "Online autorisasjon"),
						new PosPayEvent(1710, "Godkjent annullering")
				)
		);
		new Thread(dispatcher, "EventDispatcher").start();

		byte[] message = new byte[] {0x3c, 0x56, 0x6f, 0x69, 0x64, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x31, 0x31, 0x31, 0x31, 0x31, 0x31, 0x22, 0x20, 0x43, 0x68, 0x61, 0x69, 0x6e, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x2f, 0x3e, 0x00};

		return message;
	}

	/**
	 * Builds the request that the mocked context returns as the last active one. 9874356234
	 * exceeds the int maximum of 2147483647, so the long literal needs its L suffix.
	 */
	private DebitRequest createDebitRequest() {
		DebitRequest request = new DebitRequest();
		request.setSequence(9874356234L);
		request.setChainSequence(654321L);
		return request;
	}

	private ResponseVo createVoidReceipt_previousTransaction() {
		return new ResponseVo("", "Receipt1", "Receipt2", new ReceiptVo(1, "654321", "", "123.12", "0", "0", "123.12", "", "", "", "00", "Godkjent", "Godkjent", "Godkjent", "Godkjent", "", "", "", "", "1", "578","","101", "", "1234", "VISA", "4925111111111111", "4925****1111", "1111", "", "101", "1", "20101105 105701", "", 0, true, null, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null), 0L);
	}

	/**
	 * Its second ReceiptVo argument, "9874356234", matches the sequence set in createDebitRequest,
	 * and it uses annulment texts in place of the approval texts.
	 */
	private ResponseVo createVoidReceipt() {
		return new ResponseVo("", "Receipt1", "Receipt2", new ReceiptVo(1, "9874356234", "", "123.12", "0", "0", "123.12", "", "", "", "00", "Annulering godkjent", "Annulering godkjent", "Annulering godkjent", "Annulering godkjent", "", "", "", "", "1", "578","","101", "", "1234", "VISA", "4925111111111111", "4925****1111", "1111", "", "101", "1", "20101105 105701", "", 0, true, null, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null), 0L);
	}

	/**
	 * Expects sequence 111111, not the 9874356234 carried by the stubbed last request and the
	 * receipt, along with chain sequence 654321 and both receipts.
	 */
	private void verify_void_previousTransactionFound(byte[] result) throws Exception {
		Response response = unmarshalResponse(result);

		assertThat(response, instanceOf(VoidResponse.class));
		assertThat(((VoidResponse)response).getSequence(), is(111111L));
		assertThat(((VoidResponse)response).getChainSequence(), is(654321L));
		assertThat(((VoidResponse)response).getGuestReceipt(), is("Receipt1"));
		assertThat(((VoidResponse)response).getHotelReceipt(), is("Receipt2"));
	}

	
	/**
	 * Second void case, using the same request bytes, context stub, receipt and events as the
	 * found case.
	 */
	@Test
	public void test_void_previousTransactionNotFound() throws Exception {
		byte[] message = setup_void_previousTransactionNotFound();
		
		byte[] result = perform(message);
		
		verify_void_previousTransactionNotFound(result);
	}

	private byte[] setup_void_previousTransactionNotFound() throws Exception {
		when(context.getLastActiveRequest()).thenReturn(createDebitRequest());
		// Differs from setup_void_previousTransactionFound only in stubbing deletePreAuth with a
		// PreAuthRequest matcher in place of reverseTransaction.
		when(posPayClient.deletePreAuth(isA(Integer.class), isA(PreAuthRequest.class), isA(IPosPayEventListener.class))).thenReturn(0L);
		when(posPayClient.getReceipt(2, null)).thenReturn(createVoidReceipt());

		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(1, "Venter på kort"),
						new PosPayEvent(4, "Behandling pågår"),
						new PosPayEvent(13, "Online autorisasjon"),
						new PosPayEvent(1710, "Godkjent annullering")
				)
		);
		new Thread(dispatcher, "EventDispatcher").start();

		byte[] message = new byte[] {0x3c, 0x56, 0x6f, 0x69, 0x64, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x31, 0x31, 0x31, 0x31, 0x31, 0x31, 0x22, 0x20, 0x43, 0x68, 0x61, 0x69, 0x6e, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x2f, 0x3e, 0x00};

		return message;
	}

	private ResponseVo createVoidReceipt_previousTransactionNotFound() {
		return new ResponseVo("", "Receipt1", "Receipt2", new ReceiptVo(1, "77777", "", "123.12", "0", "0", "123.12", "", "", "", "00", "Godkjent", "Godkjent", "Godkjent", "Godkjent", "", "", "", "", "1", "578", "", "101", "", "1234", "VISA", "4925111111111111", "4925****1111", "1111", "", "101", "1", "20101105 105701", "", 0, true, null, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null), 0L);
	}

	/**
	 * Makes the same assertions as verify_void_previousTransactionFound.
	 */
	private void verify_void_previousTransactionNotFound(byte[] result) throws Exception {
		Response response = unmarshalResponse(result);

		assertThat(response, instanceOf(VoidResponse.class));
		assertThat(((VoidResponse)response).getSequence(), is(111111L));
		assertThat(((VoidResponse)response).getChainSequence(), is(654321L));
		assertThat(((VoidResponse)response).getGuestReceipt(), is("Receipt1"));
		assertThat(((VoidResponse)response).getHotelReceipt(), is("Receipt2"));

	}
	
	
	/**
	 * Sends a debit without reading its reply, waits 3 s, and then sends a cancel through perform.
	 * Only one reply is read, and it must unmarshal to a CancelResponse.
	 */
	@Test
	public void test_cancel() throws Exception {		
		byte[] message = setup_cancel();
		
		// This total includes the 3 s sleep, unlike the per-call time printed by perform.
		long timeToExecute = Calendar.getInstance().getTimeInMillis();
		
		client.sendMessage(message);
		// The 3 s sleep outlasts the first dispatcher's two status events, which arrive about 1 s
		// and 2 s after setup_cancel starts it. An interrupt during the sleep is ignored and the
		// test goes on.
		try {
            Thread.sleep(3000);
        } catch (Exception e) {

        }
		
		message = createCancelRequest();

		// The second dispatcher sends 3 to statusNotify after about 1 s, and then 1510 to
		// processCompleteNotify after about 2 s.
		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(3, "Venter på noe...."),
						new PosPayEvent(1510, "Avbrutt")
				)
		);
		new Thread(dispatcher, "EventDispatcher").start();
		
		byte[] result = perform(message);
		
		System.out.println("Total TTE: " + (Calendar.getInstance().getTimeInMillis() - timeToExecute));
		
		verify_cancel(result);
	}
	
	
	/**
	 * Stubs purchase, cancel and the canceled receipt, and makes context.isCancelled return true
	 * for the whole test.
	 */
	private byte[] setup_cancel() throws Exception {
		// This purchase stub matches on EventListener for its third argument.
		when(posPayClient.purchase(isA(Integer.class), isA(FinancialRequest.class), isA(EventListener.class))).thenReturn(0L);
		when(posPayClient.cancel()).thenReturn(0L);
		when(posPayClient.getReceipt(2, null)).thenReturn(createCanceledResponse());
		when(context.isCancelled()).thenReturn(true);
		
		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(1, "Venter på kort"), 
						new PosPayEvent(3, "Venter på kode+klar")
				)
		);
		new Thread(dispatcher, "EventDispatcher").start();
		
		
		byte[] message = new byte[] {0x3c, 0x44, 0x65, 0x62, 0x69, 0x74, 0x20, 0x41, 0x6d, 0x6f, 0x75, 0x6e, 0x74, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x2e, 0x31, 0x32, 0x22, 0x20, 0x43, 0x68, 0x61, 0x69, 0x6e, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x22, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x46, 0x69, 0x6e, 0x61, 0x6e, 0x63, 0x69, 0x61, 0x6c, 0x44, 0x61, 0x79, 0x3d, 0x22, 0x32, 0x30, 0x31, 0x30, 0x31, 0x31, 0x30, 0x35, 0x22, 0x20, 0x2f, 0x3e, 0x00};
		
		return message;
	}

	/**
	 * Returns a new array on each call. The test sends it as the second message, after the debit.
	 */
	private byte[] createCancelRequest() {
		return new byte[] {0x3c, 0x43, 0x61, 0x6e, 0x63, 0x65, 0x6c, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x2f, 0x3e, 0x00};
	}
	
	/**
	 * Its second ReceiptVo argument, "654321", equals the sequence that verify_cancel expects, and
	 * its texts are the annulment texts.
	 */
	private ResponseVo createCanceledResponse() {
		return new ResponseVo("", "Receipt1", "Receipt2", new ReceiptVo(1, "654321", "", "123.12", "0", "0", "123.12", "", "", "", "00", "Annulering godkjent", "Annulering godkjent", "Annulering godkjent", "Annulering godkjent", "", "", "", "", "1", "578", "", "101", "", "1234", "VISA", "4925111111111111", "4925****1111", "1111", "", "101", "1", "20101105 105701", "", 0, true, null, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null), 0L);
	}

	/**
	 * Checks only the response type and sequence 654321; no chain sequence or receipts are
	 * asserted.
	 */
	private void verify_cancel(byte[] result) throws Exception {
		Response response = unmarshalResponse(result);
		
		assertThat(response, instanceOf(CancelResponse.class));
		assertThat(((CancelResponse)response).getSequence(), is(654321L));
		
	}
	
	
	/**
	 * Same sequence of steps as test_cancel, but the second dispatcher ends with 1700, and the
	 * reply must be the DebitResponse and not a CancelResponse.
	 */
	@Test
	public void test_cancel_notAccepted() throws Exception {		
		byte[] message = setup_cancel_notAccepted();
		
		long timeToExecute = Calendar.getInstance().getTimeInMillis();
		
		client.sendMessage(message);
		try {
            Thread.sleep(3000);
        } catch (Exception e) {

        }
		
		// The cancel is sent while the debit started above is still pending.
		message = createCancelRequest();

		// Event 3 goes to statusNotify and 1700 goes to processCompleteNotify, so the terminal
		// reports approval after the cancel was sent.
		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(3, "Venter på noe...."),
						new PosPayEvent(1700, "Godkjent")
				)
		);
		new Thread(dispatcher, "EventDispatcher").start();
		
		byte[] result = perform(message);
		
		System.out.println("Total TTE: " + (Calendar.getInstance().getTimeInMillis() - timeToExecute));
		
		verify_cancel_notAccepted(result);
	}
	
	
	/**
	 * Matches setup_cancel except that getReceipt returns the approved debit receipt; isCancelled
	 * is still stubbed true.
	 */
	private byte[] setup_cancel_notAccepted() throws Exception {
		when(posPayClient.purchase(isA(Integer.class), isA(FinancialRequest.class), isA(EventListener.class))).thenReturn(0L);
		when(posPayClient.cancel()).thenReturn(0L);
		when(posPayClient.getReceipt(2, null)).thenReturn(createDebitResponse());
		when(context.isCancelled()).thenReturn(true);
		
		EventDispatcher dispatcher = new EventDispatcher(
				Arrays.asList(
						new PosPayEvent(1, "Venter på kort"), 
						new PosPayEvent(3, "Venter på kode+klar")
				)
		);
		new Thread(dispatcher, "EventDispatcher").start();
		
		
		byte[] message = new byte[] {0x3c, 0x44, 0x65, 0x62, 0x69, 0x74, 0x20, 0x41, 0x6d, 0x6f, 0x75, 0x6e, 0x74, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x2e, 0x31, 0x32, 0x22, 0x20, 0x43, 0x68, 0x61, 0x69, 0x6e, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x22, 0x20, 0x53, 0x65, 0x71, 0x75, 0x65, 0x6e, 0x63, 0x65, 0x3d, 0x22, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x22, 0x20, 0x46, 0x69, 0x6e, 0x61, 0x6e, 0x63, 0x69, 0x61, 0x6c, 0x44, 0x61, 0x79, 0x3d, 0x22, 0x32, 0x30, 0x31, 0x30, 0x31, 0x31, 0x30, 0x35, 0x22, 0x20, 0x2f, 0x3e, 0x00};
		
		return message;
	}
	
	/**
	 * Checks the DebitResponse's sequence 654321 and chain sequence 123456, as in verify_debit.
	 */
	private void verify_cancel_notAccepted(byte[] result) throws Exception {
		Response response = unmarshalResponse(result);
		
		assertThat(response, instanceOf(DebitResponse.class));
		assertThat(((DebitResponse)response).getSequence(), is(654321L));
		assertThat(((DebitResponse)response).getChainSequence(), is(123456L));
		
	}
	

	
	//   CONFIGURATION
	private void createClient() {
		// Connects to the loopback address on port 54391. A failure is printed and not rethrown,
		// so setup still completes.
		try {
			client = new TCPClient("127.0.0.1", 54391);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the handler graph. Each request class maps to one handler, all handlers share
	 * posPayInterface, and the debit, authorisation, top-up, completion and void handlers also
	 * share one ActiveRequestMap. The mapping, the TransactionManager and the request queue are
	 * then joined through HandlerMapperImpl and QueueMonitor.
	 */
	private void setupHandlers(TCPWriter writer) {
		Map<Class, RequestHandler> requestMapping = new HashMap<Class, RequestHandler>();
		
		// In the shown code, this queue is reachable only through the EventHandler field set
		// further down.
		BlockingQueue<IPosPayEvent> eventQueue = new LinkedBlockingQueue<IPosPayEvent>();
		
		// Assigned to the field so that EventDispatcher can reach the same listener instance that
		// PosPayInterfaceImpl is built with.
		eventListener = new EventListener();
		
		PosPayInterface posPayInterface = new PosPayInterfaceImpl(posPayClientProvider, eventListener);
		DataPacketEncoder encoder = new DataPacketEncoderImpl();
		responseHandler = new ResponseHandlerImpl(writer, encoder, null);

		// A single map instance, shared by four handlers, the VoidRequestHandler and the response
		// builder factory.
		ActiveRequestMap currentRequests = new ActiveRequestMap(eventDisplayer, context);

		// ResponseBuilder
		ResponseBuilderFactory responseBuilderFactory = new ResponseBuilderFactory();

		// The factory gets the same ActiveRequestMap and context instances that the handlers use.
		responseBuilderFactory.setActiveRequestMap(currentRequests);
		responseBuilderFactory.setContext(context);

		ResponseBuilder responseBuilder = new ResponseBuilderImpl(posPayInterface, responseBuilderFactory, messageHolder);
		
		// Set after construction because ResponseBuilderImpl can only be built after
		// responseHandler exists.
		responseHandler.setResponseBuilder(responseBuilder);
		
		GreetingRequestHandler greetingRequestHandler = new GreetingRequestHandler( posPayInterface, responseHandler, responseBuilder );
		requestMapping.put(GreetingRequest.class, greetingRequestHandler);
		
		DebitRequestHandler debitRequestHandler = new DebitRequestHandler( posPayInterface, responseHandler, currentRequests );
		requestMapping.put(DebitRequest.class, debitRequestHandler);
		
		AuthorisationRequestHandler authorisationRequestHandler = new AuthorisationRequestHandler( posPayInterface, responseHandler, currentRequests );
		requestMapping.put(AuthorisationRequest.class, authorisationRequestHandler);
		
		TopUpRequestHandler topUpRequestHandler = new TopUpRequestHandler( posPayInterface, responseHandler, currentRequests );
		requestMapping.put(TopUpRequest.class, topUpRequestHandler);
		
		CompletionRequestHandler completionRequestHandler = new CompletionRequestHandler( posPayInterface, responseHandler, currentRequests );
		requestMapping.put(CompletionRequest.class, completionRequestHandler);
		
		VoidRequestHandler voidRequestHandler = new VoidRequestHandler( posPayInterface, responseHandler, currentRequests, context );
		requestMapping.put(VoidRequest.class, voidRequestHandler);

		// Unlike the other handlers, CancelRequestHandler is given no responseHandler, only the
		// interface and the context.
		CancelRequestHandler cancelRequestHandler = new CancelRequestHandler(posPayInterface, context);
		requestMapping.put(CancelRequest.class, cancelRequestHandler);

		
		// Keys are request classes, so each request type has one handler; putting a second handler
		// under the same class would replace the first.
		HandlerMapper handlerMapper = new HandlerMapperImpl(requestMapping);
		TransactionManager txManager = new TransactionManager(handlerMapper, responseHandler);
		
		QueueMonitor queueMonitor = new QueueMonitor(txManager, requestQueue);
		
		EventHandler eventHandler = new EventHandler();
		// setField writes the named private fields by reflection. If EventHandler renames one,
		// setup fails at run time with an exception from Spring instead of failing to compile.
		ReflectionTestUtils.setField(eventHandler, "eventQueue", eventQueue);
		ReflectionTestUtils.setField(eventHandler, "responseBuilder", responseBuilder);
		ReflectionTestUtils.setField(eventHandler, "responseHandler", responseHandler);
		ReflectionTestUtils.setField(eventHandler, "context", context);

		
		// QueueMonitor and EventHandler each start on their own unnamed, non-daemon thread.
		startThreads(queueMonitor, eventHandler);
		
	}

	/**
	 * Starts one thread per runnable straight away and keeps no reference to any of them.
	 */
	private void startThreads(Runnable... runnables) {
		for (Runnable runnable : runnables) {
			new Thread(runnable).start();
		}
	}

	private void startServer() {
		// server.startServer runs on a separate thread named ServerThread, so setup can go on to
		// build handlers and connect the client.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				server.startServer();
			}
		}, "ServerThread");
		// A daemon thread cannot keep the JVM running after the other threads end.
		t.setDaemon(true);
		t.start();
	}
	
	/**
	 * Builds the server on port 53391 with its writer and reader. The reader passes decoded data
	 * to a RequestListener that parses it and puts requests on requestQueue. The writer is
	 * returned so that setupHandlers can build the ResponseHandlerImpl around it.
	 */
	private TCPWriter createServer() {
		server = new TCPServer();
		server.setPort(53391);

		// The supervisor is built with 60 and the shared connectionStatus, and is used only by the
		// TCPReader below.
		ConnectionSupervisor connectListener = new ConnectionSupervisorImpl(60, connectionStatus);

		TCPWriter writer = new TCPWriter(connectionStatus, new RollbackHandlerImpl());
		server.setWriter(writer);

		XMLRequestParser requestParser = new XMLRequestParser();
		// Sets US-ASCII as the parser's encoding for incoming request bytes.
		requestParser.setEncoding("US-ASCII");

		// With no comparator, a PriorityBlockingQueue orders elements by their natural ordering.
		// Requests put on it must therefore be Comparable, or adding one throws
		// ClassCastException.
		requestQueue = new PriorityBlockingQueue<Request>();

		DataListener listener = new RequestListener(requestParser, requestQueue, responseHandler);

		DataPacketDecoder decoder = new DataPacketDecoderImpl();

		TCPReader reader = new TCPReader(listener, decoder, connectListener, responseHandler, connectionStatus);
		server.setReader(reader);

		return writer;
	}

	/**
	 * Replays a fixed list of terminal events into the shared eventListener from its own thread,
	 * one at a time and in list order.
	 */
	private class EventDispatcher implements Runnable {
		/**
		 * Milliseconds slept before each event; the single-argument constructor uses this value.
		 */
		public static final int DEFAULT_TIME_BETWEEN_EVENTS = 1000;

		/**
		 * Kept as the list passed in, not copied.
		 */
		private final List<PosPayEvent> eventsToDispatch;
		private final int timeBetweenEvents;


		/**
		 * Uses the default spacing of 1000 ms between events.
		 */
		public EventDispatcher(List<PosPayEvent> eventsToDispatch) {
			this(eventsToDispatch, DEFAULT_TIME_BETWEEN_EVENTS);
		}

		public EventDispatcher(List<PosPayEvent> eventsToDispatch, int timeBetweenEvents) {
			this.eventsToDispatch = eventsToDispatch;
			this.timeBetweenEvents = timeBetweenEvents;
		}

		@Override
		public void run() {

			// Sleeps before every event, including the first, so a list of n events ends about n
			// seconds after start. An interrupt prints the stack trace and drops the events not
			// yet sent.
			try {
				for (IPosPayEvent event : eventsToDispatch) {
					Thread.sleep(timeBetweenEvents);

					System.out.println("Dispatching event " + event);
					dispatch(event);
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}

		// routes the event to the listener callback matching its id range
		private void dispatch(IPosPayEvent event) {
			// Example: 13 reaches statusNotify, 1700 reaches processCompleteNotify and 4002
			// reaches responseNotify. An id outside all five ranges, such as a negative one or
			// 5000 and above, matches no branch and is dropped silently.
			if (event.getEventId() >= 1000 && event.getEventId() <= 1999) {
				eventListener.processCompleteNotify(event);
			} else if (event.getEventId() >= 0 && event.getEventId() <= 999) {
				eventListener.statusNotify(event);
			} else if (event.getEventId() >= 3000 && event.getEventId() <= 3999) {
				eventListener.errorNotify(event);
			} else if (event.getEventId() >= 2000 && event.getEventId() <= 2999) {
				eventListener.uiNotify(event);
			} else if (event.getEventId() >= 4000 && event.getEventId() <= 4999) {
				eventListener.responseNotify(event);
			}

		}
	}
}
