package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.DecodeException;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.exception.UnknownRequestException;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.util.MessageHolder;
import com.obvoza.pospay.client.events.PosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.commons.util.Version;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory class for creating response objects.
 *
 */
@Component
public class ResponseBuilderImpl implements ResponseBuilder{

    private static final Logger LOG = LoggerFactory.getLogger(ResponseBuilderImpl.class);

    private PosPayInterface posPayInterface;

    private ResponseBuilderFactory responseBuilderFactory;

    private MessageHolder messageHolder;

    @Autowired
    public ResponseBuilderImpl(PosPayInterface posPayInterface, ResponseBuilderFactory responseBuilderFactory, MessageHolder messageHolder) {
        this.posPayInterface = posPayInterface;
        this.responseBuilderFactory = responseBuilderFactory;
        this.messageHolder = messageHolder;
    }

    /**
     * Creates greeting response.
     * @param version     A <code>Version</code> object holding software version information
     * @return         <code>GreetingResponse</code>
     */
    @Override
    public GreetingResponse createGreetingResponse(Version version) {
        // The product name is fixed; only the two version strings come from the given holder.
        return new GreetingResponse("PosPay client", version.getPosPayJavaVersion(), version.getPinPadDriverVersion());
    }

    @Override
    public ErrorResponse createErrorResponse(Throwable t, Request request) {
        try {
            PosPayEvent event = createEventFromException(t);
            // Error builders read only the event, so no receipt data is passed in; the cast relies
            // on each error builder returning an ErrorResponse subtype.
            return (ErrorResponse)responseBuilderFactory.getResponseBuilder(request, event).createResponse(null);
        } catch (UnknownRequestException e) {
            LOG.error("Failed to create error response", e);
            // Callers get null when no error builder matches the request type, so they must handle
            // a missing response.
            return null;
        }
    }

    /**
     * Creates a <code>PosPayEvent</code> based on Throwable's type.
     * @param t Throwable
     * @return  The PosPayEvent that contains information about the error.
     */
    private PosPayEvent createEventFromException(Throwable t) {
        PosPayEvent event = new PosPayEvent();
        if (t instanceof UnknownRequestException) {
            // Unknown requests and decode failures both map to 3100, which getFaultText resolves
            // to the unknown request message.
            event.setEventId(3100);
        } else if (t instanceof PosPayException) {
            // A nonzero device code is offset into the 3000 range, so code 1 becomes 3001; zero
            // means no code and falls back to 3021.
            if (((PosPayException)t).getResponse() != 0L) {
                // The long is cast to int before adding, so very large codes wrap around.
                event.setEventId((int)((PosPayException)t).getResponse() + 3000);
            } else {
                event.setEventId(3021);
            }
        } else if (t instanceof DecodeException) {
            event.setEventId(3100);
        } else {
            event.setEventId(3021);
        }
        // Only 3100 and 3101 have their own text; every other code, including offset device codes,
        // gets the internal error text.
        event.setEventDescription(getFaultText(event.getEventId()));

        return event;
    }

    /**
     * Returns fault text matching the given fault code.
     * @param faultCode The fault code
     * @return          Matching fault text
     */
    private String getFaultText(int faultCode) {
        switch (faultCode) {
            case 3100:
                return messageHolder.getMessage("error.unknownRequest");
            case 3101:
                return messageHolder.getMessage("error.busy");
            default:
                return messageHolder.getMessage("error.internal");
        }
    }

    /**
     * Creates a <code>Response</code> based on the <code>IPosPayEvent</code> given as parameter and the data that
     * is acquired from the POSPAY machine.
     * @param event     <code>IPosPayEvent</code>
     * @return The <code>Response</code>
     */
    @Override
    public Response createResponse(IPosPayEvent event) {
        try {
            // The receipt is fetched first because its POS reference picks the pending request the
            // response is built for.
            ResponseVo receiptData = posPayInterface.getReceipt();
            return responseBuilderFactory.getResponseBuilder(
                    receiptData.getReceiptVo().getPosRef(),
                    event).createResponse(receiptData);
        } catch (PosPayException e) {
            LOG.error("Failed to create response for " + event, e);
        } catch (UnknownRequestException e) {
            LOG.error("Failed to create response due to unknown request", e);
        }
        // Both failure paths log and return null, so no response is produced for this event.
        return null;
    }

    public void setPosPayInterface(PosPayInterface posPayInterface) {
        this.posPayInterface = posPayInterface;
    }

    public PosPayInterface getPosPayInterface() {
        return posPayInterface;
    }

    public void setResponseBuilderFactory(ResponseBuilderFactory responseBuilderFactory) {
        this.responseBuilderFactory = responseBuilderFactory;
    }

    public ResponseBuilderFactory getResponseBuilderFactory() {
        return responseBuilderFactory;
    }

    /**
     * Sets the message holder used for resolving localized messages.
     * @param messageHolder A <code>MessageHolder</code> object
     */
    public void setMessageHolder(MessageHolder messageHolder) {
        this.messageHolder = messageHolder;
    }

    /**
     * Returns the message holder.
     * @return A <code>MessageHolder</code> object
     */
    public MessageHolder getMessageHolder() {
        return messageHolder;
    }
}
