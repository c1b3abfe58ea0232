/*
 * Checks how VoidRequestHandler chooses its PosPay call from the last active request held by a
 * mocked BridgeContext, which also reports that request as approved. When the last request is a
 * debit with the same chain sequence as the void, the debit's own sequence goes to reverse. When
 * the chain sequences differ, deleteAuthorisation gets the void's sequence and chain sequence.
 * When the last request is a completion, reverse gets the void's sequence. In the first two cases
 * the real ConcurrentHashMap must afterwards hold an entry under the sequence that was sent.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.request.CompletionRequest;
import com.obvoza.pospay.protel.request.DebitRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.VoidRequest;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.junit.MockitoJUnitRunner;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.MockitoAnnotations.initMocks;

/**
 * The Silent runner lets stubs that a path never reads, such as isApproved, go unused without an
 * unnecessary-stubbing failure.
 */
@RunWith(MockitoJUnitRunner.Silent.class)
public class VoidRequestHandlerTest {

    private VoidRequestHandler classToTest;

    @Mock
    private PosPayInterface posPayInterface;

    @Mock
    private ResponseHandler responseHandler;

    @Mock
    private BridgeContext context;

    private ConcurrentHashMap<String, Request> requestMapping;

    private VoidRequest request;

    @Before
    public void setup() {
        initMocks(this);

        requestMapping = new ConcurrentHashMap<String, Request>();

        classToTest = new VoidRequestHandler(posPayInterface, responseHandler, requestMapping, context);
    }

    @Test
    public void test_void_lastTransactionMatch() throws Exception {
        setup_void_lastTransactionMatch();

        classToTest.handleRequest(request);

        verify_void_lastTransactionMatch();
    }

    private void setup_void_lastTransactionMatch() throws Exception {
        createDefaultRequest();

        // The debit takes the void's own chain sequence 654321, so the two chains match.
        when(context.getLastActiveRequest())
                .thenReturn(createDebitRequest(request.getChainSequence()));

        when(context.isApproved())
                .thenReturn(true);
    }

    private void createDefaultRequest() {
        request = new VoidRequest();
        request.setSequence(123456L);
        request.setChainSequence(654321L);
    }

    /**
     * The debit's sequence 564353212 differs from the void's 123456, so the verifications show
     * which sequence the handler used.
     */
    private DebitRequest createDebitRequest(long chainSequence) {
        DebitRequest debitRequest = new DebitRequest();
        debitRequest.setSequence(564353212L);
        debitRequest.setChainSequence(chainSequence);
        debitRequest.setAmount("12.43");

        return debitRequest;
    }

    private void verify_void_lastTransactionMatch() throws Exception {
        // The argument is the debit's sequence as a string, not the void's, and the mapping key is
        // that same text.
        verify(posPayInterface).reverse("564353212");
        assertThat(requestMapping.containsKey("564353212"), is(true));
    }

    @Test
    public void test_void_lastTransactionMismatch() throws Exception {
        setup_void_lastTransactionMismatch();

        classToTest.handleRequest(request);

        verify_void_lastTransactionMismatch();
    }

    private void setup_void_lastTransactionMismatch() throws Exception {
        createDefaultRequest();

        // Chain sequence 123456 equals the void's sequence but not its chain sequence 654321,
        // which makes this the mismatch case.
        when(context.getLastActiveRequest())
                .thenReturn(createDebitRequest(123456L));

        when(context.isApproved())
                .thenReturn(true);
    }

    private void verify_void_lastTransactionMismatch() throws Exception {
        // Expects deleteAuthorisation(123456L, "654321"): the void's sequence as a long and its
        // chain sequence as text. The mapping key is then the void's sequence.
        verify(posPayInterface).deleteAuthorisation(request.getSequence(), String.valueOf(request.getChainSequence()));
        assertThat(requestMapping.containsKey("123456"), is(true));
    }

    @Test
    public void handleRequest_completion() throws Exception {
        setupHandleRequest_completion();

        classToTest.handleRequest(request);

        // The void and the completion both carry sequence 123456, so "123456" is the expected
        // argument either way.
        verify(posPayInterface).reverse(String.valueOf(request.getSequence()));
    }

    private void setupHandleRequest_completion() {
        createDefaultRequest();

        when(context.getLastActiveRequest())
                .thenReturn(createCompletionRequest(123456L));

        when(context.isApproved())
                .thenReturn(true);
    }

    private CompletionRequest createCompletionRequest(long chainSequence) {
        CompletionRequest completionRequest = new CompletionRequest();
        completionRequest.setSequence(123456L);
        completionRequest.setChainSequence(654321L);
        return completionRequest;
    }

}
