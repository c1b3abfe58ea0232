/*
 * Turns an input request into its retry variant, which is the enum constant named like the
 * original's type plus a retry suffix. When that constant exists, a new request is built through
 * the factory. Its text is the retry configuration's text placed above the original request's full
 * text, and it keeps the original display period. A request that is already a retry, or whose type
 * has no retry constant, is returned as it is, so repeated calls never stack retries.
 */
package com.obvoza.pospay.client.dialog.generic.impl;

import com.obvoza.pospay.client.dialog.XMLInputType;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestFactory;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestRetryHandler;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestImpl.ResponseType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component("genericInputRequestRetryHandler")
@Lazy(false)
public class GenericInputRequestRetryHandlerImpl implements GenericInputRequestRetryHandler {

    static final Logger LOG = LoggerFactory.getLogger(GenericInputRequestRetryHandlerImpl.class);

    /**
     * Suffix appended to a type name to find its retry type; for example, PIN becomes PIN_RETRY.
     */
    @Value("_RETRY")
    private String inputRequestRetryKey;

    @Autowired
    private GenericMessageHelper genericMessageHelper;

    @Autowired
    private GenericInputRequestFactory genericInputRequestFactory;

    /**
     * Platform line separator placed between the retry text and the original text.
     */
    private String newLine = System.getProperty("line.separator");

    public void setGenericMessageHelper(GenericMessageHelper genericMessageHelper) {
        this.genericMessageHelper = genericMessageHelper;
    }

    public void setGenericInputRequestFactory(GenericInputRequestFactory genericInputRequestFactory) {
        this.genericInputRequestFactory = genericInputRequestFactory;
    }

    public void setInputRequestRetryKey(String inputRequestRetryKey) {
        this.inputRequestRetryKey = inputRequestRetryKey;
    }

    @Override
    public GenericInputRequestImpl retryRequest(GenericInputRequestImpl inputRequest) {
        XMLInputType originalType = inputRequest.getType();
        // True exactly when the request has no detached handler; true selects WITH_RESPONSE below
        // and false selects WITHOUT_RESPONSE.
        boolean detached = inputRequest.getDetachedResponseHandler() == null;
        // Stays null, so the new request's getText appends nothing; any extra info from the
        // original is already inside the text taken from its getText.
        String[] additionalInfo = null;

        //If the original input request already is a retry; ignore it.
        if (originalType.name().endsWith(inputRequestRetryKey)) {
            return inputRequest;
        }

        //Search for a retry input request
        String searchKey = originalType.name() + inputRequestRetryKey;
        XMLInputType retryType = null;
        // Scans every constant with a case-insensitive name match instead of calling valueOf,
        // which would throw on a missing name.
        for (XMLInputType element : XMLInputType.values()) {
            if (element.name().equalsIgnoreCase(searchKey)) {
                retryType = element;
            }
        }
        if (retryType == null) {

            LOG.warn("No retry type of type " + searchKey + " found.");

            //no retry type found, using the original type
            return inputRequest;
        }

        LOG.debug("Found retry type with ID: " + retryType.name());

        //retry type found
        GenericInputRequestConfigurationImpl retryInputRequestConfiguration = this.genericMessageHelper.getInputRequestConfiguration(retryType
                .getPath());
        String retryText = "";

        //Without a retry text in the properties, the previous text is re-displayed
        if (retryInputRequestConfiguration.getText() != null) {
            // Example: retry text "Wrong PIN" and original text "Enter PIN" give "Wrong PIN", a
            // line break, then "Enter PIN".
            retryText = retryInputRequestConfiguration.getText() + newLine + inputRequest.getText();
        } else {
            retryText = inputRequest.getText();
        }

        GenericInputRequestImpl retryRequest = (GenericInputRequestImpl) this.genericInputRequestFactory.newRequest(retryType,
                detached ? ResponseType.WITH_RESPONSE : ResponseType.WITHOUT_RESPONSE, retryText, inputRequest.getDisplayPeriod(), additionalInfo);

        return retryRequest;
    }

}
