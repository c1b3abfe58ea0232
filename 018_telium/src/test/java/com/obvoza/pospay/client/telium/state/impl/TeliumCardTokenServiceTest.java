/*
 * Runs cardToken through real plumbing with a PaymentTerminalStub on a loopback port. The parts
 * are a TCP connection using the framed codec, a blocking queue drained by a poller into the
 * RequestStateContext state machine, and the service wired through setters and reflection. The
 * remaining collaborators are mocks. The test thread and the poller meet through the shared queue.
 * The checks cover the final state, the card data handed to the mocked CardDataHandler and the
 * answer given to the mocked ResponseProvider.
 */
package com.obvoza.pospay.client.telium.state.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.core.ResponseProvider;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.core.VoiceAuthorizationHandler;
import com.obvoza.pospay.client.core.dialog.generic.impl.VerificationFactory;
import com.obvoza.pospay.client.core.utils.IConfigHelper;
import com.obvoza.pospay.client.core.utils.SpringConfigHelper;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.events.DefaultEventDispatcher;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.services.TransactionManagementService;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.additionaldata.AddAdditionalDataHandler;
import com.obvoza.pospay.client.telium.carddata.CardDataHandler;
import com.obvoza.pospay.client.telium.datadump.TerminalDataDumpWriter;
import com.obvoza.pospay.client.telium.request.impl.TerminalPropertiesHandler;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.impl.CardInfoResponseHandler;
import com.obvoza.pospay.client.telium.response.impl.DelegatingResponseHandler;
import com.obvoza.pospay.client.telium.services.impl.TeliumCardTokenService;
import com.obvoza.pospay.client.telium.state.StateObserverListener;
import com.obvoza.pospay.client.telium.stateprocessing.queue.LinkedBlockingStateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.StateProcessingQueuePoller;
import com.obvoza.pospay.client.telium.terminal.impl.IPPTerminal;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IOExceptionHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.impl.ManisonFramedPacketCodec;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.impl.DefaultResponseListener;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl.CarddataInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcp.TCPAddress;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcp.TCPCommunicationService;
import com.obvoza.pospay.client.telium.util.DuplicateTransactionHandler;
import com.obvoza.pospay.client.util.APIConfigHelper;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.terminal.PaymentTerminalStub;

/**
 * cardToken: the service has the terminal stand-in read a card over TCP, holds until the terminal
 * is ready again, and the masked card number is answered to the POS as the card info response.
 */
public class TeliumCardTokenServiceTest {

    /**
     * Kept in a field so tearDown can still call cleanup when the test fails midway; it stays null
     * if setup failed before creating it.
     */
    private TCPCommunicationService tcp;

    @After
    public void tearDown() {
        if (tcp != null) {
            tcp.cleanup();
        }
    }

    @Test
    public void readsTheCardAndAnswersItsMaskedNumber() throws Exception {
        // Started first; startTerminalStandIn returns only once a connect to the port has
        // succeeded.
        int port = startTerminalStandIn();
        DataStore dataStore = mock(DataStore.class);
        Merchant merchant = new Merchant();
        merchant.setMerchantId(1);
        merchant.setTerminalId(1);
        when(dataStore.getMerchant()).thenReturn(merchant);
        EventDispatcher eventDispatcher = mock(EventDispatcher.class);

        // terminal connection: TCP with the framed codec, card data into the queue
        tcp = new TCPCommunicationService(new TCPAddress("127.0.0.1", port));
        // Set by name through reflection, so renaming these fields breaks the test only at run
        // time.
        ReflectionTestUtils.setField(tcp, "eventDispatcher", eventDispatcher);
        ReflectionTestUtils.setField(tcp, "ioExceptionHandler", mock(IOExceptionHandler.class));
        ManisonFramedPacketCodec codec = new ManisonFramedPacketCodec();
        LinkedBlockingStateProcessingQueue queue = new LinkedBlockingStateProcessingQueue();
        // The TCP service and the codec are each passed twice. The queue built here is also given
        // to the invoker, the poller, the state factory and the service.
        IPPTerminal terminal = new IPPTerminal(tcp, tcp, codec, codec, queue);
        CarddataInvoker carddataInvoker = new CarddataInvoker();
        ReflectionTestUtils.setField(carddataInvoker, "terminal", terminal);
        ReflectionTestUtils.setField(carddataInvoker, "stateProcessingQueue", queue);
        ResponseInvoker unused = mock(ResponseInvoker.class);
        // Only carddataInvoker is real; the nine other invoker arguments share one mock. The
        // listener is not kept, so any effect comes from its constructor.
        new DefaultResponseListener(terminal, unused, unused, carddataInvoker, unused, unused, unused, unused, unused,
                unused, unused);

        // the state machine
        ResponseProvider responseProvider = mock(ResponseProvider.class);
        CardDataHandler cardDataHandler = mock(CardDataHandler.class);
        // Shared with the state factory, the request context and the service.
        DelegatingResponseHandler mainResponseHandler = new DelegatingResponseHandler();
        StateFactory stateFactory = new StateFactory(dataStore, terminal, queue, mock(AddAdditionalDataHandler.class),
                mock(VoiceAuthorizationHandler.class), mock(VerificationFactory.class), responseProvider,
                mock(APIConfigHelper.class), mock(IConfigHelper.class), mock(TransactionManagementService.class),
                eventDispatcher, cardDataHandler, mainResponseHandler, mock(TerminalDataDumpWriter.class),
                mock(DuplicateTransactionHandler.class));
        ReflectionTestUtils.setField(stateFactory, "terminalCancelHandler", mock(TerminalCancelHandler.class));
        ReflectionTestUtils.setField(stateFactory, "terminalPropertiesHandler", mock(TerminalPropertiesHandler.class));
        // The same observer is injected into the service below, so both sides see one set of state
        // changes.
        StateObserverImpl<StateObserverListener> stateObserver = new StateObserverImpl<StateObserverListener>();
        RequestStateContext requestService = new RequestStateContext(mainResponseHandler, responseProvider,
                stateObserver, mock(SpringConfigHelper.class), stateFactory);
        ReflectionTestUtils.setField(requestService, "eventDispatcher", eventDispatcher);
        // Called by hand because no Spring container runs in this test.
        new StateProcessingQueuePoller(queue, requestService).afterPropertiesSet();
        terminal.resetTerminalCommunication();

        // the service as Spring wires it
        TeliumCardTokenService service = new TeliumCardTokenService();
        service.setDataStore(dataStore);
        service.setStateProcessingQueue(queue);
        service.setDelegatingResponseHandler(mainResponseHandler);
        service.setTerminal(terminal);
        service.setRequestService(requestService);
        service.setConfigHelper(mock(IConfigHelper.class));
        service.setCancelController(mock(CancelController.class));
        service.setEventDispatcher(mock(DefaultEventDispatcher.class));
        service.setTimeout(10000);
        ReflectionTestUtils.setField(service, "cardInfoResponseHandler", mock(CardInfoResponseHandler.class));
        ReflectionTestUtils.setField(service, "stateObserver", stateObserver);
        ReflectionTestUtils.setField(service, "terminalPropertiesHandler", mock(TerminalPropertiesHandler.class));

        // The READY check follows with no wait, so it passes only if start returns once the state
        // machine is ready again.
        service.start(new PosPayRequest(1, 1));

        assertEquals(RequestService.State.READY, requestService.getState());
        ArgumentCaptor<CardDataResponse> cardData = ArgumentCaptor.forClass(CardDataResponse.class);
        // No timeout here, so saveBufferedCardData must already have been called by the time start
        // returned.
        verify(cardDataHandler).saveBufferedCardData(cardData.capture());
        ArgumentCaptor<Object> answer = ArgumentCaptor.forClass(Object.class);
        // timeout(5000) polls for up to five seconds for the call from another thread; eq(1902)
        // pins the code argument exactly.
        verify(responseProvider, timeout(5000)).provideResponse(answer.capture(), eq(1902));
        // the POS reads it as the card info response, which takes a String
        assertEquals(cardData.getValue().getMaskedPan(), answer.getValue());
        // The cast throws ClassCastException if the answer is not a String, which would fail the
        // test as well.
        assertTrue(((String) answer.getValue()).contains("*"));
    }

    /** The stand-in on a free loopback port. */
    private int startTerminalStandIn() throws Exception {
        int port;
        // Binding port 0 lets the system choose a free port; the probe socket is closed before the
        // PaymentTerminalStub binds to it.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        final String[] args = { String.valueOf(port) };
        Thread thread = new Thread(() -> {
            try {
                PaymentTerminalStub.main(args);
            } catch (Exception e) {
                // ends with the test
            }
        }, "terminal stand-in");
        // As a daemon, this thread does not keep the JVM alive once the tests end.
        thread.setDaemon(true);
        thread.start();
        // Tries to connect every 20 ms for up to 5000 ms. The first successful connect closes the
        // probe socket and returns the port; after the deadline the last IOException is rethrown.
        // For example, a stub that listens after 100 ms causes about five failed attempts.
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
}
