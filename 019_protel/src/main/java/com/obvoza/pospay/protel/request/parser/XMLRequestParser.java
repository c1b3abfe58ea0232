/*
 * Turns the decoded XML text of a DataPacket into one of ten request types with JAXB. It reads the
 * text through a StAX reader that has DTD and external-entity support switched off. Failures are
 * sorted into two exceptions: JAXB unmarshal errors become UnknownRequestException and every other
 * failure becomes ParseException. Each call builds its own context, unmarshaller and reader, so
 * parseRequest keeps nothing between packets.
 */
package com.obvoza.pospay.protel.request.parser;

import com.obvoza.pospay.protel.communication.DataPacket;
import com.obvoza.pospay.protel.exception.ParseException;
import com.obvoza.pospay.protel.exception.UnknownRequestException;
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

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class XMLRequestParser implements RequestParser {

	/**
	 * Injected from configuration; parseRequest does not read it, as the content arrives already decoded
	 * by DataPacketDecoder.
	 */
	@Value("${protel.incomingEncoding}")
	private String encoding;

	@Override
	public Request parseRequest(DataPacket dp) throws ParseException, UnknownRequestException {

		Request request = null;
		try {
			// The context is built again on each call and names every root class the parser
			// accepts. A request type left out of this list has its root element rejected by the
			// unmarshaller, which reaches the caller as UnknownRequestException.
			JAXBContext context = JAXBContext.newInstance(GreetingRequest.class, DebitRequest.class,
					AuthorisationRequest.class, TopUpRequest.class, CompletionRequest.class, VoidRequest.class,
					CreditRequest.class, CancelRequest.class, DebitWithAuthCodeRequest.class, AliveRequest.class);
			Unmarshaller um = context.createUnmarshaller();
			// Incoming XML must not resolve DTDs or external entities
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			// The decoded content is read as characters, so non-ASCII letters do not depend on the
			// host's default charset or on the incoming encoding.
			request = (Request) um.unmarshal(
					xif.createXMLStreamReader(new StringReader((String) dp.getXmlContent())));
		} catch (UnmarshalException e1) {
			// This catch has to come before the general one, because Java rejects a catch for a
			// subclass placed after a catch for its superclass.
			throw new UnknownRequestException("Unknown request", e1);
		} catch (Exception e) {
			// Everything else lands here, including a failed context build, null content
			// (StringReader throws NullPointerException) and content that is not a String
			// (ClassCastException).
			throw new ParseException("Failed to parse request", e);
		}

		return request;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}
}
