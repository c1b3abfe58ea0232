/*
 * Pins down how ResponseBuilderFactory finds the pending request for a reference and chooses a
 * builder from that request's type. Lookup tries the active request map first, removing a hit. On
 * a miss it falls back to BridgeContext's last active request. A null there, or a request type
 * with no builder, must raise UnknownRequestException. Both collaborators are Mockito mocks
 * injected in setup, so each test stubs only the calls on its own path.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.protel.exception.UnknownRequestException;
import com.obvoza.pospay.protel.request.DebitRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.client.events.PosPayEvent;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static org.hamcrest.core.IsInstanceOf.instanceOf;
import static org.junit.Assert.assertThat;
import static org.mockito.Mockito.when;

public class ResponseBuilderFactoryTest {
    private ResponseBuilderFactory classToTest;

    /**
     * The same key is used in every stub and call, so a stub matches only when the factory looks
     * up exactly this reference.
     */
    private static final String DEFAULT_REFERENCE = "12345";

    /**
     * Unstubbed, this mock answers false to containsKey and null to remove.
     */
    @Mock
    private ConcurrentHashMap<String, Request> activeRequestMap;
    @Mock
    private BridgeContext bridgeContext;

    @Before
    public void setup() {
        // Must run before the setters below; otherwise the annotated fields are still null when
        // handed to the factory.
        MockitoAnnotations.initMocks(this);
        classToTest = new ResponseBuilderFactory();
        classToTest.setActiveRequestMap(activeRequestMap);
        classToTest.setContext(bridgeContext);
    }

    @Test
    public void getResponseBuilderWithReferenceAndEvent() throws Exception {
        setupGetResponseBuilderWithReferenceAndEvent();
        // The map yields a DebitRequest, so a DebitResponseBuilder is expected; the context stays
        // unstubbed and would return null if consulted.
        CommonResponseBuilder result = classToTest.getResponseBuilder(DEFAULT_REFERENCE, new PosPayEvent(1700, "Godkjent"));
        verifyGetResponseBuilderWithReferenceAndEvent(result);
    }

    private void setupGetResponseBuilderWithReferenceAndEvent() {
        when(activeRequestMap.containsKey(DEFAULT_REFERENCE)).thenReturn(true);
        when(activeRequestMap.remove(DEFAULT_REFERENCE)).thenReturn(new DebitRequest());
    }

    private void verifyGetResponseBuilderWithReferenceAndEvent(CommonResponseBuilder result) throws Exception {
        assertThat(result, instanceOf(DebitResponseBuilder.class));
    }

    /**
     * Here the reference is known, but its request is of a type the factory is expected to have no
     * builder for.
     */
    @Test(expected = UnknownRequestException.class)
    public void getResponseBuilderWithReferenceAndEventNoHandlerFound() throws UnknownRequestException {
        setupGetResponseBuilderWithReferenceAndEventNoHandlerFound();
        classToTest.getResponseBuilder(DEFAULT_REFERENCE, new PosPayEvent(1700, "Approved"));
    }

    private void setupGetResponseBuilderWithReferenceAndEventNoHandlerFound() {
        when(activeRequestMap.containsKey(DEFAULT_REFERENCE)).thenReturn(true);
        when(activeRequestMap.remove(DEFAULT_REFERENCE)).thenReturn(new UnknownRequest());
    }

    @Test
    public void getResponseBuilderWithReferenceAndEventUsesContext() throws UnknownRequestException {
        setupGetResponseBuilderWithReferenceAndEventUsesContext();
        CommonResponseBuilder result = classToTest.getResponseBuilder(DEFAULT_REFERENCE, new PosPayEvent(1700, "Approved"));
        verifyGetResponseBuilderWithReferenceAndEventUsesContext(result);
    }

    private void setupGetResponseBuilderWithReferenceAndEventUsesContext() {
        // With the map reporting no entry, the DebitRequest can only come from the context, so
        // this proves the fallback drives the builder choice.
        when(activeRequestMap.containsKey(DEFAULT_REFERENCE)).thenReturn(false);
        when(bridgeContext.getLastActiveRequest()).thenReturn(new DebitRequest());
    }

    private void verifyGetResponseBuilderWithReferenceAndEventUsesContext(CommonResponseBuilder result) {
        assertThat(result, instanceOf(DebitResponseBuilder.class));
    }

    @Test
    public void findRequestUsingContext() throws UnknownRequestException {
        setupFindRequestUsingContext();
        // Only the context is stubbed, so the result can come from getLastActiveRequest alone.
        Request result = classToTest.findRequestUsingContext(DEFAULT_REFERENCE);
        verifyFindRequestUsingContext(result);
    }

    private void setupFindRequestUsingContext() {
        when(bridgeContext.getLastActiveRequest()).thenReturn(new DebitRequest());
    }

    private void verifyFindRequestUsingContext(Request request) {
        assertThat(request, instanceOf(DebitRequest.class));
    }

    /**
     * A null last active request must surface as UnknownRequestException.
     */
    @Test(expected = UnknownRequestException.class)
    public void findRequestUsingContextNoRequestFound() throws UnknownRequestException {
        setupFindRequestUsingContextNoRequestFound();
        classToTest.findRequestUsingContext(DEFAULT_REFERENCE);
    }

    private void setupFindRequestUsingContextNoRequestFound() {
        when(bridgeContext.getLastActiveRequest()).thenReturn(null);
    }

    @Test
    public void findRequest() throws UnknownRequestException {
        setupFindRequest();
        Request result = classToTest.findRequest(DEFAULT_REFERENCE);
        verifyFindRequest(result);
    }

    private void setupFindRequest() {
        when(activeRequestMap.containsKey(DEFAULT_REFERENCE)).thenReturn(true);
        when(activeRequestMap.remove(DEFAULT_REFERENCE)).thenReturn(new DebitRequest());
    }

    private void verifyFindRequest(Request result) {
        assertThat(result, instanceOf(DebitRequest.class));
    }

    @Test
    public void findRequestFoundInContext() throws UnknownRequestException {
        setupFindRequestFoundInContext();
        // On a map miss, findRequest is expected to fall back to the context, just as
        // getResponseBuilder does.
        Request result = classToTest.findRequest(DEFAULT_REFERENCE);
        verifyFindRequestFoundInContext(result);
    }

    private void setupFindRequestFoundInContext() {
        when(activeRequestMap.containsKey(DEFAULT_REFERENCE)).thenReturn(false);
        when(bridgeContext.getLastActiveRequest()).thenReturn(new DebitRequest());
    }

    private void verifyFindRequestFoundInContext(Request result) {
        assertThat(result, instanceOf(DebitRequest.class));
    }

    /**
     * Both sources are empty: the map has no entry and the context returns null.
     */
    @Test(expected = UnknownRequestException.class)
    public void findRequestNotFound() throws UnknownRequestException {
        setupFindRequestNotFound();
        classToTest.findRequest(DEFAULT_REFERENCE);
    }

    private void setupFindRequestNotFound() {
        when(activeRequestMap.containsKey(DEFAULT_REFERENCE)).thenReturn(false);
        when(bridgeContext.getLastActiveRequest()).thenReturn(null);
    }

    /**
     * An empty inner subclass of Request, giving a request type the factory is expected not to map
     * to any builder.
     */
    private class UnknownRequest extends Request {

    }
}
