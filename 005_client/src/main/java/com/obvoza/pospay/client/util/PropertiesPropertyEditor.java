/*
 * Turns a text value into a Properties object by building a PropertiesManager that uses the text
 * as the configuration name, then taking its merged properties.
 */
package com.obvoza.pospay.client.util;

import java.beans.PropertyEditorSupport;
import java.util.Locale;

/**
 * Property editor that initializes a PropertiesManager with the value as name.
 *
 */
public class PropertiesPropertyEditor extends PropertyEditorSupport
{
    private Locale locale;

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    @Override
    public void setAsText(String value) throws IllegalArgumentException
    {
        try
        {
            // A locale left unset falls back to the JVM default.
            setValue(new PropertiesManager(value,
                           locale != null ? locale : Locale.getDefault()).getProperties());
        }
        catch (PropertiesLoadException e)
        {
            // Only the message is kept; the load exception is not chained as the cause.
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
