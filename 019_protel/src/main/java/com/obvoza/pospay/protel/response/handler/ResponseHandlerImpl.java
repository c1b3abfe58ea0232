/*
 * Turns response objects into XML text and sends it. handleResponse marshals the response with
 * JAXB as a fragment, wraps the text in a DataPacketImpl, logs it, encodes it with the
 * DataPacketEncoder and hands the result to the Writer. A VoidResponse flagged for suppression is
 * marshalled but never written. handleResponseError asks the ResponseBuilder for an error response
 * and sends it along the same path. Failures while marshalling, encoding or writing are logged
 * inside handleResponse and not rethrown.
 */
package com.obvoza.pospay.protel.response.handler;

import com.obvoza.pospay.protel.communication.DataPacket;
import com.obvoza.pospay.protel.communication.DataPacketEncoder;
import com.obvoza.pospay.protel.communication.DataPacketImpl;
import com.obvoza.pospay.protel.communication.Writer;
import com.obvoza.pospay.protel.exception.EncodeException;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.response.AuthorisationErrorResponse;
import com.obvoza.pospay.protel.response.AuthorisationResponse;
import com.obvoza.pospay.protel.response.CancelResponse;
import com.obvoza.pospay.protel.response.CompletionErrorResponse;
import com.obvoza.pospay.protel.response.CompletionResponse;
import com.obvoza.pospay.protel.response.CreditErrorResponse;
import com.obvoza.pospay.protel.response.CreditResponse;
import com.obvoza.pospay.protel.response.DebitErrorResponse;
import com.obvoza.pospay.protel.response.DebitResponse;
import com.obvoza.pospay.protel.response.DebitWithAuthCodeResponse;
import com.obvoza.pospay.protel.response.ErrorResponse;
import com.obvoza.pospay.protel.response.GreetingResponse;
import com.obvoza.pospay.protel.response.Response;
import com.obvoza.pospay.protel.response.ResponseBuilder;
import com.obvoza.pospay.protel.response.TopUpErrorResponse;
import com.obvoza.pospay.protel.response.TopUpResponse;
import com.obvoza.pospay.protel.response.VoidErrorResponse;
import com.obvoza.pospay.protel.response.VoidResponse;

import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ResponseHandlerImpl implements ResponseHandler {

    private static final Logger LOG = LoggerFactory.getLogger(ResponseHandlerImpl.class);

    private Writer writer;

    /**
     * Name of the character encoding given to the marshaller through JAXB_ENCODING. It is US-ASCII
     * when the bean comes from the autowired constructor.
     */
    private String encoding;

    private DataPacketEncoder encoder;

    private ResponseBuilder responseBuilder;

    /**
     * Spring uses this constructor. It delegates to the full constructor with US-ASCII as the
     * encoding.
     */
    @Autowired
    public ResponseHandlerImpl(final Writer writer, final DataPacketEncoder encoder, final ResponseBuilder responseBuilder) {
        this(writer, encoder, "US-ASCII", responseBuilder);
    }

    public ResponseHandlerImpl(final Writer writer, final DataPacketEncoder encoder, final String encoding, final ResponseBuilder responseBuilder) {
        this.writer = writer;
        this.encoder = encoder;
        this.encoding = encoding;
        this.responseBuilder = responseBuilder;
    }

    /* (non-Javadoc)
     * @see com.obvoza.pospay.protel.response.handler.ResponseHandler#handleResponse(com.obvoza.pospay.protel.response.Response)
     */
    @Override
    public void handleResponse(final Response response) {
        try {
            // A null response sends nothing and logs nothing.
            if (response == null) {
                return;
            }
            // Marshalling happens before the suppression check. A suppressed response that fails
            // to marshal is therefore still logged as an error.
            DataPacket<String> packet = generateResponse(response);

            if (!suppressResponse(response)) {
                logResponse(packet);
                // The packet is logged before it is written, so the log shows the XML even when
                // encoding or writing then fails.
                writer.writeMessage(encoder.encode(packet));
            } else {
                LOG.info("Response is to be suppressed, will not attempt to send it to Protel");
            }

        } catch (EncodeException e) {
            LOG.error("Failed to marshal response", e);
        } catch (Exception e) {
            LOG.error("Failed to marshal/send response", e);
        }
    }

    /**
     * Logs the provided data packet to the INFO level.
     * 
     * @param dataPacket
     *     the data packet to log.
     */
    private void logResponse(final DataPacket<String> dataPacket) {
        // The line separator puts the XML on its own line under the heading in the log.
        StringBuffer buf = new StringBuffer();
        buf.append("Sending response to PMS: ");
        buf.append(System.getProperty("line.separator"));
        buf.append(dataPacket.getXmlContent());
        LOG.info(buf.toString());
    }

    /**
     * Returns true only for a VoidResponse whose suppress flag is set. Every other response type
     * returns false and is sent.
     */
    private boolean suppressResponse(final Response response) {
        if (response instanceof VoidResponse) {
            return ((VoidResponse) response).isSuppressResponse();
        }
        return false;
    }

    /**
     * Marshals into an in-memory buffer, then turns the bytes into a String with os.toString(),
     * which uses the platform default charset. The resulting packet holds only the XML text.
     */
    private DataPacket<String> generateResponse(final Response response) throws JAXBException {
        Marshaller marshaller = prepareMarshaller();

        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        marshaller.marshal(response, os);

        DataPacketImpl dataPacket = new DataPacketImpl();
        dataPacket.setXmlContent(os.toString());

        return dataPacket;
    }

    /**
     * A new JAXBContext is built on every call and lists each response class this handler can
     * marshal. A Response subtype left out of this list cannot be marshalled and ends in the
     * general catch of handleResponse.
     */
    private Marshaller prepareMarshaller() throws JAXBException, PropertyException {
        JAXBContext context = JAXBContext.newInstance(
                DebitResponse.class,
                GreetingResponse.class,
                ErrorResponse.class,
                CreditResponse.class,
                AuthorisationResponse.class,
                TopUpResponse.class,
                CompletionResponse.class,
                VoidResponse.class,
                CancelResponse.class,
                DebitWithAuthCodeResponse.class,
                AuthorisationErrorResponse.class,
                CompletionErrorResponse.class,
                CreditErrorResponse.class,
                DebitErrorResponse.class,
                TopUpErrorResponse.class,
                VoidErrorResponse.class);
        Marshaller marshaller = context.createMarshaller();
        // JAXB_FRAGMENT set to true leaves out the XML declaration, so the output starts directly
        // with the root element.
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, encoding);
        return marshaller;
    }

    @Override
    public void handleResponseError(final Exception exception, final Request request) {
        // createErrorResponse runs outside the try in handleResponse, so an exception it throws
        // reaches the caller. A null result is ignored by the null check.
        handleResponse(responseBuilder.createErrorResponse(exception, request));
    }

    /**
     * The setters replace the collaborators and the encoding. The new values are used on the next
     * handleResponse call.
     */
    public void setWriter(final Writer writer) {
        this.writer = writer;
    }

    public Writer getWriter() {
        return writer;
    }

    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoder(final DataPacketEncoder encoder) {
        this.encoder = encoder;
    }

    public DataPacketEncoder getEncoder() {
        return encoder;
    }

    public void setResponseBuilder(final ResponseBuilder responseBuilder) {
        this.responseBuilder = responseBuilder;
    }

    public ResponseBuilder getResponseBuilder() {
        return responseBuilder;
    }
}
