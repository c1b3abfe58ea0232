package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.util.Version;

/**
 * Interface for building request responses and error responses.
 *
 */
public interface ResponseBuilder {

    /**
     * Creates a greeting response.
     * @param version   A <code>Version</code> holder containing software version information
     * @return <code>GreetingResponse</code>
     */
    GreetingResponse createGreetingResponse(Version version);


    /**
     * Creates an error response.
     * @param t         The root cause of the error
     * @param request   The request that failed
     * @return <code>ErrorResponse</code>
     */
    ErrorResponse createErrorResponse(Throwable t, Request request);

    /**
     * Creates a response based on <code>PosPayEvent</code>
     * @param event     An <code>IPosPayEvent</code> holding result (receipt) info
     * @return <code>Response</code>
     */
    Response createResponse(IPosPayEvent event);
}
