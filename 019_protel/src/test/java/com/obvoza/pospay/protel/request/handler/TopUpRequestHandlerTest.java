/*
 * Checks TopUpRequestHandler against a mocked PosPayInterface and ResponseHandler and a real
 * ConcurrentHashMap that the handler writes into. In the success case, handleRequest must pass the
 * amount, sequence and chain sequence unchanged to adjust and file the request under its sequence
 * as text. In the error case adjust throws a PosPayException, and the handler must pass that
 * exception and the request on to handleResponseError. setup builds a fresh map and handler before
 * each test, so entries from one test never reach another.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.TopUpRequest;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import static org.mockito.Matchers.isA;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.verify;
import static org.mockito.MockitoAnnotations.initMocks;

@RunWith(MockitoJUnitRunner.class)
public class TopUpRequestHandlerTest {

    private TopUpRequestHandler classToTest;

    @Mock
    private PosPayInterface posPayInterface;

    @Mock
    private ResponseHandler responseHandler;

    /**
     * A real map rather than a mock, so the test can read back the keys the handler stored.
     */
    private ConcurrentHashMap<String, Request> requestMapping;

    private TopUpRequest request;

    @Before
    public void setup() {
        initMocks(this);

        requestMapping = new ConcurrentHashMap<String, Request>();
        classToTest = new TopUpRequestHandler(posPayInterface, responseHandler, requestMapping);
    }

    @Test
    public void test_topup() throws Exception {
        setup_topup();

        classToTest.handleRequest(request);

        verify_topup();
    }

    private void setup_topup() throws Exception {
        createDefaultRequest();
    }

    private void createDefaultRequest() {
        request = new TopUpRequest();
        request.setAmount("123.12");
        request.setSequence(123456L);
        request.setChainSequence(654321L);
    }

    private void verify_topup() throws Exception {
        verify(posPayInterface).adjust("123.12", 123456L, 654321L);
        // The key is "123456", the decimal text of the sequence 123456L, not of the chain sequence
        // 654321.
        assertThat(requestMapping.containsKey("123456"), is(true));
    }

    @Test
    public void test_topup_error() throws Exception {
        setup_topup_error();

        classToTest.handleRequest(request);

        verify_topup_error();
    }

    private void setup_topup_error() throws Exception {
        createDefaultRequest();

        // The isA matchers make adjust throw for any string and two longs, so the error path does
        // not depend on the exact request values.
        doThrow(new PosPayException("Error")).when(posPayInterface).adjust(isA(String.class), isA(Long.class), isA(Long.class));
    }

    private void verify_topup_error() throws Exception {
        verify(responseHandler).handleResponseError(isA(PosPayException.class), isA(TopUpRequest.class));
    }
}
