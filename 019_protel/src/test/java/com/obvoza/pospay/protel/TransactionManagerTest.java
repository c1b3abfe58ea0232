/*
 * Unit tests for TransactionManager, with Mockito mocks in place of its collaborators. The manager
 * receives the HandlerMapper and ResponseHandler directly and reaches the RequestHandler only
 * through the mapper's stubbed getHandler. One test follows a greeting request from lookup through
 * handling to the response handler. The other makes the lookup throw and checks that the failure
 * goes to the error callback instead.
 */
package com.obvoza.pospay.protel;

import com.obvoza.pospay.protel.exception.UnknownRequestException;
import com.obvoza.pospay.protel.request.GreetingRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.handler.HandlerMapper;
import com.obvoza.pospay.protel.request.handler.RequestHandler;
import com.obvoza.pospay.protel.response.GreetingResponse;
import com.obvoza.pospay.protel.response.Response;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import static org.mockito.Matchers.isA;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.mockito.runners.MockitoJUnitRunner;

@RunWith(MockitoJUnitRunner.class)
public class TransactionManagerTest {

    private TransactionManager classToTest;
    @Mock
    private HandlerMapper handlerMapper;
    @Mock
    private ResponseHandler responseHandler;
    @Mock
    private RequestHandler requestHandler;

    @Before
    public void setup() throws Exception {
        MockitoAnnotations.initMocks(this);
        classToTest = new TransactionManager(handlerMapper, responseHandler);
    }

    @Test
    public void testProcessRequest() throws Exception {
        setupProcessRequest();
        classToTest.processRequest(new GreetingRequest());
        verifyProcessRequest();
    }

    private void setupProcessRequest() throws Exception {
        // Any GreetingRequest resolves to the mocked request handler, which gives processRequest a
        // handler to call.
        when(handlerMapper.getHandler(isA(GreetingRequest.class))).thenReturn(requestHandler);
        requestHandler.handleRequest(isA(GreetingRequest.class));
        responseHandler.handleResponse(new GreetingResponse());
    }

    private void verifyProcessRequest() throws Exception {
        // The matchers use the base types Request and Response, so these checks hold whatever
        // subclass the manager passes along.
        verify(handlerMapper).getHandler(isA(Request.class));
        verify(requestHandler).handleRequest(isA(Request.class));
        verify(responseHandler).handleResponse(isA(Response.class));
    }

    @Test
    public void test_processRequest_unknownRequest() throws Exception {
        setup_processRequest_unknownRequest();
        classToTest.processRequest(new Request());
        verify_processRequest_unknownRequest();
    }

    private void setup_processRequest_unknownRequest() throws Exception {
        // Any Request lookup throws, which stands for a request type that has no handler.
        when(handlerMapper.getHandler(isA(Request.class))).thenThrow(new UnknownRequestException("Unknown request"));

    }

    private void verify_processRequest_unknownRequest() throws Exception {
        // The exception must reach handleResponseError together with the request rather than
        // propagate. A throw from processRequest would fail the test before this check runs.
        verify(responseHandler).handleResponseError(isA(UnknownRequestException.class), isA(Request.class));
    }

}
