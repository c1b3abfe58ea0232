/*
 * Turns a numeric event id into display text. The id is first mapped to a message key through the
 * eventToMessage properties. The key is then looked up in the resource bundle as "key.type",
 * falling back to the bare key, and finally to a placeholder such as "<key.type: no message>". For
 * example, event 12 mapped to "err.card" with type "short" tries "err.card.short" and then
 * "err.card".
 */
package com.obvoza.pospay.client.core;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 
 * Class for retrieving messages from properties-file.
 *
 */

@Component("messageHelper")
public class DefaultMessageHelper 
	implements MessageHelper
{
	@Value("Messages")
	private ResourceBundle messageBundle;
	
	@Value("EventToMessage")
	private Properties eventToMessage;
	
	/**
	 * @param messageBundle the messageBundle to set
	 */
	public void setMessageBundle(ResourceBundle messageBundle) {
		this.messageBundle = messageBundle;
	}

	/**
	 * @param eventToMessage the eventToMessage to set
	 */
	public void setEventToMessage(Properties eventToMessage) {
		this.eventToMessage = eventToMessage;
	}
	
	public String getMessage(int eventId, String type)
	{
		// An unmapped event yields a null key, and the lookup ends in the placeholder "<null.type:
		// no message>". A null eventToMessage, however, throws here, because nothing catches it.
		String messageId = eventToMessage.getProperty(String.valueOf(eventId));
		return getString(messageId, type);
	}
	
	public String getMessage(int eventId, String type, Object[] arguments)
	{
		String message = getMessage(eventId, type);
		return applyArguments(message, arguments);
	}
	
	private String getString(String messageId, String type) 
	{
		try 
		{
			return messageBundle.getString(messageId + "." + type);
		} 
		catch (MissingResourceException e)
		{
			// fall back to the message without type suffix
			try 
			{
				return messageBundle.getString(messageId);
			} 
			catch (Exception f) {}
		} 
		catch (Exception e) {}	

		return "<" + messageId + "." + type + ": no message>";
	}

	private String applyArguments(String message, Object[] arguments)
	{
		// The resolved text is used as a MessageFormat pattern, so {0}-style slots take the
		// arguments and single quotes act as escapes.
		MessageFormat format = new MessageFormat(message);
		return format.format(arguments);
	}
}
