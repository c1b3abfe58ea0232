/*
 * Carries input dialogs between this application and the payment client. getRequest fetches a
 * pending input request as XML and parses it, and handleResponse turns the answer into XML and
 * sends it back. Both obtain the client through the provider on each call, so a client that cannot
 * be found surfaces as PosPayException. IOExceptions in either direction are wrapped in
 * PosPayException.
 */
package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.util.dependencies.InputRequest;
import com.obvoza.pospay.protel.util.dependencies.InputResponse;
import com.obvoza.pospay.protel.util.dependencies.XMLDialogUtils;
import com.obvoza.pospay.client.commons.util.ResponseVo;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InputRequestHandlerImpl implements InputRequestHandler {
    /**
     * Response type passed to getResponse to ask for an input request.
     */
    private static final String RESPONSE_TYPE_INPUT_REQUEST = "IR";

    private static final Logger LOG = LoggerFactory.getLogger(InputRequestHandlerImpl.class);

    private PosPayClientProvider posPayClientProvider;

    private XMLDialogUtils xmlDialogUtils;

    /**
     * Constructor injection supplies both collaborators; the setters below can replace them later.
     */
    @Autowired
    public InputRequestHandlerImpl(PosPayClientProvider posPayClientProvider,
                                   XMLDialogUtils xmlDialogUtils) {
        this.posPayClientProvider = posPayClientProvider;
        this.xmlDialogUtils = xmlDialogUtils;
    }

    @Override
    public void handleResponse(InputResponse inputResponse) throws PosPayException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Handling response...");
        }
        try {
            // The client is resolved before the response is turned into XML, because Java
            // evaluates the receiver before the arguments. A missing client therefore fails with
            // its own PosPayException before any XML is built.
            posPayClientProvider.getPosPayClient().sendInput(xmlDialogUtils.toXML(inputResponse));
        } catch (IOException e) {
            throw new PosPayException("Failed to handle response", e);
        }
    }

    @Override
    public InputRequest getRequest() throws PosPayException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting request...");
        }
        try {
            // Asks for the "IR" type, with 0 and an empty string as the other arguments. The XML
            // in the returned ResponseVo is then parsed into an InputRequest.
            ResponseVo response =
                    posPayClientProvider.getPosPayClient().getResponse(0,
                            RESPONSE_TYPE_INPUT_REQUEST, "");
            return xmlDialogUtils.toInputRequest(response.getResponse());
        } catch (IOException e) {
            throw new PosPayException("Failed to parse request", e);
        }
    }

    public void setPosPayClientProvider(PosPayClientProvider posPayClientProvider) {
        this.posPayClientProvider = posPayClientProvider;
    }

    public PosPayClientProvider getPosPayClientProvider() {
        return posPayClientProvider;
    }

    public void setXmlDialogUtils(XMLDialogUtils xmlDialogUtils) {
        this.xmlDialogUtils = xmlDialogUtils;
    }

    public XMLDialogUtils getXmlDialogUtils() {
        return xmlDialogUtils;
    }
}
