/*
 * Jetty handler base that reads the whole request body and makes sure the POS client proxy and
 * client exist. It then passes the body and the slash-free target to the subclass's doHandle and
 * prints the string that comes back. Exceptions are turned into HTTP status codes with a reason
 * text, and the status is set and the buffer flushed in every case. The proxy and client fields
 * are filled on the first request and reused afterwards.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.pos.pospayinterface.CorePosPayClientProxy;

import java.io.BufferedReader;
import java.io.IOException;

import javax.management.ServiceNotFoundException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for all different endpoints.
 *
 */
public abstract class Handler extends AbstractHandler {

    private static final Logger LOG = LoggerFactory.getLogger(Handler.class);

    /**
     * Looked up from the proxy while null, then reused for every later request handled by this
     * instance.
     */
    protected CoreIPosPayClient client;
    protected CorePosPayClientProxy proxy;

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        // Stays 200 unless a catch block changes it; a non-null errorMessage selects the setStatus
        // overload that carries a reason.
        int responseCode = HttpServletResponse.SC_OK;
        String errorMessage = null;
        try {
            String data = readRequest(request);
            // Runs after the body is read, so a failure during initialization still consumes the
            // request body first.
            ensureClientIsInitialized();

            response.setContentType("text/html;charset=utf-8");
            response.setCharacterEncoding("utf-8");
            // The target is trimmed and every slash is removed, so "/cancel/" becomes "cancel" and
            // "/a/b" becomes "ab".
            response.getWriter().println(doHandle(data, target.trim().replace("/", "")));
        } catch (PosPayClientNotFoundException e) {
            responseCode = HttpServletResponse.SC_NOT_FOUND;
            errorMessage = "Could not find PosPayClient";
            LOG.error(errorMessage, e);
        } catch (MultiplePosPayClientException e) {
            responseCode = HttpServletResponse.SC_MULTIPLE_CHOICES;
            errorMessage = "Multiple PosPayClient Running";
            LOG.error(errorMessage, e);
        } catch (ServiceNotFoundException e) {
            responseCode = HttpServletResponse.SC_NOT_FOUND;
            errorMessage = "Could not find service";
            LOG.error(errorMessage, e);
        } catch (Exception e) {
            responseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
            errorMessage = "An unknown exception has occurred";
            LOG.error(errorMessage, e);
        } finally {
            // Runs on success and on failure alike; a reason text is attached only when an
            // exception was caught.
            if (errorMessage != null) {
                response.setStatus(responseCode, errorMessage);
            } else {
                response.setStatus(responseCode);
            }
            response.flushBuffer();
        }
    }

    private void ensureClientIsInitialized() throws PosPayClientNotFoundException, MultiplePosPayClientException,
            DataAccessException {
        // Order matters: the proxy has to exist and be initialized before it can hand out the
        // client.
        if (proxy == null) {
            proxy = CorePosPayClientProxy.getInstance();
        }

        if (!proxy.isInitialized()) {
            proxy.initialize(null, null);
        }

        if (client == null) {
            client = proxy.getPosPayClient();
        }
    }

    private String readRequest(HttpServletRequest request) throws IOException {
        BufferedReader reader = request.getReader();
        StringBuilder builder = new StringBuilder();
        String line = null;
        // Lines are joined without their line breaks, so a multi-line JSON body arrives as one
        // line.
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        reader.close();
        // An empty body gives null rather than an empty string, so the handlers receive null as
        // their request text.
        if (builder.length() > 0) {
            return builder.toString();
        }
        return null;
    }

    /**
     * Subclasses pick the operation from the cleaned target and return the text to print; the
     * exceptions declared here map to the statuses set in handle.
     */
    protected abstract String doHandle(String request, String target) throws MultiplePosPayClientException,
            PosPayClientNotFoundException, ServiceNotFoundException, DataAccessException;
}
