/*
 * Converts between protocol objects and XML text with JAXB. Requests and responses are each
 * marshalled to a string through a marshaller built for that direction. A response string is
 * unmarshalled back into a Response object. No JAXB state is kept between calls, since every
 * method builds a new JAXBContext from a fixed list of classes. A class must appear in the
 * matching list to be marshalled or recognised when parsing.
 */
package com.obvoza.pospay.protel.fakepms;

import com.obvoza.pospay.protel.request.AliveRequest;
import com.obvoza.pospay.protel.request.AuthorisationRequest;
import com.obvoza.pospay.protel.request.CancelRequest;
import com.obvoza.pospay.protel.request.CompletionRequest;
import com.obvoza.pospay.protel.request.CreditRequest;
import com.obvoza.pospay.protel.request.DebitRequest;
import com.obvoza.pospay.protel.request.DebitWithAuthCodeRequest;
import com.obvoza.pospay.protel.request.GreetingRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.TopUpRequest;
import com.obvoza.pospay.protel.request.VoidRequest;
import com.obvoza.pospay.protel.response.AuthorisationErrorResponse;
import com.obvoza.pospay.protel.response.AuthorisationResponse;
import com.obvoza.pospay.protel.response.CancelResponse;
import com.obvoza.pospay.protel.response.CompletionErrorResponse;
import com.obvoza.pospay.protel.response.CompletionResponse;
import com.obvoza.pospay.protel.response.CreditErrorResponse;
import com.obvoza.pospay.protel.response.CreditResponse;
import com.obvoza.pospay.protel.response.DebitErrorResponse;
import com.obvoza.pospay.protel.response.DebitResponse;
import com.obvoza.pospay.protel.response.DebitWithAuthCodeErrorResponse;
import com.obvoza.pospay.protel.response.DebitWithAuthCodeResponse;
import com.obvoza.pospay.protel.response.ErrorResponse;
import com.obvoza.pospay.protel.response.GreetingResponse;
import com.obvoza.pospay.protel.response.Response;
import com.obvoza.pospay.protel.response.TopUpErrorResponse;
import com.obvoza.pospay.protel.response.TopUpResponse;
import com.obvoza.pospay.protel.response.VoidErrorResponse;
import com.obvoza.pospay.protel.response.VoidResponse;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;

public class RequestResponseMarshaller {

    /**
     * Writes the request into an in-memory byte stream and turns those bytes back into a String
     * with the platform default charset. Any JAXB failure, including a request class missing from
     * the context, is passed on to the caller.
     */
    public static String generateRequest(Request request) throws Exception {
        Marshaller marshaller = prepareRequestMarshaller();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        marshaller.marshal(request, os);
        return os.toString();
    }

    /**
     * JAXB_FRAGMENT set to true leaves out the XML declaration, so the output starts straight at
     * the root element. JAXB_ENCODING fixes the encoding the marshaller writes to US-ASCII. The
     * context lists the concrete request classes, GreetingRequest included, so any of them can be
     * a root.
     */
    private static Marshaller prepareRequestMarshaller() throws JAXBException, PropertyException {
        JAXBContext context = JAXBContext.newInstance(AliveRequest.class, AuthorisationRequest.class,
                CancelRequest.class, CompletionRequest.class, CreditRequest.class,
                DebitRequest.class, DebitWithAuthCodeRequest.class, GreetingRequest.class,
                TopUpRequest.class, VoidRequest.class);
        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "US-ASCII");
        return marshaller;
    }

    /**
     * Same steps as generateRequest but with the response context, so the output is likewise a
     * fragment in US-ASCII.
     */
    public static String generateResponse(Response response) throws Exception {
        Marshaller marshaller = prepareResponseMarshaller();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        marshaller.marshal(response, os);
        return os.toString();
    }

    /**
     * Error responses are listed next to the normal ones so an error reply can be marshalled with
     * the same settings.
     */
    private static Marshaller prepareResponseMarshaller() throws JAXBException, PropertyException {
        JAXBContext context = JAXBContext.newInstance(AuthorisationResponse.class, CancelResponse.class,
                CompletionResponse.class, CreditResponse.class, DebitResponse.class,
                DebitWithAuthCodeResponse.class, ErrorResponse.class, GreetingResponse.class,
                TopUpResponse.class, VoidResponse.class, AuthorisationErrorResponse.class,
                CompletionErrorResponse.class, CreditErrorResponse.class,
                DebitWithAuthCodeErrorResponse.class, TopUpErrorResponse.class,
                VoidErrorResponse.class, DebitErrorResponse.class);
        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "US-ASCII");
        return marshaller;
    }

    /**
     * Uses the same class list as prepareResponseMarshaller, so any response this class can write
     * it can also read back. The root element of the input decides which class is built; the
     * result is then cast to Response.
     */
    public static Response parseResponse(String response) throws Exception {
        JAXBContext context = JAXBContext.newInstance(AuthorisationResponse.class, CancelResponse.class,
                CompletionResponse.class, CreditResponse.class, DebitResponse.class,
                DebitWithAuthCodeResponse.class, ErrorResponse.class, GreetingResponse.class,
                TopUpResponse.class, VoidResponse.class, AuthorisationErrorResponse.class,
                CompletionErrorResponse.class, CreditErrorResponse.class,
                DebitWithAuthCodeErrorResponse.class, TopUpErrorResponse.class,
                VoidErrorResponse.class, DebitErrorResponse.class);
        Unmarshaller um = context.createUnmarshaller();
        // The decoded text is read as characters, so non-ASCII letters do not depend on the
        // platform default charset.
        return (Response) um.unmarshal(new StringReader(response));
    }
}
