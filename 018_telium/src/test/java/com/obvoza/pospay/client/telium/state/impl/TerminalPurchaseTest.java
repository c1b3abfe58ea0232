/*
 * Runs one purchase end to end over a real TCP connection to the terminal stub started on a
 * loopback port, with the data store and most services mocked. The test builds the terminal link
 * from the TCP service, the framed codec and a blocking queue. Response invokers read terminal
 * replies and put work on that queue, and a poller drains it into the request state context that
 * the state factory drives. A SendRequest put on the queue starts the purchase. The test then
 * waits for the complete response at the handler registered under the request id, and for the
 * context to return to READY.
 */
package com.obvoza.pospay.client.telium.state.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.core.ResponseProvider;
import com.obvoza.pospay.client.core.ServiceController;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.core.VoiceAuthorizationHandler;
import com.obvoza.pospay.client.core.dialog.generic.impl.VerificationFactory;
import com.obvoza.pospay.client.core.utils.IConfigHelper;
import com.obvoza.pospay.client.core.utils.SpringConfigHelper;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Attribute;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.CardService;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestExecutor;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.services.TransactionManagementService;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.additionaldata.AddAdditionalDataHandler;
import com.obvoza.pospay.client.telium.carddata.CardDataHandler;
import com.obvoza.pospay.client.telium.datadump.TerminalDataDumpWriter;
import com.obvoza.pospay.client.telium.interfaceconstants.AuthorizationMethod;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionStatus;
import com.obvoza.pospay.client.telium.request.impl.TerminalPropertiesHandler;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.response.impl.DelegatingResponseHandler;
import com.obvoza.pospay.client.telium.state.StateObserver;
import com.obvoza.pospay.client.telium.stateprocessing.queue.LinkedBlockingStateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.SendRequest;
import com.obvoza.pospay.client.telium.stateprocessing.queue.StateProcessingQueuePoller;
import com.obvoza.pospay.client.telium.terminal.impl.IPPTerminal;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IOExceptionHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.impl.ManisonFramedPacketCodec;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.impl.DefaultResponseListener;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl.CarddataInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl.CompleteResponseInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl.TransactionCommandResponseInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl.WaitForECRInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcp.TCPAddress;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcp.TCPCommunicationService;
import com.obvoza.pospay.client.telium.util.DuplicateTransactionHandler;
import com.pos.client.api.config.ServiceType;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import no.pospay.common.additionaldata.AdditionalDataFormatHandler;

import org.junit.After;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.terminal.PaymentTerminalStub;

/**
 * One purchase through the request state machine, the framed codec and the TCP connection against
 * the payment terminal stand-in: card data, waiting for ECR, additional data, continue and the
 * complete response, which reaches the response handler registered for the request.
 */
public class TerminalPurchaseTest {

    /**
     * The same id is stored on the request in storedPurchase, keys the receipt handler's
     * registration and is passed to createPurchaseRequest; the complete response is asserted to
     * echo it back.
     */
    private static final long SERVER_REQUEST_ID = 42L;

    /**
     * Kept in a field so tearDown can release the connection even when an assertion fails.
     */
    private TCPCommunicationService tcp;

    @After
    public void tearDown() {
        // Null when startTerminalStandIn throws before the connection is created.
        if (tcp != null) {
            tcp.cleanup();
        }
    }

    @Test
    public void purchaseIsCompletedByTheTerminal() throws Exception {
        // Returns only once a connection to the stub has succeeded, so the terminal connects
        // without racing the stub's startup.
        int port = startTerminalStandIn();

        DataStore dataStore = mock(DataStore.class);
        // thenReturn evaluates storedPurchase once, so every caller of getTransaction gets the
        // same Transaction instance.
        when(dataStore.getTransaction()).thenReturn(storedPurchase());
        when(dataStore.getMerchant()).thenReturn(merchant());
        // Only the "version" key is stubbed; getAttribute with any other key returns Mockito's
        // default null.
        when(dataStore.getAttribute("version")).thenReturn(new Attribute("version", "1.0"));
        EventDispatcher eventDispatcher = mock(EventDispatcher.class);
        ServiceType purchaseType = new ServiceType();
        // "PU" matches the type of the CardService built in storedPurchase.
        purchaseType.setServiceTypeDescrS("PU");
        com.obvoza.pospay.client.util.APIConfigHelper apiConfigHelper = mock(com.obvoza.pospay.client.util.APIConfigHelper.class);
        // Any non-null long description resolves to the purchase type, because anyString does not
        // match null.
        when(apiConfigHelper.getServiceTypeByDescrL(anyString())).thenReturn(purchaseType);

        // terminal connection: TCP with the framed codec
        tcp = new TCPCommunicationService(new TCPAddress("127.0.0.1", port));
        // Without a container these injected fields stay null; ReflectionTestUtils sets them by
        // name, so renaming a field breaks the test at run time, not at compile time.
        ReflectionTestUtils.setField(tcp, "eventDispatcher", eventDispatcher);
        ReflectionTestUtils.setField(tcp, "ioExceptionHandler", mock(IOExceptionHandler.class));
        ManisonFramedPacketCodec codec = new ManisonFramedPacketCodec();
        LinkedBlockingStateProcessingQueue queue = new LinkedBlockingStateProcessingQueue();
        // The TCP service and the codec are each passed twice, once for each role the constructor
        // takes them in, and the queue is the one the poller drains.
        IPPTerminal terminal = new IPPTerminal(tcp, tcp, codec, codec, queue);

        // responses from the terminal into the queue
        WaitForECRInvoker waitForECRInvoker = new WaitForECRInvoker();
        // Every invoker gets this same queue, so replies from the terminal turn into state machine
        // work on the poller's thread.
        ReflectionTestUtils.setField(waitForECRInvoker, "stateProcessingQueue", queue);
        ReflectionTestUtils.setField(waitForECRInvoker, "genericInputRequestExecutor", mock(GenericInputRequestExecutor.class));
        TransactionCommandResponseInvoker transactionCommandResponseInvoker = new TransactionCommandResponseInvoker();
        ReflectionTestUtils.setField(transactionCommandResponseInvoker, "stateProcessingQueue", queue);
        CarddataInvoker carddataInvoker = new CarddataInvoker();
        // The card data invoker also needs the terminal, besides the queue.
        ReflectionTestUtils.setField(carddataInvoker, "terminal", terminal);
        ReflectionTestUtils.setField(carddataInvoker, "stateProcessingQueue", queue);
        CompleteResponseInvoker completeResponseInvoker = new CompleteResponseInvoker();
        ReflectionTestUtils.setField(completeResponseInvoker, "stateProcessingQueue", queue);
        ReflectionTestUtils.setField(completeResponseInvoker, "serviceController", mock(ServiceController.class));
        // One mock fills the remaining six invoker slots; only the four invokers built above react
        // to terminal replies.
        ResponseInvoker unused = mock(ResponseInvoker.class);
        // The listener is not assigned to anything, so its link to the terminal has to be made
        // inside its constructor.
        new DefaultResponseListener(terminal, waitForECRInvoker, transactionCommandResponseInvoker, carddataInvoker, unused,
                unused, unused, completeResponseInvoker, unused, unused, unused);

        // the state machine
        AddAdditionalDataHandler addAdditionalDataHandler = new AddAdditionalDataHandler();
        addAdditionalDataHandler.setDataStore(dataStore);
        addAdditionalDataHandler.setTerminal(terminal);
        addAdditionalDataHandler.setAdditionalDataFormatter(new AdditionalDataFormatHandler());
        // The boolean field has no setter here, so it is set by reflection by name.
        ReflectionTestUtils.setField(addAdditionalDataHandler, "uniqueP37Enabled", true);
        // The same instance goes to the state factory and to the request state context, and the
        // receipt handler is registered on it below.
        DelegatingResponseHandler mainResponseHandler = new DelegatingResponseHandler();
        TransactionManagementService transactionManagementService = mock(TransactionManagementService.class);
        StateFactory stateFactory = new StateFactory(dataStore, terminal, queue, addAdditionalDataHandler,
                mock(VoiceAuthorizationHandler.class), mock(VerificationFactory.class), mock(ResponseProvider.class),
                apiConfigHelper, mock(IConfigHelper.class), transactionManagementService, eventDispatcher,
                mock(CardDataHandler.class), mainResponseHandler, mock(TerminalDataDumpWriter.class),
                mock(DuplicateTransactionHandler.class));
        // These two collaborators are not constructor arguments, so they would stay null without
        // reflection.
        ReflectionTestUtils.setField(stateFactory, "terminalCancelHandler", mock(TerminalCancelHandler.class));
        ReflectionTestUtils.setField(stateFactory, "terminalPropertiesHandler", mock(TerminalPropertiesHandler.class));
        StateObserver<?> stateObserver = mock(StateObserver.class);
        // Both the factory and the context get mainResponseHandler; the ResponseProvider mocks are
        // separate instances.
        RequestStateContext requestService = new RequestStateContext(mainResponseHandler, mock(ResponseProvider.class),
                stateObserver, mock(SpringConfigHelper.class), stateFactory);
        ReflectionTestUtils.setField(requestService, "eventDispatcher", eventDispatcher);
        // The callback that Spring would invoke after wiring is called by hand here, connecting
        // the queue to the request state context.
        new StateProcessingQueuePoller(queue, requestService).afterPropertiesSet();

        ResponseHandler receiptResponseHandler = mock(ResponseHandler.class);
        // Registered before the request is queued, so a complete response that arrives early still
        // finds a handler for the id.
        mainResponseHandler.register(SERVER_REQUEST_ID, receiptResponseHandler);

        // as a Telium service runs a purchase: connect, then queue the request
        terminal.resetTerminalCommunication();
        // The POS reference "000000000123" is the same one set in storedPurchase, and 1000 matches
        // the Amount stored there; the assertions below expect transaction id 123.
        FinancialRequest financialRequest = new FinancialRequest(1000, "NOK", 1, 1, "000000000123");
        queue.putProcessQueueAction(new SendRequest(
                PosPayRequestAdapter.createPurchaseRequest(SERVER_REQUEST_ID, financialRequest, false, null)));

        ArgumentCaptor<CompleteResponse> response = ArgumentCaptor.forClass(CompleteResponse.class);
        // The response arrives on another thread, so verify waits up to 10 seconds; isNull
        // requires the handler's second argument to be null.
        verify(receiptResponseHandler, timeout(10000)).handleResponse(response.capture(), isNull());
        CompleteResponse completeResponse = response.getValue();
        assertEquals(TransactionStatus.STATUS_OK, completeResponse.getTransactionStatus());
        assertEquals(Long.valueOf(SERVER_REQUEST_ID), completeResponse.getEchoData());
        assertEquals(123L, completeResponse.getTransactionId());
        // OFFLINE follows from the stub approving without a host.
        assertEquals(AuthorizationMethod.OFFLINE, completeResponse.getAuthorizationMethod());
        assertNotNull(completeResponse.getMaskedPan());
        assertNotNull(completeResponse.getP48());

        // The state returns to READY after the handler is called, so the test polls every 20 ms
        // for up to 5 seconds, and the assert below reports a timeout.
        long end = System.currentTimeMillis() + 5000;
        while (requestService.getState() != RequestService.State.READY && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(RequestService.State.READY, requestService.getState());
        // Plain verify also requires that this event id was fired exactly once.
        verify(eventDispatcher).fireEvent(118);
    }

    /** The stand-in on a free loopback port, approving offline (no host). */
    private int startTerminalStandIn() throws Exception {
        int port;
        // Binding port 0 makes the system pick a free port; the probe socket is closed at once so
        // the stub can bind the same number.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // The array is final so the lambda can capture it; the stub receives the port as its only
        // argument.
        final String[] args = { String.valueOf(port) };
        Thread thread = new Thread(() -> {
            try {
                PaymentTerminalStub.main(args);
            } catch (Exception e) {
                // ends with the test
            }
        }, "terminal stand-in");
        // As a daemon the stub thread does not keep the JVM running after the tests end.
        thread.setDaemon(true);
        thread.start();
        // Connection attempts are retried every 20 ms, and the last IOException is rethrown once 5
        // seconds have passed.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return port;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }

    /** The purchase stored by the service before it goes to the terminal. */
    private Transaction storedPurchase() {
        // The request id, POS reference and amount here match the values the test sends and
        // asserts.
        ServerRequest request = new ServerRequest();
        request.setId(SERVER_REQUEST_ID);
        request.setServiceName("Purchase");
        request.setPosReference("000000000123");
        Set<Amount> amounts = new HashSet<Amount>();
        amounts.add(new Amount(1000, 0));
        request.setAmounts(amounts);
        CardService purchase = new CardService();
        purchase.setType("PU");
        // The card issuer's purchase service is reached through the track data set on the request
        // below.
        purchase.setMaxAmount(100);
        CardIssuer issuer = new CardIssuer();
        issuer.setServices(Collections.singleton(purchase));
        Track track = new Track();
        track.setCardIssuer(issuer);
        request.setTrackData(track);
        Transaction transaction = new Transaction();
        transaction.setRequest(request);
        return transaction;
    }

    /**
     * Both ids are set to 1; the data store mock returns this merchant for every getMerchant call.
     */
    private Merchant merchant() {
        Merchant merchant = new Merchant();
        merchant.setMerchantId(1);
        merchant.setTerminalId(1);
        return merchant;
    }
}
