/*
 * Resolves display text for a numeric event in two steps. The event id is first mapped to a
 * message id through the eventToMessagesProperties bean. That message id is then looked up in the
 * eventMessages MessageSource as "<messageId>.<type>" in the configured locale.
 */
package com.obvoza.pospay.client.core;

import java.util.Locale;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.stereotype.Component;

@Component(value = "messageHelper")
public class DefaultMessageHelper implements MessageHelper {
    @Autowired
    @Qualifier("eventMessages")
    private MessageSource messageSource;

    @Autowired
    @Qualifier("eventToMessagesProperties")
    private Properties eventToMessage;

    @Value("${locale}")
    Locale locale;

    @Override
    public String getMessage(int eventId, String type) {
        return getMessage(eventId, type, null);
    }

    @Override
    public String getMessage(int eventId, String type, Object[] arguments) {
        // An event id missing from the properties gives a null messageId, so the key tried becomes
        // "null.<type>".
        String messageId = eventToMessage.getProperty(String.valueOf(eventId));
        return getString(messageId, type, arguments);
    }

    private String getString(String messageId, String type, Object[] arguments) {
        try {
            return messageSource.getMessage(messageId + "." + type, arguments, locale);
        } catch (NoSuchMessageException e) {
            // Fallback example: event 7 mapped to "pay" with type "title" tries "pay.title", then
            // "pay", and otherwise returns "<pay.title: no message>".
            String defaultMessage = "<" + messageId + "." + type + ": no message>";
            return messageSource.getMessage(messageId, arguments, defaultMessage, locale);
        }
    }
}
