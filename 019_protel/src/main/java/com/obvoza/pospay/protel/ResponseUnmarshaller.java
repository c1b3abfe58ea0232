/*
 * Turns raw XML reply bytes into Response objects through JAXB. One unmarshaller, bound to eight
 * response classes, is built in the constructor and reused by every unmarshal call. Each call
 * wraps the bytes in a StAX reader and casts the result.
 */
package com.obvoza.pospay.protel;

import com.obvoza.pospay.protel.response.AuthorisationResponse;
import com.obvoza.pospay.protel.response.CancelResponse;
import com.obvoza.pospay.protel.response.CompletionResponse;
import com.obvoza.pospay.protel.response.DebitResponse;
import com.obvoza.pospay.protel.response.ErrorResponse;
import com.obvoza.pospay.protel.response.GreetingResponse;
import com.obvoza.pospay.protel.response.Response;
import com.obvoza.pospay.protel.response.TopUpResponse;
import com.obvoza.pospay.protel.response.VoidResponse;

import java.io.ByteArrayInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class ResponseUnmarshaller {

    Unmarshaller um;

    public ResponseUnmarshaller() {
        try {
            // The root element of a reply decides which of these classes is built. A root element
            // that none of them maps makes unmarshal throw.
            JAXBContext context = JAXBContext.newInstance(GreetingResponse.class, DebitResponse.class, AuthorisationResponse.class, ErrorResponse.class, CompletionResponse.class, TopUpResponse.class, VoidResponse.class, CancelResponse.class);
            um = context.createUnmarshaller();
        } catch (JAXBException e) {
            System.err.println("Failed to create unmarshaller - " + e.getMessage());
            e.printStackTrace();
        }
    }

    public Response unmarshal(byte[] response) throws Exception {
        // parse without DTDs or external entities
        XMLInputFactory xif = XMLInputFactory.newInstance();
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        XMLStreamReader reader = xif.createXMLStreamReader(new ByteArrayInputStream(response));
        // The cast throws ClassCastException if the class bound to the root element is not a
        // Response.
        return (Response) um.unmarshal(reader);
    }
}
