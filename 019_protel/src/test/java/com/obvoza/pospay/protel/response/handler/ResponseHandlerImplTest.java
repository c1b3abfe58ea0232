/*
 * Checks that ResponseHandlerImpl writes exactly one message for a greeting response and none for
 * a void response marked as suppressed. The handler gets a hand-written writer that only counts
 * writeMessage calls, plus a mocked encoder and a mocked response builder. Each test reads that
 * count afterwards instead of inspecting any bytes.
 */
package com.obvoza.pospay.protel.response.handler;

import com.obvoza.pospay.protel.communication.DataPacket;
import com.obvoza.pospay.protel.communication.DataPacketEncoder;
import com.obvoza.pospay.protel.communication.Writer;
import com.obvoza.pospay.protel.response.GreetingResponse;
import com.obvoza.pospay.protel.response.Response;
import com.obvoza.pospay.protel.response.ResponseBuilder;
import com.obvoza.pospay.protel.response.VoidResponse;

import java.io.IOException;
import java.io.OutputStream;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import org.junit.Before;
import org.junit.Test;
import static org.mockito.Matchers.isA;
import org.mockito.Mock;
import static org.mockito.Mockito.when;
import org.mockito.MockitoAnnotations;

public class ResponseHandlerImplTest {

    private ResponseHandler classToTest;

    @Mock
    DataPacketEncoder encoder;
    @Mock
    ResponseBuilder responseBuilder;

    private final MockWriter writer = new MockWriter();
    /**
     * Set by each test or its setup helper before handleResponse is called.
     */
    private Response response;

    @Before
    public void setup() {
        // Must run before the constructor call so the mock fields are non-null when passed in.
        MockitoAnnotations.initMocks(this);
        classToTest = new ResponseHandlerImpl(writer, encoder, responseBuilder);
    }
    @Test
    public void testHandleResponse_greeting() throws Exception {

        setupHandleResponse_greeting();

        classToTest.handleResponse(response);

        assertThat(writer.getNmbOfInvocations(), is(1));
    }

    private void setupHandleResponse_greeting() throws Exception {
        // Any DataPacket yields an empty array, so the writer still gets one call, with zero
        // bytes, and the count becomes 1.
        when(encoder.encode(isA(DataPacket.class))).thenReturn(new byte[] {});
        response = new GreetingResponse("name", "versionPrimary", "versionSecondary");
    }

    @Test
    public void handleResponse_suppress_void_response() {

        // With suppression set the handler is expected to skip writing, so the count stays 0; the
        // encoder is not stubbed for this case.
        response = new VoidResponse();
        ((VoidResponse)response).setSuppressResponse(true);

        classToTest.handleResponse(response);

        assertThat(writer.getNmbOfInvocations(), is(0));
    }

    /**
     * A field initialiser creates it, so each test instance JUnit makes starts with a fresh count
     * of 0.
     */
    private class MockWriter implements Writer {

        private int nmbOfInvocations = 0;

        public void setOutputStream(final OutputStream outputStream) {
        }

        @Override
        public void writeMessage(final byte[] b) throws IOException {
            nmbOfInvocations++;
        }

        public int getNmbOfInvocations() {
            return nmbOfInvocations;
        }
    }
}
