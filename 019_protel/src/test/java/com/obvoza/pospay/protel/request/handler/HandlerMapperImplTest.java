/*
 * Builds a HandlerMapperImpl over a one-entry map that binds the GreetingRequest class to a mocked
 * GreetingRequestHandler, so a test can look up handlers by request class.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.request.GreetingRequest;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;

import static org.mockito.MockitoAnnotations.initMocks;

@RunWith(MockitoJUnitRunner.class)
public class HandlerMapperImplTest {

    private HandlerMapperImpl classToTest;

    @Mock
    private GreetingRequestHandler greetingRequestHandler;

    @Before
    public void setup() {
        // initMocks runs before the map is built, so the map holds the same mock object that the
        // field refers to; the other order would leave the field pointing at a newer mock than the
        // one in the map.
        initMocks(this);

        classToTest = new HandlerMapperImpl(createMapping());
    }

    private Map<Class, RequestHandler> createMapping() {
        final Map<Class, RequestHandler> mapping = new HashMap<Class, RequestHandler>();
        mapping.put(GreetingRequest.class, greetingRequestHandler);

        return mapping;
    }

    @Test
    public void testGetHandler_greeting() {

    }
}
