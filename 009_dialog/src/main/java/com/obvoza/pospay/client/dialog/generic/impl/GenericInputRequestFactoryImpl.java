/*
 * Builds dialog input requests from the configurations loaded by GenericMessageHelper, looked up
 * by the request type's path. Each public overload fills in defaults and passes everything to
 * newInstance. A null text falls back to the configured text, and a missing display period becomes
 * 0. newInstance copies the configured id, choices, inputs and string flags into a
 * GenericInputRequestImpl that holds the shared executor, so a later execute call is dispatched
 * through it. A request that fails isValid is rejected with IllegalArgumentException instead of
 * being returned.
 */
package com.obvoza.pospay.client.dialog.generic.impl;

import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.client.dialog.InputChoice;
import com.obvoza.pospay.client.dialog.XMLInputType;
import com.obvoza.pospay.client.dialog.generic.DetachedInputRequest;
import com.obvoza.pospay.client.dialog.generic.DetachedResponseHandler;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequest;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestFactory;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestImpl.ResponseType;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component("genericInputRequestFactory")
@Lazy(false)
public class GenericInputRequestFactoryImpl implements GenericInputRequestFactory {

    /**
     * Supplies the configuration that each request is built from.
     */
    @Autowired
    private GenericMessageHelper genericMessageHelper;

    /**
     * Passed to every request built here; GenericInputRequestImpl.execute dispatches through it.
     */
    @Autowired
    private GenericInputRequestExecutor genericIputRequestExecutor;

    public void setGenericMessageHelper(GenericMessageHelper genericMessageHelper) {
        this.genericMessageHelper = genericMessageHelper;
    }

    public void setGenericInputRequestExecutor(GenericInputRequestExecutor genericIputRequestExecutor) {
        this.genericIputRequestExecutor = genericIputRequestExecutor;
    }

    @Override
    public GenericInputRequest newRequest(XMLInputType type) throws IllegalArgumentException {
        // A null text makes newInstance use the configured text, and the display period ends up as
        // 0.
        return newRequest(type, ResponseType.WITH_RESPONSE, null);
    }

    @Override
    public GenericInputRequest newRequest(XMLInputType type, ResponseType responseType, String text, String... additionalInfo)
            throws IllegalArgumentException {
        return newRequest(type, responseType, text, 0, additionalInfo);
    }

    @Override
    public GenericInputRequest newRequest(XMLInputType type, ResponseType responseType, String text, long displayPeriod,
            String... additionalInfo) throws IllegalArgumentException {
        // Requests built through this path are never detached and carry no handler.
        return newInstance(type, responseType, false, null, text, displayPeriod, additionalInfo);
    }

    @Override
    public DetachedInputRequest newDetachedRequest(XMLInputType type, DetachedResponseHandler detachedResponseHandler, String text,
            String... additionalInfo) throws IllegalArgumentException {
        return newDetachedRequest(type, detachedResponseHandler, text, 0, additionalInfo);
    }

    @Override
    public DetachedInputRequest newDetachedRequest(XMLInputType type, DetachedResponseHandler detachedResponseHandler, String text,
            long displayPeriod, String... additionalInfo) throws IllegalArgumentException {
        // A null handler gives WITHOUT_RESPONSE and any handler gives WITH_RESPONSE; detached is
        // always true here.
        return newInstance(type, null==detachedResponseHandler ? ResponseType.WITHOUT_RESPONSE : ResponseType.WITH_RESPONSE, true,
                detachedResponseHandler, text, displayPeriod, additionalInfo);
    }

    private GenericInputRequestImpl newInstance(XMLInputType type, ResponseType responseType, boolean detached, DetachedResponseHandler detachedResponseHandler,
            String text, long displayPeriod, String... additionalInfo) throws IllegalArgumentException {

        // type.getPath() must equal a request key that GenericMessageHelper.init stored, because
        // the lookup is a plain map get on that key.
        GenericInputRequestConfigurationImpl configuration = this.genericMessageHelper.getInputRequestConfiguration(type.getPath());
        List<Input> inputs = configuration.getInputs();
        List<InputChoice> inputChoices = configuration.getInputChoices();

        // The configuration keeps optional and multipleChoice as strings. Boolean.parseBoolean
        // turns only a case-insensitive "true" into true, so a missing or other value means false.
        // The configuration itself is also stored on the request so the response validator can
        // read it back.
        GenericInputRequestImpl request = new GenericInputRequestImpl(this.genericIputRequestExecutor,
                type,
                configuration.getId(),
                null==text ? configuration.getText() : text,
                inputChoices,
                Boolean.parseBoolean(configuration.isMultipleChoice()),
                inputs,
                Boolean.parseBoolean(configuration.isOptional()),
                responseType,
                detached,
                detachedResponseHandler,
                displayPeriod,
                configuration,
                additionalInfo);

        // Rejects a request that has no id, no text, or neither inputs nor choices.
        if(!request.isValid()) {
            throw new IllegalArgumentException("incorrectly formatted input request");
        }

        return request;
    }
}
